/*
 * Starts RunActivity the way the list screen does, by timer id, and checks the phase sequence,
 * counters, clock, sound, notification and volume keys. setUp creates CountdownService and
 * NotificationService and registers their binders, so the activity's bindService calls connect to
 * these instances; media players are recorded as they are created. Each test saves a TimerItem,
 * starts the activity, waits for the background load, then advances the main looper's clock in
 * fixed steps and reads the views through the data binding. One screen is compared as a single
 * string of phase label, exercise counter, set counter, time left and elapsed total.
 */
package com.valletix.intervaltimer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.TestSupport;
import com.valletix.intervaltimer.binding.RunBinding;
import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.service.CountdownService;
import com.valletix.intervaltimer.logic.service.NotificationService;
import com.valletix.intervaltimer.ui.model.TimerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The run screen (jobs 19-26), started as MainActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of every MediaPlayer in order of creation: index 0 is the player started at the
     * first phase end, and index 1 appears by the time the workout finishes.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<RunActivity> controller;
    private NotificationService notificationService;
    /**
     * Replaced by bind after each configuration change, since the activity and its views are
     * recreated.
     */
    private RunBinding b;
    /**
     * Read by reflection because the mTimeText field of the binding cannot be reached directly
     * from this package.
     */
    private TextView total;

    @Before
    @After
    public void resetApp() {
        // Also runs after each test, so state left by the last test does not reach the next class.
        TestSupport.resetApp();
    }

    @Before
    public void setUp() {
        // Every media source reports a 500 ms length and no preparation delay, so players reach
        // PREPARED at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        CountdownService countdownService = Robolectric.buildService(CountdownService.class).create().get();
        notificationService = Robolectric.buildService(NotificationService.class).create().get();
        // onBind(null) supplies each service's binder, handed to the activity when it binds with a
        // matching intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CountdownService.class),
                new ComponentName(app, CountdownService.class), countdownService.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NotificationService.class),
                new ComponentName(app, NotificationService.class), notificationService.onBind(null));
    }

    /** Work 0:10, rest 0:02, 2 exercises, 2 sets, break 0:04, skip-last-rest off, cool-down 0:02. */
    private TimerItem timer(boolean warmUp, boolean skipLastRest, boolean coolDown) {
        TimerItem item = new TimerItem(app);
        item.setName("Legs");
        item.setWarmUpEnabled(warmUp);
        item.setWarmUpDuration(3000);
        item.setWorkDuration(10000);
        item.setRestDuration(2000);
        item.setExerciseCount(2);
        // The run screen shows the generated exercise names as Exercise 1 and Exercise 2, and the
        // set names as Set 1 and Set 2.
        item.generateExerciseNames(app);
        item.setSetCount(2);
        item.generateSetNames(app);
        item.setBreakDuration(4000);
        item.setLastRestDisabled(skipLastRest);
        item.setCoolDownEnabled(coolDown);
        // With every option on except warm-up, the workout lasts 2 × (10 + 2 + 10 + 2) + 4 + 2 =
        // 54 s, the final total in the play test.
        item.setCoolDownDuration(2000);
        return item;
    }

    /** Saves the timer, then starts the run screen as MainActivity.onTimerClick does. */
    private void start(TimerItem item) throws Exception {
        // A null item gives id 999; the test saves no timer under it, so the load fails and the
        // error state shows.
        Long id = item == null ? 999L : TimerStorage.saveTimer(app, item);
        Intent intent = new Intent(app, RunActivity.class);
        intent.putExtra("TimerID", id);
        controller = Robolectric.buildActivity(RunActivity.class, intent).setup();
        bind();
        // The loader runs on a thread pool: wait for its result, then for the icons' delay.
        long end = System.currentTimeMillis() + 5000;
        // The exercise counter ends in "/0" until a timer has loaded, so the loop waits for a real
        // count or the error icon and fails after 5 s of wall time. The real sleep gives the pool
        // thread time to run, since idling the looper does not advance it.
        while (text(b.mExercisesText).endsWith("/0") && icon(b.mPlayPauseFab) != R.drawable.ic_error) {
            assertTrue("loader timed out", System.currentTimeMillis() < end);
            run(10);
            Thread.sleep(5);
        }
        // A further 300 ms of looper time covers the icons' delay before they settle.
        run(300);
    }

    /** The binding of the screen that the controller now holds. */
    private void bind() throws Exception {
        b = DataBindingUtil.getBinding(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
        Field field = RunBinding.class.getDeclaredField("mTimeText");
        field.setAccessible(true);
        total = (TextView) field.get(b);
    }

    /** Turns the screen as a configuration change does. */
    private void turn(int orientation) throws Exception {
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.orientation = orientation;
        // configurationChange recreates the activity, so the binding must be fetched again.
        controller.configurationChange(config);
        bind();
    }

    private void run(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Applies pending binding changes at once, so views read right after this step show the
        // new state.
        b.executePendingBindings();
    }

    private String text(TextView view) {
        // Runs posted work that is due now before reading, so the text is current even without a
        // clock step.
        shadowOf(Looper.getMainLooper()).idle();
        b.executePendingBindings();
        return view.getText().toString();
    }

    private int icon(ImageView view) {
        // Returns 0 when there is no drawable, otherwise the resource id it was inflated from,
        // which can be compared with R.drawable constants.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void click(ImageView fab) {
        fab.performClick();
        run(300);
    }

    /** Phase label, exercise counter, set counter, time left, total. */
    private String screen() {
        return text(b.mTitleText) + " " + text(b.mExercisesText) + " " + text(b.mSetsText) + " " + text(b.mTimeLeftText)
                + " " + text(total);
    }

    /** Runs the clock a second at a time and lists each phase as it starts. */
    private List<String> runToFinish() {
        List<String> phases = new ArrayList<>();
        phases.add(screen());
        // Stops at the replay icon, which marks the finish, or after 120 one-second steps as a
        // bound. A row is recorded only when a step changes the label, so it shows the new phase
        // within its first second.
        for (int i = 0; i < 120 && icon(b.mPlayPauseFab) != R.drawable.ic_replay; i++) {
            String label = text(b.mTitleText);
            run(1000);
            if (!label.equals(text(b.mTitleText))) {
                phases.add(screen());
            }
        }
        return phases;
    }

    // The timer loads by id and shows its name, phase, time, counters, total; ready.
    @Test
    public void showsLoadedTimerReady() throws Exception {
        start(timer(false, false, true));
        assertEquals("Legs", b.mToolbar.getTitle().toString());
        // Before play the total is 00:00, and the progress maximum equals the 10000 ms work phase.
        assertEquals("Exercise 1 1/2 1/2 00:10 00:00", screen());
        assertEquals("Set 1", text(b.mDetailText));
        assertEquals(R.drawable.ic_play_white, icon(b.mPlayPauseFab));
        assertEquals(10000, b.mProgressBar.getMax());
    }

    // An id that loads no timer shows the error state.
    @Test
    public void unknownIdShowsError() throws Exception {
        start(null);
        assertEquals(R.drawable.ic_error, icon(b.mPlayPauseFab));
        // Play in the error state changes nothing.
        click(b.mPlayPauseFab);
        assertEquals(R.drawable.ic_error, icon(b.mPlayPauseFab));
    }

    // All phases in order to "finished", the total growing; replay.
    @Test
    public void playRunsAllPhasesInOrderThenReplays() throws Exception {
        start(timer(false, false, true));
        click(b.mPlayPauseFab);
        assertEquals(R.drawable.ic_pause_white, icon(b.mPlayPauseFab));
        // The click already ran 300 ms, so 3000 ms have passed: 10 s − 3 s leaves 00:07, and
        // progress counts elapsed milliseconds out of 10000.
        run(2700);
        assertEquals("00:07", text(b.mTimeLeftText));
        assertTrue(b.mProgressBar.getProgress() >= 2900);
        // The total counts finished phases: Rest starts at 00:10 after the 10 s exercise, and
        // Break at 00:24 = 10 + 2 + 10 + 2.
        assertEquals(Arrays.asList(
                "Exercise 1 1/2 1/2 00:07 00:00",
                "Rest 1/2 1/2 00:02 00:10",
                "Exercise 2 2/2 1/2 00:10 00:12",
                "Rest 2/2 1/2 00:02 00:22",
                "Break 2/2 1/2 00:04 00:24",
                "Exercise 1 1/2 2/2 00:10 00:28",
                "Rest 1/2 2/2 00:02 00:38",
                "Exercise 2 2/2 2/2 00:10 00:40",
                "Rest 2/2 2/2 00:02 00:50",
                "Cool-down 2/2 2/2 00:02 00:52",
                "Finished 2/2 2/2 00:00 00:54"), runToFinish());
        assertEquals(R.drawable.ic_replay, icon(b.mPlayPauseFab));
        run(1000);
        // Once finished, the progress bar stands full.
        assertEquals(b.mProgressBar.getMax(), b.mProgressBar.getProgress());

        click(b.mPlayPauseFab);
        assertEquals("Exercise 1 1/2 1/2 00:10 00:00", screen());
        assertEquals(R.drawable.ic_pause_white, icon(b.mPlayPauseFab));
    }

    // Phase rules: warm-up first, no rest after a set's last exercise, no cool-down when off.
    @Test
    public void warmUpAndSkipLastRest() throws Exception {
        start(timer(true, true, false));
        click(b.mPlayPauseFab);
        List<String> phases = runToFinish();
        List<String> labels = new ArrayList<>();
        for (String phase : phases) {
            // Splitting at a digit followed by a slash cuts at the exercise counter, so "Exercise
            // 1 1/2 1/2 …" gives "Exercise 1".
            labels.add(phase.split(" \\d/")[0]);
        }
        assertEquals(Arrays.asList("Warm-up", "Exercise 1", "Rest", "Exercise 2", "Break", "Exercise 1", "Rest",
                "Exercise 2", "Finished"), labels);
        // Warm-up 3 + 2 × (10 + 2 + 10) + break 4 = 51 s: the rest after each set's last exercise
        // and the cool-down are dropped.
        assertTrue(phases.get(phases.size() - 1).endsWith("00:51"));
    }

    // Phase rules: a phase of no length passes at once, and the next phase runs in full.
    @Test
    public void zeroLengthPhasePassesAtOnce() throws Exception {
        TimerItem item = timer(true, false, true);
        // With zero warm-up and rest, neither phase is listed and the total becomes 40 s of work +
        // 4 s of break + 2 s of cool-down = 46 s.
        item.setWarmUpDuration(0);
        item.setRestDuration(0);
        start(item);
        click(b.mPlayPauseFab);
        assertEquals(Arrays.asList(
                "Exercise 1 1/2 1/2 00:10 00:00",
                "Exercise 2 2/2 1/2 00:10 00:10",
                "Break 2/2 1/2 00:04 00:20",
                "Exercise 1 1/2 2/2 00:10 00:24",
                "Exercise 2 2/2 2/2 00:10 00:34",
                "Cool-down 2/2 2/2 00:02 00:44",
                "Finished 2/2 2/2 00:00 00:46"), runToFinish());
    }

    // Pause stops the clock; resume goes on from where it stood.
    @Test
    public void pauseAndResume() throws Exception {
        start(timer(false, false, true));
        click(b.mPlayPauseFab);
        run(2700);
        click(b.mPlayPauseFab);
        assertEquals(R.drawable.ic_play_white, icon(b.mPlayPauseFab));
        // 3000 ms run before the pause; five paused seconds must leave the time at 00:07.
        run(5000);
        assertEquals("Exercise 1 1/2 1/2 00:07 00:00", screen());
        click(b.mPlayPauseFab);
        run(700);
        // After resuming, 300 + 700 ms pass, so 4 s have run in total and 00:06 is left; 6000 ms
        // more reach 10 s and the Rest phase.
        assertEquals("00:06", text(b.mTimeLeftText));
        run(6000);
        assertEquals("Rest", text(b.mTitleText));
    }

    // Turning the screen keeps the run where it stood, running or paused.
    @Test
    public void rotationKeepsRun() throws Exception {
        start(timer(false, false, true));
        click(b.mPlayPauseFab);
        run(2700);
        // Turned while running, 3000 ms in: the time and the pause icon must carry over to the new
        // activity.
        turn(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals("Exercise 1 1/2 1/2 00:07 00:00", screen());
        assertEquals(R.drawable.ic_pause_white, icon(b.mPlayPauseFab));
        run(1000);
        assertEquals("00:06", text(b.mTimeLeftText));
        click(b.mPlayPauseFab);
        turn(Configuration.ORIENTATION_PORTRAIT);
        // Paused at 00:06 and then turned, so three more seconds must leave the time at 00:06.
        run(3000);
        assertEquals("Exercise 1 1/2 1/2 00:06 00:00", screen());
        assertEquals(R.drawable.ic_play_white, icon(b.mPlayPauseFab));
    }

    // Sound off: no speech, no beep; the icon follows.
    @Test
    public void soundOffIsSilent() throws Exception {
        start(timer(false, false, true));
        assertEquals(R.drawable.ic_volume_up, icon(b.mSoundFab));
        click(b.mSoundFab);
        assertEquals(R.drawable.ic_volume_off, icon(b.mSoundFab));
        click(b.mPlayPauseFab);
        // 300 + 10700 = 11000 ms puts the run 1 s into Rest, past the end of the first phase, so a
        // beep would have started the player were sound on.
        run(10700);
        assertEquals("Rest", text(b.mTitleText));
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        click(b.mSoundFab);
        assertEquals(R.drawable.ic_volume_up, icon(b.mSoundFab));
    }

    // The phase is spoken near its start, 3-2-1 near its end, a beep at its end and the
    // double beep at the workout's end.
    @Test
    public void soundOnSpeaksAndBeeps() throws Exception {
        start(timer(false, false, true));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test calls the init listener with SUCCESS itself before any speech is expected.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(b.mPlayPauseFab);
        // 300 + 9400 = 9700 ms: the phase has been announced and 3, 2, 1 spoken, but the end beep
        // is still due, so the player stays PREPARED.
        run(9400);
        assertEquals(Arrays.asList("Exercise 1, Set 1", "3", "2", "1"), shadowOf(tts).getSpokenTextList());
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        run(300);
        assertEquals("Rest", text(b.mTitleText));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(1, players.size());
        runToFinish();
        // The finish creates a second player, which has left the PREPARED state.
        assertEquals(2, players.size());
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());
    }

    // Reset stops the run and returns to the first phase, ready.
    @Test
    public void resetReturnsToFirstPhase() throws Exception {
        start(timer(false, false, true));
        click(b.mPlayPauseFab);
        run(10700);
        assertEquals("Rest", text(b.mTitleText));
        click(b.mResetFab);
        assertEquals("Exercise 1 1/2 1/2 00:10 00:00", screen());
        assertEquals(R.drawable.ic_play_white, icon(b.mPlayPauseFab));
        // Three seconds after reset the time still reads 00:10, so reset also stops the clock.
        run(3000);
        assertEquals("00:10", text(b.mTimeLeftText));
    }

    // Repeat starts the current phase over, running or paused.
    @Test
    public void repeatRestartsPhase() throws Exception {
        start(timer(false, false, true));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(b.mPlayPauseFab);
        run(3700);
        // 300 + 3700 = 4000 ms have run, leaving 6 s.
        assertEquals("00:06", text(b.mTimeLeftText));
        click(b.mRepeatFab);
        assertEquals("00:10", text(b.mTimeLeftText));
        run(9000);
        // Repeat adds 300 ms and the run adds 9000, so 9.3 s into the repeated phase 0.7 s is left
        // and shows as 00:01: partial seconds round up.
        assertEquals("Exercise 1 1/2 1/2 00:01 00:00", screen());
        // The repeated phase counts down once: its old countdown does not run on beside it.
        assertEquals(Arrays.asList("Exercise 1, Set 1", "Exercise 1, Set 1", "3", "2", "1"),
                shadowOf(tts).getSpokenTextList());
        click(b.mPlayPauseFab);
        click(b.mRepeatFab);
        // Repeat while paused restores the full phase without starting the clock.
        assertEquals("00:10", text(b.mTimeLeftText));
        run(3000);
        assertEquals("00:10", text(b.mTimeLeftText));
        click(b.mPlayPauseFab);
        run(10000);
        // Play adds 300 ms, so 10.3 s have passed: the exercise ends and Rest shows 1.7 s rounded
        // up to 00:02.
        assertEquals("Rest 1/2 1/2 00:02 00:10", screen());
    }

    // Leaving the running screen posts the notification; its pause and reset act on the
    // run; its tap opens the app, and so does a finish while away; back on screen it hides.
    @Test
    public void notificationWhileAway() throws Exception {
        start(timer(false, false, true));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        click(b.mPlayPauseFab);
        // Stopping the screen while running makes the notification service post a foreground
        // notification showing the time left as title and the phase and set as text.
        controller.pause().stop();
        Notification n = shadowOf(notificationService).getLastForegroundNotification();
        assertEquals("00:10", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Exercise 1 – Set 1", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        run(1000);
        // One second later the notification with id 1 shows 00:09, so it is updated as the clock
        // runs.
        assertEquals("00:09", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        // Action 0 pauses the run at 00:09, and its title then reads as play.
        n.actions[0].actionIntent.send();
        run(3000);
        assertEquals("00:09", text(b.mTimeLeftText));
        assertEquals(R.drawable.ic_play_white, icon(b.mPlayPauseFab));
        assertEquals(app.getString(R.string.play), shadowOf(nm).getNotification(1).actions[0].title);

        // Action 1 resets the run and removes the notification.
        n.actions[1].actionIntent.send();
        run(300);
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals("Exercise 1 1/2 1/2 00:10 00:00", screen());

        controller.restart().resume();
        click(b.mPlayPauseFab);
        controller.pause().stop();
        run(1000);
        // Running again while away posts the notification anew.
        assertNotNull(shadowOf(nm).getNotification(1));
        // Finishing while away brings the app forward.
        runToFinish();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.restart().resume();
        run(300);
        // Coming back to the screen removes the notification and takes the service out of the
        // foreground.
        assertNull(shadowOf(nm).getNotification(1));
        assertTrue(shadowOf(notificationService).isForegroundStopped());
    }

    // The volume keys raise and lower the volume.
    @Test
    public void volumeKeysAdjustVolume() throws Exception {
        start(timer(false, false, true));
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // True means the activity handled the key; each key press moves the music stream by one
        // step.
        assertTrue(controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(volume + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
