/*
 * Drives StopwatchActivity under Robolectric by clicking its two buttons and pressing back, then
 * checks the shown time, button backgrounds, lap rows and dialogs. Each test gets a fresh activity
 * from launch(). Because a background thread refreshes the display, reads pair a real sleep with a
 * main-looper drain. Times are compared as strings, which matches time order only because the
 * display is fixed-width. StopWatch and MyCustomAdapter are also built directly as inner classes
 * of the activity.
 */
package com.braveto;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StopwatchActivityTest {
    /**
     * Kept so a test can drive later lifecycle steps such as destroy().
     */
    private ActivityController<StopwatchActivity> controller;
    private StopwatchActivity activity;
    private ListView laps;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(StopwatchActivity.class).setup();
        activity = controller.get();
        laps = activity.findViewById(R.id.listView1);
    }

    /**
     * performClick runs the listener at once, but anything it posts appears only after a later
     * drain in shown() or row().
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The time on screen once the refresh thread has posted again; its fixed width keeps string order in time order. */
    private String shown() throws InterruptedException {
        // The wait lets the refresh thread post again before the drain below runs that update.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // Joined, the two views give the full reading, for example 00:00:00.00 at launch.
        return text(screen, R.id.textView1) + text(screen, R.id.textView2);
    }

    private void assertBackgrounds(int button1, int button2) {
        // Checks by the drawable resource id the background was inflated from.
        assertEquals(button1, shadowOf(activity.findViewById(R.id.button1).getBackground()).getCreatedFromResId());
        assertEquals(button2, shadowOf(activity.findViewById(R.id.button2).getBackground()).getCreatedFromResId());
    }

    /** A row as the list shows it, once the screen is laid out. */
    private String row(int position, int id) {
        ShadowLooper.idleMainLooper();
        // getChildAt counts visible children, which here match adapter positions because the list
        // holds few rows and starts at the top.
        return text(laps.getChildAt(position), id);
    }

    private AlertDialog clickDialog(int which) {
        // Takes the most recently shown dialog, so the caller must have just triggered the one it
        // means to press.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void launchShowsZeroInTheAssetFont() throws Exception {
        assertEquals("00:00:00.00", shown());
        for (int id : new int[] {R.id.textView1, R.id.textView2})
            assertEquals("fonts/impact.ttf", shadowOf(((TextView) activity.findViewById(id)).getTypeface())
                    .getFontDescription().getFamilyName());
        assertBackgrounds(R.drawable.start, R.drawable.nulla);
        assertNull(laps.getAdapter());
        // One fewer live thread after destroy and a short wait shows the refresh thread ends on
        // teardown.
        int threads = Thread.activeCount();
        controller.destroy();
        Thread.sleep(50);
        assertEquals("the refresh thread ends", threads - 1, Thread.activeCount());
    }

    @Test
    public void startPauseResumeGoesOnFromThePause() throws Exception {
        click(R.id.button1);
        Thread.sleep(300);
        String running = shown();
        // After 300 ms of running, for example, 00:00:00.31 sorts at or above 00:00:00.30.
        assertTrue(running, running.compareTo("00:00:00.30") >= 0);
        assertBackgrounds(R.drawable.stop, R.drawable.lap);
        click(R.id.button1);
        String paused = shown();
        // Two reads 50 ms apart match only if the clock is paused.
        assertEquals(paused, shown());
        assertBackgrounds(R.drawable.restart, R.drawable.reset);
        click(R.id.button1);
        // A larger value than the paused one means resume continues from the pause rather than
        // from zero.
        assertTrue(shown().compareTo(paused) > 0);
        assertBackgrounds(R.drawable.stop, R.drawable.lap);
    }

    @Test
    public void lapsListNewestFirstWithSplits() throws Exception {
        click(R.id.button1);
        Thread.sleep(100);
        click(R.id.button2);
        Thread.sleep(100);
        click(R.id.button2);
        // Newest first: the second lap, numbered 02, sits at position 0.
        assertEquals("02", row(0, R.id.tv1));
        assertEquals("01", row(1, R.id.tv1));
        assertTrue(row(0, R.id.tv2).compareTo(row(1, R.id.tv2)) > 0);
        // For the first lap, the split equals its total.
        assertEquals(row(1, R.id.tv2), row(1, R.id.tv3) + row(1, R.id.tv4));
        assertEquals(2, laps.getChildCount());
    }

    @Test
    public void resetZeroesAndTheNextStartCountsFromZero() throws Exception {
        // Reset before any start keeps the zero display.
        click(R.id.button2);
        assertEquals("00:00:00.00", shown());
        click(R.id.button1);
        Thread.sleep(300);
        click(R.id.button2);
        click(R.id.button1);
        String paused = shown();
        // Pressed after a pause, button2 resets instead of recording a lap.
        click(R.id.button2);
        assertEquals("00:00:00.00", shown());
        assertTrue(laps.getAdapter().isEmpty());
        assertBackgrounds(R.drawable.start, R.drawable.nulla);
        click(R.id.button1);
        // Below the old paused time, because counting restarted from zero.
        assertTrue(shown().compareTo(paused) < 0);
    }

    @Test
    public void backOffersTheRatePopupOnceThenTheExitDialog() throws Exception {
        click(R.id.button1);
        activity.onBackPressed();
        // The first back press shows the rate popup and counts it once.
        assertEquals(1, StopwatchActivity.preferences.getInt("show_rate_counter", 0));
        AlertDialog rate = clickDialog(BUTTON_NEGATIVE);
        // Declining the rate popup opens a second, different dialog, which is declined too.
        assertNotSame(rate, clickDialog(BUTTON_NEGATIVE));
        activity.onBackPressed();
        // The counter stays at 1, so the second back press skips the rate popup.
        assertEquals(1, StopwatchActivity.preferences.getInt("show_rate_counter", 0));
        String before = shown();
        clickDialog(BUTTON_NEGATIVE);
        // Declining exit leaves the stopwatch running, so the time keeps rising.
        assertTrue(shown().compareTo(before) > 0);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickDialog(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopWatchSumsItsRunsAcrossPauses() throws Exception {
        // Built with activity.new because StopWatch is an inner class needing an enclosing
        // activity.
        StopwatchActivity.StopWatch watch = activity.new StopWatch();
        watch.start();
        Thread.sleep(100);
        watch.stop();
        long first = watch.getElapsedTimeMilli();
        watch.start();
        Thread.sleep(100);
        watch.stop();
        assertTrue(first >= 100 && watch.getPartElapsedTimeMilli() >= 100);
        // The total is the first run plus the latest part, so the part covers only the most recent
        // start-stop span.
        assertEquals(first + watch.getPartElapsedTimeMilli(), watch.getElapsedTimeMilli());
    }

    @Test
    public void adapterRowsRoundToHundredthsAndWrapHours() {
        // Total 90004994 ms is 25 h 0 m 4.994 s and shows as 01:00:04.99, so hours wrap past 24.
        // Its split, 90004994 − 4200 = 90000794, shows as 01:00:00.79. The split of 4200 is 4200 −
        // 1500 = 2700, shown as 00:00:02.70.
        activity.laptimes.addAll(Arrays.asList(1500L, 4200L, 90004994L));
        laps.setAdapter(activity.new MyCustomAdapter(activity, R.layout.item, activity.laptimes));
        String[] rows = {"03 01:00:04.99 01:00:00.79", "02 00:00:04.20 00:00:02.70", "01 00:00:01.50 00:00:01.50"};
        for (int position = 0; position < rows.length; position++)
            assertEquals(rows[position], row(position, R.id.tv1) + " " + row(position, R.id.tv2) + " "
                    + row(position, R.id.tv3) + row(position, R.id.tv4));
    }
}
