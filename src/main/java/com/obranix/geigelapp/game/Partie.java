/*
 * Keeps the state of a match played over several rounds and persists it through SharedPrefsHelper,
 * using separate savestates for single- and multiplayer. The constructor restores the saved
 * values, newPartie wipes them and starts over from the options, and closePartie only wipes them.
 * Each roundFinished appends an encoded round result, lets checkWinner recompute the winning team,
 * updates the statistics, moves the dealer on and saves. Team indices run from 0 to getTeamCount()
 * - 1; a stored value of at least getTeamCount() marks a doubled round.
 */
package com.obranix.geigelapp.game;

import android.content.Context;

import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.util.SharedPrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Partie
{
    private Context context;
    // Partie Daten
    private List<Integer> roundLooser;
    /**
     * Encoded winning teams, filled only after roundLooser is full; each entry takes 1 or 2 points
     * off that team.
     */
    private List<Integer> roundWinner;
    private int nextAusteiler;
    private ArrayList<SpielerRaw> spielerList;
    private int spielerZahl;
    private OptionsActivity.Schwierigkeitsgrad schwierigkeitsgrad;
    /**
     * Index of the team that has won the match, or -1 while none has.
     */
    private int winnerTeam = -1;
    /**
     * Number of results that go into roundLooser before results go to roundWinner.
     */
    private int rundenZahl;
    private boolean isMp;
    /**
     * True for two teams, false when each player is a team of their own; see getTeamCount.
     */
    private boolean team = true;

    private static final String PREF_WINNER_LIST = "prefWinnerList";
    private static final String PREF_LOOSER_LIST = "prefLooserList";
    private static final String PREF_NEXT_AUSTEILER = "prefNextAusteiler";
    private static final String PREF_SPIELER_ANZAHL = "prefSpielerAnzahl";
    private static final String PREF_SPIELE_ANZAHL = "prefSpieleanzahl";
    private static final String PREF_SPIELER_LIST = "prefSpielerList";
    private static final String PREF_PARTIE_GESTARTET = "prefPartieGestartet";
    private static final String PREF_TEAM = "prefTeam";
    private static final String PREF_SCHWIERIGKEITSGRAD = "prefSchwierigkeitsgrad";

    /* Initialisiere Partie und stelle den gespeicherten Status der Partie wieder her. */
    public Partie(Context aContext, boolean isMp)
    {
        this.context = aContext;
        this.isMp = isMp;
        restoreState();
    }

    private void saveState()
    {
        // Every key lives in the savestate chosen by isMp, so a singleplayer and a multiplayer
        // match can be saved side by side.
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance(context).withSavestate(
                isMp ? SharedPrefsHelper.Savestate.MULTIPLAYER
                        : SharedPrefsHelper.Savestate.SINGLEPLAYER);

        // Gewinner, Verlierer und Austeiler
        theSharedPrefs.putListInt(PREF_WINNER_LIST, roundWinner);
        theSharedPrefs.putListInt(PREF_LOOSER_LIST, roundLooser);
        theSharedPrefs.putValue(PREF_NEXT_AUSTEILER, getNextAusteiler());
        theSharedPrefs.putValue(PREF_SPIELER_ANZAHL, spielerZahl);
        // Marks the match as started; isPartieGestartet reads this flag.
        theSharedPrefs.putValue(PREF_PARTIE_GESTARTET, true);
        theSharedPrefs.putValue(PREF_SCHWIERIGKEITSGRAD, schwierigkeitsgrad.name());
        theSharedPrefs.putValue(PREF_TEAM, team);
        theSharedPrefs.putValue(PREF_SPIELE_ANZAHL, rundenZahl);

        try
        {
            // The player list is only written in multiplayer; if writing it throws, the values
            // above are already stored.
            if (isMp)
            {
                theSharedPrefs.putListObject(PREF_SPIELER_LIST, spielerList);
            }
        }
        catch (IOException aE)
        {
            aE.printStackTrace();
        }
    }

    private void restoreState()
    {
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance(context).withSavestate(
                isMp ? SharedPrefsHelper.Savestate.MULTIPLAYER
                        : SharedPrefsHelper.Savestate.SINGLEPLAYER);

        // Gewinner, Verlierer und Austeiler
        roundWinner = theSharedPrefs.getListInt(PREF_WINNER_LIST);
        roundLooser = theSharedPrefs.getListInt(PREF_LOOSER_LIST);
        nextAusteiler = theSharedPrefs.getIntValue(PREF_NEXT_AUSTEILER);
        spielerZahl = theSharedPrefs.getIntValue(PREF_SPIELER_ANZAHL);
        rundenZahl = theSharedPrefs.getIntValue(PREF_SPIELE_ANZAHL);
        team = theSharedPrefs.getBoolValue(PREF_TEAM);
        String theSchwierigkeitsgrad = theSharedPrefs.getStringValue(PREF_SCHWIERIGKEITSGRAD);
        // A missing or empty difficulty falls back to LEICHT; otherwise the enum name written by
        // saveState is parsed back.
        if (theSchwierigkeitsgrad == null || "".equals(theSchwierigkeitsgrad))
        {
            schwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.LEICHT;
        }
        else
        {
            schwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad.valueOf(theSchwierigkeitsgrad);
        }

        try
        {
            if (isMp)
            {
                spielerList = new ArrayList<SpielerRaw>(
                        theSharedPrefs.getListObject(PREF_SPIELER_LIST, SpielerRaw.class));
            }
        }
        catch (IOException aE)
        {
            aE.printStackTrace();
        }
        catch (ClassNotFoundException aE)
        {
            aE.printStackTrace();
        }
        // winnerTeam is not stored, so it is recomputed from the restored lists.
        checkWinner();
    }

    private void removeState()
    {
        SharedPrefsHelper theSharedPrefs = SharedPrefsHelper.getInstance(context).withSavestate(
                isMp ? SharedPrefsHelper.Savestate.MULTIPLAYER
                        : SharedPrefsHelper.Savestate.SINGLEPLAYER);

        // Clears every key saveState writes, the player list included.
        theSharedPrefs.removeList(PREF_WINNER_LIST);
        theSharedPrefs.removeList(PREF_LOOSER_LIST);
        theSharedPrefs.removeValue(PREF_NEXT_AUSTEILER);
        theSharedPrefs.removeValue(PREF_SPIELER_ANZAHL);
        theSharedPrefs.removeValue(PREF_PARTIE_GESTARTET);
        theSharedPrefs.removeValue(PREF_SPIELER_LIST);
        theSharedPrefs.removeValue(PREF_SCHWIERIGKEITSGRAD);
        theSharedPrefs.removeValue(PREF_TEAM);
        theSharedPrefs.removeValue(PREF_SPIELE_ANZAHL);
    }

    /* Runde ist zuende und Punkte werden vergeben */
    public void roundFinished(int aWinnerTeam, int aLooserTeam, boolean aGigagelFlag)
    {
        // A negative team index leaves the lists, statistics and dealer unchanged, but the state
        // is still saved.
        if (aWinnerTeam >= 0 && aLooserTeam >= 0)
        {
            // The first rundenZahl results go to the loser list and later ones to the winner list.
            // A doubled round stores team + teamCount, e.g. team 1 of 2 teams becomes 3.
            if (roundLooser.size() < rundenZahl)
            {
                roundLooser.add((aGigagelFlag ? getTeamCount() : 0) + aLooserTeam);
            }
            else
            {
                roundWinner.add((aGigagelFlag ? getTeamCount() : 0) + aWinnerTeam);
            }
            // checkWinner must run before writeStatistics, which reads winnerTeam for the match
            // statistics.
            checkWinner();
            writeStatistics(aWinnerTeam);
            // The dealer moves one seat on, wrapping at spielerZahl.
            nextAusteiler = (nextAusteiler + 1) % spielerZahl;
        }
        saveState();
    }

    private void writeStatistics(int aRoundWinnerTeam)
    {
        // Singleplayer statistics are kept per difficulty and count a round won by team 0 as a
        // win; any other winner resets the current round streak.
        if (!isMp)
        {
            // Statistik: Gemachte Spiele erhoehen
            Statistics.getInstance(context)
                    .incStat(Statistics.StatisticValues.GEMACHTE_SPIELE, schwierigkeitsgrad);
            // Bei Gewinn Statistik: Gewonnene Spiele erhoehen
            if (aRoundWinnerTeam == 0)
            {
                Statistics.getInstance(context)
                        .incStat(Statistics.StatisticValues.GEWONNENE_SPIELE, schwierigkeitsgrad);
                // Statistik: Siegesserie Spiele
                Statistics.getInstance(context).incStat(
                        Statistics.StatisticValues.SIEGESSERIE_SPIELE_AKTUELL, schwierigkeitsgrad);
            }
            else
            {
                // Statistik: Siegesserie Spiele im Eimer
                Statistics.getInstance(context).removeStat(
                        Statistics.StatisticValues.SIEGESSERIE_SPIELE_AKTUELL, schwierigkeitsgrad);
            }
        }
        else
        {
            // Statistik: Gemachte Spiele erhoehen
            Statistics.getInstance(context)
                    .incStat(Statistics.StatisticValues.GEMACHTE_SPIELE_MULTIPLAYER);
        }

        // Statistik: Gemachte Partien erhoehen (nur im Teamgeige)
        if (winnerTeam >= 0 && team)
        {
            // Match statistics are only counted once a winner exists and only in team mode. In
            // singleplayer they are again split by difficulty and tracked with a streak.
            if (!isMp)
            {
                Statistics.getInstance(context)
                        .incStat(Statistics.StatisticValues.GEMACHTE_PARTIEN, schwierigkeitsgrad);
                // Bei Gewinn Statistik: Gewonnene Partien erhoehen (nur im Teamgeige)
                if (winnerTeam == 0)
                {
                    Statistics.getInstance(context).incStat(
                            Statistics.StatisticValues.GEWONNENE_PARTIEN, schwierigkeitsgrad);
                    // Statistik: Siegesserie Partien
                    Statistics.getInstance(context).incStat(
                            Statistics.StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL,
                            schwierigkeitsgrad);
                }
                else
                {
                    // Statistik: Siegesserie Partien im Eimer
                    Statistics.getInstance(context).removeStat(
                            Statistics.StatisticValues.SIEGESSERIE_PARTIEN_AKTUELL,
                            schwierigkeitsgrad);
                }
            }
            else
            {
                // Statistik: Gemachte Partien erhoehen
                Statistics.getInstance(context)
                        .incStat(Statistics.StatisticValues.GEMACHTE_PARTIEN_MULTIPLAYER);
            }
        }
    }


    // Errechnet die Punkte, um festzustellen, ob einer schon gewonnen hat
    private void checkWinner()
    {
        // Points only count once the loser list is full; before that, winnerTeam keeps its value.
        if (roundLooser.size() >= rundenZahl)
        {
            winnerTeam = -1;
            // Each team's total is the points from losses minus the points from wins. With two
            // teams, losers [0, 3, 1] give team 0 one point and team 1 three; a winner entry 2
            // then brings team 0 to -1.
            int[] thePoints = new int[getTeamCount()];
            for (Integer eachLooser : roundLooser)
            {
                int i = eachLooser % getTeamCount();
                thePoints[i] += eachLooser >= getTeamCount() ? 2 : 1;
            }
            for (Integer eachWinner : roundWinner)
            {
                thePoints[eachWinner % getTeamCount()] -= eachWinner >= getTeamCount() ? 2 : 1;
            }

            // Any team at zero or below wins, and the highest such index is kept. A team that
            // never lost sits at 0, so it qualifies as soon as the loser list is full.
            for (int i = 0; i < thePoints.length; i++)
            {
                if (thePoints[i] <= 0)
                {
                    winnerTeam = i;
                }
            }
        }
    }


    public void newPartie(ArrayList<SpielerRaw> aSpielerList)
    {
        // The list must be set before newPartie(), whose saveState persists it in multiplayer.
        spielerList = aSpielerList;
        newPartie();
    }

    public void newPartie()
    {
        // Clears the old savestate first, so nothing of the previous match survives.
        removeState();
        // Options are read without a savestate; a stored player count of 0 takes the standard
        // count.
        spielerZahl = SharedPrefsHelper.getInstance(context).getIntValue(
                OptionsActivity.PREF_OPTIONEN_SPIELERZAHL);
        if (spielerZahl == 0)
        {
            spielerZahl = OptionsActivity.STANDARD_SPIELERANZAHL;
        }

        rundenZahl = SharedPrefsHelper.getInstance(context).getIntValue(
                OptionsActivity.PREF_OPTIONEN_SPIELEANZAHL);
        // The stored option plus one, per player, e.g. option 2 with 4 players gives 12 entries in
        // the loser list.
        rundenZahl = spielerZahl * (rundenZahl + 1);
        schwierigkeitsgrad = OptionsActivity.Schwierigkeitsgrad
                .getSchwierigkeitsgrad(SharedPrefsHelper.getInstance(context).getIntValue(
                        OptionsActivity.PREF_OPTIONEN_SCHWIERIGKEIT));
        // An option value of 0 selects team mode.
        team = SharedPrefsHelper.getInstance(context).getIntValue(OptionsActivity.PREF_OPTIONEN_TEAM) == 0;

        roundLooser = new ArrayList<Integer>();
        roundWinner = new ArrayList<Integer>();
        winnerTeam = -1;
        // Random starting dealer from 0 to spielerZahl - 1, since Math.random() stays below 1.
        nextAusteiler = (int) (Math.random() * spielerZahl);

        saveState();
    }

    public static boolean isPartieGestartet(Context aContext,
            SharedPrefsHelper.Savestate aSavestate)
    {
        // True only if the flag exists and is set to true.
        return SharedPrefsHelper.getInstance(aContext).withSavestate(aSavestate).containsValue(
                PREF_PARTIE_GESTARTET) &&
                SharedPrefsHelper.getInstance(aContext).withSavestate(aSavestate).getBoolValue(
                        PREF_PARTIE_GESTARTET);
    }

    public int getWinnerTeam()
    {
        return winnerTeam;
    }

    public List<Integer> getRoundLoser()
    {
        // Returns the field itself, so callers see later results appended to it.
        return roundLooser;
    }

    public List<Integer> getRoundWinner()
    {
        return roundWinner;
    }

    public int getTeamCount()
    {
        // Two teams in team mode, otherwise one per player; this is also the offset that marks
        // doubled rounds.
        return team ? 2 : spielerZahl;
    }

    public int getNextAusteiler()
    {
        return nextAusteiler;
    }

    public void closePartie()
    {
        // Clears the saved match; the fields in memory keep their values.
        removeState();
    }

    public ArrayList<SpielerRaw> getSpielerList()
    {
        return spielerList;
    }

    public OptionsActivity.Schwierigkeitsgrad getSchwierigkeitsgrad()
    {
        return schwierigkeitsgrad;
    }

    public boolean isTeam()
    {
        return team;
    }
}
