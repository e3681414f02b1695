/*
 * Wraps one SharedPreferences file in three helpers, one per Savestate, that differ only in the
 * prefix they put in front of every key, so single-player and multiplayer saves can keep equal key
 * names apart. getInstance(Context) creates the three helpers once, hands them the context and
 * returns the unprefixed NONE helper; withSavestate switches to a prefixed one. Values are stored
 * as ints, booleans, strings or Base64 text of Java-serialized objects. Lists are spread over
 * numbered keys, and reads walk those keys until the first missing index. A context must have been
 * set before the first read or write, because the preferences are opened lazily from it.
 */
package com.obranix.geigelapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPrefsHelper {

    /**
     * Opened lazily by getPrefs and then kept; each of the three helpers opens its own handle onto
     * the same file.
     */
    private SharedPreferences prefs;
    private Context context;
    /**
     * Holds the three helpers keyed by Savestate key; the NONE entry's savestate stays null, which
     * editKey treats as no prefix.
     */
    private static Map<String, SharedPrefsHelper> INSTANCE;

    private Savestate savestate;

    public enum Savestate {
        /**
         * Each key serves both as the map key in INSTANCE and as the prefix editKey adds, so
         * changing one changes where saved values are looked up.
         */
        NONE("none"),
        SINGLEPLAYER("singleplayer"),
        MULTIPLAYER("multiplayer");

        private String key;

        private Savestate(String aKey) {
            key = aKey;
        }

        public String getKey() {
            return key;
        }
    }

    private SharedPrefsHelper() {

    }

    /**
     * Sets no context; if none was ever set through the other overload, the first preference
     * access has no context to open the file from.
     */
    public static SharedPrefsHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HashMap<String, SharedPrefsHelper>();
            INSTANCE.put(Savestate.NONE.getKey(), new SharedPrefsHelper());
            INSTANCE.put(Savestate.SINGLEPLAYER.getKey(), new SharedPrefsHelper());
            INSTANCE.put(Savestate.MULTIPLAYER.getKey(), new SharedPrefsHelper());
            INSTANCE.get(Savestate.SINGLEPLAYER.getKey()).savestate = Savestate.SINGLEPLAYER;
            INSTANCE.get(Savestate.MULTIPLAYER.getKey()).savestate = Savestate.MULTIPLAYER;
        }
        return INSTANCE.get(Savestate.NONE.getKey());
    }

    public static SharedPrefsHelper getInstance(Context aContext) {
        if (INSTANCE == null) {
            INSTANCE = new HashMap<String, SharedPrefsHelper>();
            INSTANCE.put(Savestate.NONE.getKey(), new SharedPrefsHelper());
            INSTANCE.put(Savestate.SINGLEPLAYER.getKey(), new SharedPrefsHelper());
            INSTANCE.put(Savestate.MULTIPLAYER.getKey(), new SharedPrefsHelper());
            INSTANCE.get(Savestate.SINGLEPLAYER.getKey()).savestate = Savestate.SINGLEPLAYER;
            INSTANCE.get(Savestate.MULTIPLAYER.getKey()).savestate = Savestate.MULTIPLAYER;
        }
        // Every call replaces the context of all three helpers, but a helper whose prefs are
        // already open keeps using them.
        INSTANCE.get(Savestate.NONE.getKey()).context = aContext;
        INSTANCE.get(Savestate.SINGLEPLAYER.getKey()).context = aContext;
        INSTANCE.get(Savestate.MULTIPLAYER.getKey()).context = aContext;
        return INSTANCE.get(Savestate.NONE.getKey());
    }

    public SharedPrefsHelper withSavestate(Savestate aState) {
        // Uses only the static map, so the result is the same whichever helper it is called on.
        return INSTANCE.get(aState.getKey());
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.obranix.geigelapp", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void putValue(String aKey, int aValue) {
        getPrefs().edit().putInt(editKey(aKey), aValue).apply();
    }

    public void putValue(String aKey, boolean aValue) {
        getPrefs().edit().putBoolean(editKey(aKey), aValue).apply();
    }

    public void putValue(String aKey, String aValue) {
        getPrefs().edit().putString(editKey(aKey), aValue).apply();
    }

    /**
     * Missing keys read as the empty string, 0 and false respectively, so a stored default looks
     * the same as no value; containsValue tells them apart.
     */
    public String getStringValue(String aKey) {
        return getPrefs().getString(editKey(aKey), "");
    }

    public Integer getIntValue(String aKey) {
        return getPrefs().getInt(editKey(aKey), 0);
    }

    public Boolean getBoolValue(String aKey) {
        return getPrefs().getBoolean(editKey(aKey), false);
    }

    public void putListString(String aKey, List<String> aList) {
        int theIndex = 0;
        for (String eachString : aList) {
            // Each element gets its own key and editor: key hand on the single-player helper gives
            // singleplayerhand0, singleplayerhand1 and so on. Keys at higher indexes left by an
            // earlier, longer list are not touched.
            getPrefs().edit().putString(editKey(aKey) + theIndex, eachString).apply();
            theIndex++;
        }
    }

    public void putListInt(String aKey, List<Integer> aList) {
        int theIndex = 0;
        for (Integer eachInt : aList) {
            getPrefs().edit().putInt(editKey(aKey) + theIndex, eachInt).apply();
            theIndex++;
        }
    }

    public void putListObject(String aKey, List<? extends Serializable> aList) throws IOException {
        int theIndex = 0;
        for (Serializable eachObject : aList) {
            // The index is appended before putObjectValue applies the prefix, which yields the
            // same key as editKey(aKey) plus index, the key getListObject checks.
            putObjectValue(aKey + theIndex, eachObject);
            theIndex++;
        }
    }

    public void putObjectValue(String aKey, Serializable aObject) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(aObject);
        oos.close();

        // The object is Java-serialized, then stored as a Base64 string.
        getPrefs().edit().putString(editKey(aKey), Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)).apply();
    }

    public Object getObjectValue(String aKey) throws IOException, ClassNotFoundException {
        ObjectInputStream theInStream = new ObjectInputStream(new ByteArrayInputStream(
                Base64.decode(getPrefs().getString(editKey(aKey), ""), Base64.DEFAULT)));
        Object theObject = theInStream.readObject();
        theInStream.close();
        return theObject;
    }

    public List<String> getListString(String aKey) {
        List<String> theResult = new ArrayList<String>();
        int theIndex = 0;
        // Reading stops at the first missing index, so a gap ends the list there, and an empty
        // list reads back as empty because nothing was written for it.
        while (getPrefs().contains(editKey(aKey) + theIndex)) {
            theResult.add(getPrefs().getString(editKey(aKey) + theIndex, ""));
            theIndex++;
        }
        return theResult;
    }

    public List<Integer> getListInt(String aKey) {
        List<Integer> theResult = new ArrayList<Integer>();
        int theIndex = 0;
        while (getPrefs().contains(editKey(aKey) + theIndex)) {
            theResult.add(getPrefs().getInt(editKey(aKey) + theIndex, -1));
            theIndex++;
        }
        return theResult;
    }

    public <T extends Serializable> List<T> getListObject(String aKey, Class<T> aClass) throws IOException, ClassNotFoundException {
        List<T> theResult = new ArrayList<T>();
        int theIndex = 0;
        while (getPrefs().contains(editKey(aKey) + theIndex)) {
            // aClass.cast throws ClassCastException if the stored object is of another type.
            theResult.add(aClass.cast(getObjectValue(aKey + theIndex)));
            theIndex++;
        }
        return theResult;
    }

    public void removeList(String aKey) {
        int theIndex = 0;
        // Removes consecutive indexes from 0 up to the first missing one.
        while (getPrefs().contains(editKey(aKey) + theIndex)) {
            getPrefs().edit().remove(editKey(aKey) + theIndex).apply();
            theIndex++;
        }
    }

    public void commit() {
        getPrefs().edit().commit();
    }

    public boolean containsValue(String aKey) {
        return getPrefs().contains(editKey(aKey));
    }

    public boolean containsList(String aKey) {
        // True once index 0 exists; an empty list writes no keys, so it counts as absent.
        return getPrefs().contains(editKey(aKey) + "0");
    }

    public void removeValue(String aKey) {
        getPrefs().edit().remove(editKey(aKey)).apply();
    }

    private String editKey(String aKey) {
        // Plain concatenation with no separator: key score on the multiplayer helper becomes
        // multiplayerscore.
        return savestate != null ? savestate.getKey() + aKey : aKey;
    }
}
