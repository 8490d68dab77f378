/*
 * Runs one saved timer on screen. A loader fetches the timer by id, the phase methods step the
 * view model from phase to phase, and a bound countdown service drives the clock through its
 * listener. Both services are bound in onCreate and reached only through fields that their
 * connections fill in and clear, so either can be null until connected. The whole workout's time
 * left is the timer's duration minus the view model's totalElapsed, which onFinish advances
 * through tick() as each phase closes. Notification actions call the same handlers as the screen's
 * buttons.
 */
package com.valletix.intervaltimer.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.binding.RunBinding;
import com.valletix.intervaltimer.logic.Beeper;
import com.valletix.intervaltimer.logic.service.CountdownService;
import com.valletix.intervaltimer.logic.service.NotificationService;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.persistence.loader.TimerByIdLoader;
import com.valletix.intervaltimer.ui.model.TimerViewModel;

/**
 * Run screen. Loads the timer whose id comes as the "TimerID" extra and runs its phases: 0
 * warm-up, 1 work, 2 rest, 3 break, 4 cool-down, 5 finished. The run state is the view model's
 * runState: 0 error, 1 ready, 2 running, 3 paused, 4 finished.
 */
public class RunActivity extends AppCompatActivity {

    private RunBinding binding;

    private TimerViewModel timerViewModel;

    /**
     * Null until the loader delivers a timer; togglePlayPause and resetAndHide return early while
     * it is null.
     */
    private Timer timer;

    private Beeper beeper;

    /**
     * Set in onServiceConnected and cleared on disconnect; binding is asynchronous, so it is still
     * null for a while after onCreate.
     */
    private CountdownService countdownService;

    private NotificationService notificationService;

    /**
     * True between onStart and onStop; finishWorkout asks the notification service to launch the
     * activity only while it is false.
     */
    private boolean visible;

    private LoaderManager obtainLoaderManager() {
        return LoaderManager.getInstance(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindServices() {
        // BIND_AUTO_CREATE creates each service if it is not running; the connection callbacks
        // below arrive later, on the main thread.
        bindService(new Intent(this, CountdownService.class), countdownConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, NotificationService.class), notificationConnection, Context.BIND_AUTO_CREATE);
    }

    //------------------------------------------------------------------------------
    // Phases
    //------------------------------------------------------------------------------

    private long phaseDuration(int phase) {
        // Phase 5 (finished) and any other number give 0.
        switch (phase) {
            case 0:
                return timer.getWarmUpDuration();
            case 1:
                return timer.getWorkDuration();
            case 2:
                return timer.getRestDuration();
            case 3:
                return timer.getBreakDuration();
            case 4:
                return timer.getCoolDownDuration();
            default:
                return 0;
        }
    }

    private void showPhase(int phase) {
        // The phase starts full: timeLeft is its whole duration, and phaseDuration is the base
        // from which onTick computes phaseElapsed.
        long duration = phaseDuration(phase);
        timerViewModel.setPhase(phase, this);
        timerViewModel.phaseDuration.set((int) duration);
        timerViewModel.timeLeft.set(duration);
    }

    private void showFirstPhase() {
        // Opens with warm-up when it is enabled, else with work; resetAndHide and a replay after
        // finishing take the same path.
        timerViewModel.resetAll();
        timerViewModel.totalElapsed.set(0);
        showPhase(timer.isWarmUpEnabled() ? 0 : 1);
    }

    /**
     * Order of TimerItem.updateTotalDuration: each exercise (exerciseIndex) of a set (setIndex) is work
     * then rest, the rest after a set's last exercise is skipped when isLastRestDisabled, a break
     * comes between sets and the cool-down after the last one.
     */
    private void showNextPhase() {
        // lastExercise holds once exerciseIndex reaches getExerciseCount. Example with 3
        // exercises, 2 sets and the last rest disabled: work at exerciseIndex 3 with setIndex 1
        // skips the first branch and takes the second, showing break because 1 < 2; after the
        // break, nextSet and resetExerciseIndex lead back to work; the same point in set 2 shows
        // cool-down. Warm-up falls through to the last branch and shows work.
        int phase = timerViewModel.phase.get();
        boolean lastExercise = timerViewModel.exerciseIndex.get() >= timer.getExerciseCount();
        if (phase == 1 && !(lastExercise && timer.isLastRestDisabled())) {
            showPhase(2);
        } else if ((phase == 1 || phase == 2) && lastExercise) {
            showPhase(timerViewModel.setIndex.get() < timer.getSetCount() ? 3 : 4);
        } else if (phase == 2) {
            timerViewModel.nextExercise();
            showPhase(1);
        } else if (phase == 3) {
            timerViewModel.nextSet();
            timerViewModel.resetExerciseIndex();
            showPhase(1);
        } else {
            showPhase(1);
        }
    }

    /**
     * The workout's time left from the start of the current phase.
     */
    private long workoutTimeLeft() {
        // totalElapsed changes only when a phase closes, so during a phase this still counts all
        // of that phase; e.g. a 340000 ms workout after a 60000 ms warm-up gives 280000.
        return timer.getDuration() - timerViewModel.totalElapsed.get();
    }

    private void startTimer() {
        // Needs a connected countdownService. The service gets both the phase length and the
        // workout time left.
        countdownService.createTimer(timerViewModel.phaseDuration.get(), workoutTimeLeft());
        countdownService.start();
        timerViewModel.runState.set(2);
    }

    private void finishWorkout() {
        // Phase 5 has no duration; runState 4 makes the next play press start again from the first
        // phase.
        timerViewModel.setPhase(5, this);
        timerViewModel.runState.set(4);
        timerViewModel.animateProgressBar(binding.mProgressBar, binding.mPlayPauseFab);
        if (!visible) {
            notificationService.launchActivity(this);
        }
    }

    //------------------------------------------------------------------------------
    // Loader callbacks
    //------------------------------------------------------------------------------

    private final LoaderManager.LoaderCallbacks<Timer> timerCallbacks = new LoaderManager.LoaderCallbacks<Timer>() {

        @Override
        public Loader<Timer> onCreateLoader(int id, Bundle args) {
            // The args bundle is not used: the timer id comes from the launching intent's
            // "TimerID" extra, read as a Long.
            return new TimerByIdLoader(RunActivity.this, (Long) getIntent().getSerializableExtra("TimerID"));
        }

        @Override
        public void onLoadFinished(Loader<Timer> loader, Timer data) {
            // The loader would load again at each onStart: one result is enough.
            obtainLoaderManager().destroyLoader(0);
            // A missing timer sets the error state and leaves timer null, so the click handlers do
            // nothing.
            if (data == null) {
                timerViewModel.runState.set(0);
                return;
            }
            timer = data;
            // The timer and its name lists reach the binding and the view model before
            // showFirstPhase reads the phase durations.
            binding.setState(timer);
            timerViewModel.addExerciseNames(timer.getExerciseNames());
            timerViewModel.addSetNames(timer.getSetNames());
            showFirstPhase();
        }

        @Override
        public void onLoaderReset(Loader<Timer> loader) {
        }
    };

    //------------------------------------------------------------------------------
    // Service connections and callbacks
    //------------------------------------------------------------------------------

    private final ServiceConnection countdownConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to CountdownService.LocalBinder to reach the service object; the
            // listener is attached at once so the countdown's callbacks reach this activity.
            countdownService = ((CountdownService.LocalBinder) service).getService();
            countdownService.setListener(countdownListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            countdownService = null;
        }
    };

    private final ServiceConnection notificationConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            notificationService = ((NotificationService.LocalBinder) service).getService();
            notificationService.setCallback(actionCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            notificationService = null;
        }
    };

    private final CountdownService.CountdownListener countdownListener = new CountdownService.CountdownListener() {

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is the phase duration minus what the countdown reports as left; e.g.
            // 30000 ms with 12000 ms left gives 18000.
            timerViewModel.phaseElapsed.set((int) (timerViewModel.phaseDuration.get() - millisUntilFinished));
        }

        @Override
        public void onIntervalTick(long timeLeftMillis, long pauseTimeLeftMillis) {
            // Each interval tick refreshes the shown time, lets the beeper announce it when sound
            // is on, and pushes the same time and phase text to the notification.
            timerViewModel.timeLeft.set(timeLeftMillis);
            if (timerViewModel.soundOn.get()) {
                beeper.announceRemaining(timeLeftMillis, timerViewModel.phaseDuration.get(), timerViewModel.currentPhaseText());
            }
            notificationService.updateText(timerViewModel.formattedTimeLeft(), timerViewModel.notificationText(RunActivity.this));
        }

        @Override
        public void onFinish(long pauseTimeLeftMillis) {
            if (timerViewModel.soundOn.get()) {
                beeper.playBeep(RunActivity.this, pauseTimeLeftMillis);
            }
            // The phase is closed: tick() adds all of it to the total.
            timerViewModel.timeLeft.set(0);
            timerViewModel.tick();
            // Under one second in pauseTimeLeftMillis ends the workout; otherwise the next phase
            // starts at once.
            if (pauseTimeLeftMillis < 1000) {
                finishWorkout();
            } else {
                showNextPhase();
                // tick() has already added the closed phase to totalElapsed, so workoutTimeLeft()
                // here excludes it; false leaves the new countdown running.
                countdownService.restartTimer(timerViewModel.phaseDuration.get(), workoutTimeLeft(), false);
            }
        }
    };

    private final NotificationService.ActionCallback actionCallback = new NotificationService.ActionCallback() {

        @Override
        public void onActionChanged() {
            togglePlayPause();
        }

        @Override
        public void onReset() {
            resetAndHide();
        }
    };

    //------------------------------------------------------------------------------
    // Click handlers
    //------------------------------------------------------------------------------

    public void togglePlayPause() {
        if (timer == null) {
            return;
        }
        // State 0 (error) matches no case and does nothing. Ready creates a countdown, running
        // stops it, paused resumes the existing one with start(), and finished replays from the
        // first phase.
        switch (timerViewModel.runState.get()) {
            case 1:
                startTimer();
                break;
            case 2:
                countdownService.stop();
                timerViewModel.runState.set(3);
                break;
            case 3:
                countdownService.start();
                timerViewModel.runState.set(2);
                break;
            case 4:
                showFirstPhase();
                startTimer();
                break;
        }
    }

    public void resetAndHide() {
        if (timer == null) {
            return;
        }
        // Only a started countdown is stopped; the phases then reset and the notification is
        // hidden.
        if (countdownService.isStarted()) {
            countdownService.stop();
        }
        showFirstPhase();
        notificationService.hideNotification();
    }

    public void onRepeatPhase() {
        int state = timerViewModel.runState.get();
        // Only running (2) or paused (3) can repeat. totalElapsed is left alone, so
        // workoutTimeLeft() equals its value at the phase start.
        if (state == 2 || state == 3) {
            timerViewModel.phaseElapsed.set(0);
            timerViewModel.timeLeft.set(timerViewModel.phaseDuration.get());
            // A paused run restarts cancelled and waits for play.
            countdownService.restartTimer(timerViewModel.phaseDuration.get(), workoutTimeLeft(), state == 3);
        }
    }

    public void toggleSound() {
        timerViewModel.toggleSound();
    }

    //------------------------------------------------------------------------------
    // Lifecycle methods
    //------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding comes first: setSupportActionBar needs binding.mToolbar, and the binding
        // then gets this activity and the view model.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_run);
        setSupportActionBar(binding.mToolbar);
        setupActionBar();

        timerViewModel = new TimerViewModel();
        binding.setActivity(this);
        binding.setPresenter(timerViewModel);

        beeper = new Beeper(this);
        bindServices();
        // Loader id 0 is the id onLoadFinished destroys; nothing here orders the load result
        // against the service connections.
        obtainLoaderManager().initLoader(0, null, timerCallbacks);
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
        // The service may not be connected yet; hiding is then skipped.
        if (notificationService != null) {
            notificationService.hideNotification();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        int state = timerViewModel.runState.get();
        // Leaving the screen while running or paused shows a notification with the name, workout
        // time left and texts; the last argument is true only while running.
        if ((state == 2 || state == 3) && notificationService != null) {
            notificationService.showNotification(timer.getName(), workoutTimeLeft(), timerViewModel.formattedTimeLeft(),
                    timerViewModel.notificationText(this), state == 2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the beeper's volume and return true, which consumes them so the
        // default key handling does not run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                beeper.increaseVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                beeper.decreaseVolume();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown service is released only when connected; both connections are unbound
        // after that.
        beeper.release();
        if (countdownService != null) {
            countdownService.release();
        }
        unbindService(countdownConnection);
        unbindService(notificationConnection);
    }
}
