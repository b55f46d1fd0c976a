/*
 * Drives the scoreboard activity through taps on its views, popup-menu picks and main-looper time
 * advanced by set amounts. It then reads back the shown digits, text colours, button arrow
 * drawables, the media player's source and the shared preferences file named settings. Tests that
 * need a particular match setup write it before open() builds the activity, since the board reads
 * it when it is created. Because idle(ms) moves the looper clock by exact spans, counts such as 60
 * to 59 after one second can be asserted exactly.
 */
package com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** The scoreboard: both clocks, scores, periods, the reset menu and the sounds. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {
    /**
     * The same file and mode MainActivity reads and saves to, as the score and period asserts
     * below confirm, so seeding and checking happen here.
     */
    private final SharedPreferences settings =
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    private ActivityController<MainActivity> controller;
    private MainActivity board;

    @Before
    public void hostKnowsTheSounds() {
        // Every sound reports a 2000 ms length and no preparation delay, letting the shadow player
        // prepare and play the raw resources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Frames take no time, so two running countdowns do not push the clock on by themselves.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    private void open() {
        // setup() carries the activity to resumed, so its views are laid out and respond to
        // performClick.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        board = controller.get();
    }

    private void tap(int id) {
        board.findViewById(id).performClick();
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) tap(id);
    }

    private void reset(int item) {
        tap(R.id.btnReset);
        // The tap shows a popup menu; performing its item by id runs the item's click handling
        // without touching the screen.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return SettingsTest.text(board, id);
    }

    private String shotClock() {
        // The shot clock is two digit views; joined they give strings such as "60", or "8" when
        // the tens view is blank.
        return text(R.id.tvSecondaryTime11) + text(R.id.tvSecondaryTime12);
    }

    private String scores() {
        // Two digit views per side, joined as left then right with a space, e.g. "0 11".
        return text(R.id.tvLScore11) + text(R.id.tvLScore12) + " " + text(R.id.tvRScore11) + text(R.id.tvRScore12);
    }

    private boolean shows(int id, int color) {
        // Compares resolved colours, since the clocks show running and stopped by green and red
        // text.
        return ((TextView) board.findViewById(id)).getCurrentTextColor() == board.getColor(color);
    }

    private int sound() {
        // Reports the raw resource the board's current player was created from; board.mp holds a
        // new player after a later sound.
        return shadowOf(board.mp).getSourceResId();
    }

    private int arrow(int button) {
        // Index 1 of getCompoundDrawables is the top drawable, which holds the side arrow; the
        // shadow names the resource it came from.
        return shadowOf(((Button) board.findViewById(button)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void scoreboardShowsTheMatchFullScreen() {
        // Times are stored as strings of milliseconds: 630000 ms shows as 10:30 and 45000 ms as a
        // 45 second shot clock.
        settings.edit().putString("Home", "Lions").putString("Visitor", "Tigers")
                .putString("primeTime", "630000").putString("TimeOut", "45000").commit();
        open();

        assertFalse(board.getSupportActionBar().isShowing());
        assertTrue((board.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Lions", text(R.id.tvHome));
        assertEquals("Tigers", text(R.id.tvVisitor));
        assertEquals("10:30", text(R.id.tvPrimaryTime));
        assertEquals("45", shotClock());
        assertEquals("0 0", scores());
        assertEquals("1st", text(R.id.tvPeriod));
    }

    @Test
    public void mainClockStartsPausesResumesAndEndsWithTheHorn() {
        // A 5000 ms period with autoSC set to 1; the end asserts show the running shot clock
        // reading 00 once the main clock runs out.
        settings.edit().putString("primeTime", "5000").putString("autoSC", "1").commit();
        open();
        tap(R.id.btn14);
        tap(R.id.tvSecondaryTimeBg);
        // The shot clock runs alone for 2.5 s before the main clock starts.
        idle(2500);

        tap(R.id.tvPrimaryTime);
        assertTrue(shows(R.id.tvPrimaryTime, R.color.greenStartTimer));
        idle(1000);
        // 5000 ms less one second shows as 00:04.
        assertEquals("00:04", text(R.id.tvPrimaryTime));
        tap(R.id.tvPrimaryTimeBg);
        assertTrue(shows(R.id.tvPrimaryTime, R.color.redStopTimer));
        // While stopped, three seconds pass without changing the display.
        idle(3000);
        assertEquals("00:04", text(R.id.tvPrimaryTime));
        tap(R.id.tvPrimaryTime);
        // Six seconds is more than the four left, so the clock must stop at 00:00 rather than go
        // below zero.
        idle(6000);

        assertEquals("00:00", text(R.id.tvPrimaryTime));
        assertTrue(shows(R.id.tvPrimaryTime, R.color.redStopTimer));
        assertEquals(R.raw.air_horn_finish, sound());
        assertEquals("00", shotClock());
        assertEquals(R.drawable.arrow_left_grey, arrow(R.id.btn14));
        // The saved main-clock value is below 1000 ms once it has run out.
        assertTrue(settings.getLong("runningPrimaryClock", -1) < 1000);
        // A tap after the end starts again from the full 5000 ms, so one second later it shows
        // 00:04.
        tap(R.id.tvPrimaryTime);
        idle(1000);
        assertEquals("00:04", text(R.id.tvPrimaryTime));
    }

    @Test
    public void shotClockRunsOnlyForThePickedSide() {
        open();
        // With no side picked the shot clock does not count.
        tap(R.id.tvSecondaryTimeBg);
        idle(1000);
        assertEquals("60", shotClock());

        // Picking the right side plays the two-second buzzer and turns its arrow green, but the
        // count waits for a start.
        tap(R.id.btn24);
        MediaPlayer pickBuzzer = board.mp;
        assertTrue(pickBuzzer.isPlaying());
        assertEquals(R.raw.buzzer2second, sound());
        assertEquals(R.drawable.arrow_right_green, arrow(R.id.btn24));
        assertEquals("60", shotClock());

        // Tapping the units digit starts it; the display only drops after a second has passed.
        tap(R.id.tvSecondaryTime12);
        assertEquals("60", shotClock());
        idle(1000);
        assertEquals("59", shotClock());
        assertTrue(shows(R.id.tvSecondaryTime12, R.color.greenStartTimer));
        // Tapping the tens digit stops it, as the red colour confirms.
        tap(R.id.tvSecondaryTime11);
        idle(5000);
        assertEquals("59", shotClock());
        assertTrue(shows(R.id.tvSecondaryTime12, R.color.redStopTimer));
        tap(R.id.tvSecondaryTimeBg);
        // 59 s less 50.5 s leaves 8.5 s, shown as 8: the fraction is dropped and the tens digit is
        // blank below ten.
        idle(50500);
        assertEquals("8", shotClock());
        idle(10000);

        // Reaching zero creates a new player for the buzzer and greys the arrow; a later start
        // leaves the clock at 00.
        assertEquals("00", shotClock());
        assertNotSame(pickBuzzer, board.mp);
        assertEquals(R.raw.buzzer2second, sound());
        assertEquals(R.drawable.arrow_right_grey, arrow(R.id.btn24));
        tap(R.id.tvSecondaryTimeBg);
        idle(1000);
        assertEquals("00", shotClock());
    }

    @Test
    public void scoresCountGoalsAndNeverGoBelowZero() {
        open();
        // Either digit or the background of a score adds one goal each.
        tap(R.id.tvLScore11);
        tap(R.id.tvLScore12);
        tap(R.id.tvLScoreBg);
        assertEquals("3 0", scores());
        // Four decrements from 3 stop at 0.
        tap(R.id.btnLMin, 4);
        tap(R.id.tvRScore11, 4);
        tap(R.id.tvRScore12, 4);
        tap(R.id.tvRScoreBg, 4);
        tap(R.id.btnRMin);

        // Twelve taps give 12 and one decrement leaves 11, both saved as ints.
        assertEquals("0 11", scores());
        assertEquals(0, settings.getInt("LeftScore", -1));
        assertEquals(11, settings.getInt("RightScore", -1));
    }

    @Test
    public void periodStaysWithinOneToSixAndShowsItsLength() {
        open();
        String[] labels = {"1st", "2nd", "3rd", "4th", "1st ET", "2nd ET"};
        // Six taps after period 1 try periods 2 to 7; the last is held at 6.
        for (int period = 2; period <= 7; period++) {
            tap(R.id.btnPeriodPlus);
            int shown = Math.min(period, 6);
            assertEquals(labels[shown - 1], text(R.id.tvPeriod));
            // Periods 1 to 4 show the 15:00 length, the two extra-time periods 07:30.
            assertEquals(shown < 5 ? "15:00" : "07:30", text(R.id.tvPrimaryTime));
        }
        // Six decrements from 6 try 5 down to 0; the last is held at 1.
        for (int period = 5; period >= 0; period--) {
            tap(R.id.btnPeriodMin);
            int shown = Math.max(period, 1);
            assertEquals(labels[shown - 1], text(R.id.tvPeriod));
            assertEquals(shown < 5 ? "15:00" : "07:30", text(R.id.tvPrimaryTime));
        }
        assertEquals(1, settings.getInt("Period", -1));
    }

    @Test
    public void resetMenuItemsDoWhatTheySay() {
        settings.edit().putString("Home", "Lions").putString("Visitor", "Tigers").commit();
        open();
        tap(R.id.tvLScoreBg);
        tap(R.id.tvRScoreBg);
        // Four increments put the match in period 5, the first extra time, which is why the timer
        // reset below restores 07:30.
        tap(R.id.btnPeriodPlus, 4);

        reset(R.id.menuResetScore);
        assertEquals("0 0", scores());

        tap(R.id.btn14);
        tap(R.id.tvSecondaryTimeBg);
        tap(R.id.tvPrimaryTime);
        idle(3000);
        // The reset comes while both clocks run; a second later neither has counted on, the main
        // clock shows the period length and the shot clock 0.
        reset(R.id.menuResetTimer);
        idle(1000);
        assertEquals("07:30", text(R.id.tvPrimaryTime));
        assertEquals("0", shotClock());
        // The main clock still starts normally after the reset.
        tap(R.id.tvPrimaryTime);
        idle(1000);
        assertEquals("07:29", text(R.id.tvPrimaryTime));

        reset(R.id.menuResetTeamName);
        // The team-name reset shows the default names and also saves them, replacing the stored
        // Tigers.
        assertEquals("Home", text(R.id.tvHome));
        assertEquals("Visitor", settings.getString("Visitor", null));

        tap(R.id.tvLScoreBg);
        tap(R.id.btn24);
        // Reset all returns the period, main clock, scores and side pick to their starting state
        // and saves the zeroed score.
        reset(R.id.menuResetAll);
        idle(1000);
        assertEquals("1st", text(R.id.tvPeriod));
        assertEquals("15:00", text(R.id.tvPrimaryTime));
        assertEquals("0 0", scores());
        assertEquals(R.drawable.arrow_right_grey, arrow(R.id.btn24));
        assertEquals(0, settings.getInt("LeftScore", -1));
    }

    @Test
    public void whistleBlows() {
        open();
        tap(R.id.btnWhistle);
        assertTrue(board.mp.isPlaying());
        assertEquals(R.raw.whistle, sound());
    }

    @Test
    public void matchStateSurvivesLeavingTheApp() {
        open();
        tap(R.id.tvLScoreBg, 2);
        tap(R.id.tvRScoreBg);
        tap(R.id.btnPeriodPlus);
        tap(R.id.tvPrimaryTime);
        idle(3000);
        tap(R.id.tvPrimaryTime);
        tap(R.id.btn14);
        tap(R.id.tvSecondaryTimeBg);
        idle(2000);
        tap(R.id.tvSecondaryTimeBg);
        // Destroying the activity and building a new one shows that only what was saved on the way
        // out carries over.
        controller.pause().stop().destroy();

        open();
        // Three seconds off the 15:00 period and two off the 60 s shot clock.
        assertEquals("14:57", text(R.id.tvPrimaryTime));
        assertEquals("58", shotClock());
        assertEquals("2 1", scores());
        assertEquals("2nd", text(R.id.tvPeriod));
    }
}
