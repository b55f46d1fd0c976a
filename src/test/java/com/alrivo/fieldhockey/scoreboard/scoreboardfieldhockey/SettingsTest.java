/*
 * Checks the first-run settings screen and the one opened from the scoreboard menu through the
 * shared preferences file named settings. Stored milliseconds are shown as mm:ss or whole seconds,
 * typed values are converted back on OK, and input that is rejected saves nothing and keeps the
 * screen open. A successful OK finishes the screen and, from the first-run screen, starts
 * MainActivity, which the tests then build from that intent.
 */
package com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The two settings screens: loading, defaults, saving and the time conversions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences settings =
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);

    /**
     * Package-private so LauncherTest and ScoreboardTest read views the same way; the cast needs
     * the id to name a TextView or a subclass such as EditText.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void storedSettingsAreShown() {
        // 630000 ms is 10:30 and 305000 ms is 05:05, both with two-digit minutes; 45000 ms shows
        // as 45 seconds.
        settings.edit().putString("primeTime", "630000").putString("extraTime", "305000")
                .putString("Home", "Lions").putString("Visitor", "Tigers")
                .putString("TimeOut", "45000").commit();

        Activity activity = Robolectric.setupActivity(FirstSetActivity.class);

        assertEquals("10:30", text(activity, R.id.etTimer));
        assertEquals("05:05", text(activity, R.id.etTimerExtra));
        assertEquals("Lions", text(activity, R.id.etHome));
        assertEquals("Tigers", text(activity, R.id.etVisitor));
        assertEquals("45", text(activity, R.id.etTimeOut));
    }

    @Test
    public void okSavesAndOpensTheScoreboard() {
        Activity activity = Robolectric.setupActivity(FirstSetActivity.class);
        // 1030 without a colon is rejected, and so is an empty shot clock once the timer is fixed;
        // both times the screen stays and the file stays empty.
        type(activity, R.id.etTimer, "1030");
        activity.findViewById(R.id.btnOK).performClick();
        type(activity, R.id.etTimer, "10:30");
        type(activity, R.id.etTimeOut, "");
        activity.findViewById(R.id.btnOK).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(settings.getAll().isEmpty());

        // 04:15 is 4 times 60000 plus 15000, 255000 ms.
        type(activity, R.id.etTimerExtra, "04:15");
        type(activity, R.id.etHome, "Lions");
        type(activity, R.id.etVisitor, "Tigers");
        type(activity, R.id.etTimeOut, "45");

        activity.findViewById(R.id.btnOK).performClick();

        // 10:30 becomes 10 times 60000 plus 30000, 630000 ms.
        assertEquals("630000", settings.getString("primeTime", null));
        assertEquals("255000", settings.getString("extraTime", null));
        assertEquals("Lions", settings.getString("Home", null));
        assertEquals("Tigers", settings.getString("Visitor", null));
        assertEquals("45000", settings.getString("TimeOut", null));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building the board from the captured intent checks the saved values reach it.
        Activity board = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Lions", text(board, R.id.tvHome));
        assertEquals("10:30", text(board, R.id.tvPrimaryTime));
    }

    @Test
    public void defaultsRefillTheFieldsOfBothScreensAndSaveNothing() {
        // Both screens share the field ids and the Defaults button.
        for (Class<? extends Activity> screen : java.util.List.of(FirstSetActivity.class, SetActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            type(activity, R.id.etHome, "Lions");

            // Defaults refill every field with 10:00, 05:00 and 60, but write nothing until OK.
            activity.findViewById(R.id.btnDef).performClick();

            assertEquals("Home", text(activity, R.id.etHome));
            assertEquals("Visitor", text(activity, R.id.etVisitor));
            assertEquals("10:00", text(activity, R.id.etTimer));
            assertEquals("05:00", text(activity, R.id.etTimerExtra));
            assertEquals("60", text(activity, R.id.etTimeOut));
        }
        assertTrue(settings.getAll().isEmpty());
    }

    @Test
    public void menuChangesSettingsMidMatch() {
        ActivityController<MainActivity> board = Robolectric.buildActivity(MainActivity.class).setup();
        board.get().findViewById(R.id.btnMenu).performClick();
        Intent intent = shadowOf(board.get()).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
        // The board is paused and stopped while the settings screen is on top, as it would be
        // behind it.
        board.pause().stop();

        Activity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        type(set, R.id.etHome, "Lions");
        type(set, R.id.etVisitor, "Tigers");
        set.findViewById(R.id.btnOK).performClick();
        assertTrue(set.isFinishing());

        // Coming back through restart, start and resume must show the names the menu screen saved.
        board.restart().start().resume();
        assertEquals("Lions", text(board.get(), R.id.tvHome));
        assertEquals("Tigers", text(board.get(), R.id.tvVisitor));
    }

    @Test
    public void timesConvertBetweenMinutesSecondsAndMilliseconds() {
        Activity activity = Robolectric.setupActivity(SetActivity.class);
        // A leading space and one-digit parts are accepted, 1:5 being 65 s or 65000 ms; the bare
        // 20 for extra time is rejected, so nothing is saved.
        type(activity, R.id.etTimer, " 1:5");
        type(activity, R.id.etTimerExtra, "20");
        type(activity, R.id.etTimeOut, "24");
        activity.findViewById(R.id.btnOK).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(settings.getAll().isEmpty());
        // Spaces around the colon are accepted: 20 minutes is 1200000 ms.
        type(activity, R.id.etTimerExtra, "20 : 00");
        activity.findViewById(R.id.btnOK).performClick();

        assertEquals("65000", settings.getString("primeTime", null));
        assertEquals("1200000", settings.getString("extraTime", null));
        assertEquals("24000", settings.getString("TimeOut", null));

        activity = Robolectric.setupActivity(SetActivity.class);
        // Reopening formats 65000 ms back as 01:05.
        assertEquals("01:05", text(activity, R.id.etTimer));
        assertEquals("20:00", text(activity, R.id.etTimerExtra));
        assertEquals("24", text(activity, R.id.etTimeOut));
    }
}
