/*
 * Checks the launch path and main menu: the launcher intent must open the main menu, only the
 * first launch starts the tutorial, each menu button starts its screen, and the impressum shows
 * its two texts. setUp resets singletons before each test so state from another test does not
 * decide whether a launch counts as the first.
 */
package com.obranix.geigelapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obranix.geigelapp.ui.GameActivity;
import com.obranix.geigelapp.ui.ImpressumActivity;
import com.obranix.geigelapp.ui.InstructionActivity;
import com.obranix.geigelapp.ui.MainMenuActivity;
import com.obranix.geigelapp.ui.MpSettingsActivity;
import com.obranix.geigelapp.ui.OptionsActivity;
import com.obranix.geigelapp.ui.RatingActivity;
import com.obranix.geigelapp.ui.StatisticActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 11: start, main menu, first-launch tutorial, impressum. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private static MainMenuActivity launch() {
        // The launch intent is looked up through the package manager, as a device launcher would,
        // rather than built directly.
        Intent theIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obranix.geigelapp");
        assertEquals(MainMenuActivity.class.getName(), theIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MainMenuActivity.class, theIntent).setup().get();
    }

    @Test
    public void firstLaunchOpensTutorialOnce() {
        // The first launch starts the game screen in instruction mode; a second launch in the same
        // test starts nothing.
        Intent theTutorial = shadowOf(launch()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), theTutorial.getComponent().getClassName());
        assertTrue(theTutorial.getBooleanExtra(InstructionActivity.IS_INSTRUCTION, false));

        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void eachButtonStartsItsScreen() {
        MainMenuActivity theMenu = launch();
        // Drains the tutorial intent of the first launch so the loop reads only the buttons'
        // intents.
        shadowOf(theMenu).getNextStartedActivity();
        int[] theButtons = {R.id.button_neuesSpiel, R.id.button_multiplayer, R.id.buttonAnleitung,
                R.id.buttonOptionen, R.id.buttonStatistik, R.id.buttonCopyright};
        Class<?>[] theScreens = {RatingActivity.class, MpSettingsActivity.class, InstructionActivity.class,
                OptionsActivity.class, StatisticActivity.class, ImpressumActivity.class};
        // The two arrays are matched by index; performClick returns true only when the button has
        // a click listener.
        for (int i = 0; i < theButtons.length; i++) {
            assertTrue(theMenu.findViewById(theButtons[i]).performClick());
            Intent theIntent = shadowOf(theMenu).getNextStartedActivity();
            assertEquals(theScreens[i].getName(), theIntent.getComponent().getClassName());
        }
    }

    @Test
    public void impressumShowsItsTexts() {
        Activity theImpressum = Robolectric.buildActivity(ImpressumActivity.class).setup().get();
        assertEquals(theImpressum.getString(R.string.impressum_part_1),
                ((TextView) theImpressum.findViewById(R.id.impressum_text_part1)).getText().toString());
        assertEquals(theImpressum.getString(R.string.impressum_part_2),
                ((TextView) theImpressum.findViewById(R.id.impressum_text_part2)).getText().toString());
    }
}
