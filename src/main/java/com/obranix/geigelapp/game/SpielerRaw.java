package com.obranix.geigelapp.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.io.Serializable;

/**
 * The player blueprint. It saves the name and the is bot boolean. Here you should also save more player information like pictures etc.
 */
public class SpielerRaw implements Parcelable, Serializable {

    /**
     * The example names.
     */
    private String[] exampleNames = {"Carlo", "Monte"};

    /**
     * The name of the player.
     */
    public String name;

    /**
     * False when human.
     */
    public boolean isBot;

    /**
     * Setting how good the AI plays.
     */
    public OptionsActivity.Schwierigkeitsgrad schwierigkeitsgrad;

    /**
     * Creator for the parcelable interface.
     */
    public static final Creator<SpielerRaw> CREATOR = new Creator<SpielerRaw>() {
        // Parcelable requires this creator to rebuild instances from an intent.
        @Override
        public SpielerRaw createFromParcel(Parcel source) {
            return new SpielerRaw(source);
        }

        @Override
        public SpielerRaw[] newArray(int size) {
            return new SpielerRaw[size];
        }
    };

    /**
     * The name of the player.
     */
    public static final String PREF_NAME = "spielerRawName";

    /**
     * False when human.
     */
    public static final String PREF_IS_BOT = "spielerRawBot";

    /**
     * Setting how good the AI plays.
     */
    public static final String PREF_SCHWIERIGKEITSGRAD = "spielerRawSchwierigkeitsgrad";

    /**
     * Empty constructor.
     */
    public SpielerRaw() {
    }

    /**
     * The parcel constructor. Restores all parameters from an intent.
     *
     * @param aParcel The storage bundle.
     */
    public SpielerRaw(Parcel aParcel) {
        // Fields are read in the same order writeToParcel() writes them, and both methods must
        // change together.
        readFromParcel(aParcel);
    }

    /**
     * Sets all raw player params.
     *
     * @param aName          The name of the player.
     * @param aIsBot         Is the player a bot.
     * @param aSchwierigkeitsgrad The difficulty of the bot.
     */
    public SpielerRaw(String aName, boolean aIsBot, OptionsActivity.Schwierigkeitsgrad aSchwierigkeitsgrad) {
        this.name = aName;
        this.isBot = aIsBot;
        this.schwierigkeitsgrad = aSchwierigkeitsgrad;
    }

    /**
     * Reads the player from a parcel.
     *
     * @param aParcel The parcel to be read.
     */
    public void readFromParcel(Parcel aParcel) {
        this.name = aParcel.readString();
        // The boolean is stored as a byte, 1 for true and 0 for false.
        this.isBot = aParcel.readByte() != 0;
        // valueOf throws when the string is null or names no constant, so a parcel must carry a
        // valid difficulty.
        this.schwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.valueOf(aParcel.readString());
    }

    /**
     * Gets the players name.
     *
     * @return The name of the player.
     */
    public String getName() {
        if (this.name == null || "".equals(this.name)) {
            // The randomly picked name is stored in the field, so later calls and saves keep that
            // same name; with two names, the index is 0 or 1.
            this.name = exampleNames[(int) (Math.random() * exampleNames.length)];
        }
        return name;
    }

    /**
     * Is player controlled by bot. Return true if it is controlled by ai.
     *
     * @return The result.
     */
    public boolean isBot() {
        return isBot;
    }

    /**
     * Sets whether the player is controlled by bot.
     *
     * @param isBot The new value.
     */
    public void setBot(boolean isBot) {
        this.isBot = isBot;
    }

    /**
     * Sets the players name.
     *
     * @param name The name of the player.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * No special contents.
     *
     * @return 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the params to a parcel.
     *
     * @param dest  The parcel.
     * @param flags The write flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (isBot ? 1 : 0));
        // The difficulty has to be set before parceling, because name() is called on it.
        dest.writeString(schwierigkeitsgrad.name());
    }

    /**
     * Gets the difficulty level of the bot.
     *
     * @return The difficulty level of the bot.
     */
    public OptionsActivity.Schwierigkeitsgrad getSchwierigkeitsgrad() {
        return schwierigkeitsgrad;
    }

    /**
     * Sets the difficulty level of the Bot.
     *
     * @param schwierigkeitsgrad The new level.
     */
    public void setSchwierigkeitsgrad(OptionsActivity.Schwierigkeitsgrad schwierigkeitsgrad) {
        this.schwierigkeitsgrad = schwierigkeitsgrad;
    }

    /**
     * Saves the player to the savestate.
     *
     * @param aSavestate The Savestate of the current game.
     * @param aBasisKey  The prefix key.
     */
    public void saveSpieler(SharedPrefsHelper.Savestate aSavestate, String aBasisKey) {
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
        // Saving goes through getName(), so a missing name is stored as the picked fallback name.
        theSharedPrefs.putValue(aBasisKey + PREF_NAME, getName());
        theSharedPrefs.putValue(aBasisKey + PREF_IS_BOT, isBot());
        // As with parceling, saving needs a difficulty to be set.
        theSharedPrefs.putValue(aBasisKey + PREF_SCHWIERIGKEITSGRAD, getSchwierigkeitsgrad().name());
    }

    /**
     * Restores all the parameters.
     *
     * @param aSavestate The savestate.
     * @param aBasisKey  The prefix key.
     */
    public void restoreSpieler(SharedPrefsHelper.Savestate aSavestate, String aBasisKey) {
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance().withSavestate(aSavestate);
        setName(theSharedPrefs.getStringValue(aBasisKey + PREF_NAME));
        setBot(theSharedPrefs.getBoolValue(aBasisKey + PREF_IS_BOT));
        String theSchwierigkeitsgrad = theSharedPrefs.getStringValue(aBasisKey + PREF_SCHWIERIGKEITSGRAD);
        // A missing or empty stored difficulty leaves the current value unchanged; an unknown name
        // makes valueOf throw.
        if (theSchwierigkeitsgrad != null && !"".equals(theSchwierigkeitsgrad)) {
            setSchwierigkeitsgrad(OptionsActivity.Schwierigkeitsgrad.valueOf(theSchwierigkeitsgrad));
        }
    }
}
