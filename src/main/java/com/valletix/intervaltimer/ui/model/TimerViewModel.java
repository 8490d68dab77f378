package com.valletix.intervaltimer.ui.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;
import android.support.design.widget.FloatingActionButton;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.util.ExerciseListJson;
import com.valletix.intervaltimer.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bindable state of a running timer.
 */
public class TimerViewModel extends BaseObservable {

	public final ObservableInt runState;
	public final ObservableInt exerciseIndex;
	public final ObservableInt setIndex;
	public final ObservableInt phaseElapsed;
	public final ObservableInt phase;
	public final ObservableInt phaseDuration;
	public final ObservableLong timeLeft;
	public final ObservableLong totalElapsed;
	public final ObservableField<String> phaseLabel;
	public final ObservableField<String> detailLabel;
	public final ObservableBoolean soundOn;
	/**
	 * Both lists are indexed through 1-based exerciseIndex and setIndex. resetAll leaves them
	 * untouched, so another add call appends after the existing entries.
	 */
	private final List<String> exerciseNames;
	private final List<String> setNames;

	public TimerViewModel() {
		runState = new ObservableInt(1);
		timeLeft = new ObservableLong();
		totalElapsed = new ObservableLong();
		phase = new ObservableInt();
		exerciseIndex = new ObservableInt(1);
		setIndex = new ObservableInt(1);
		phaseLabel = new ObservableField<>();
		detailLabel = new ObservableField<>();
		exerciseNames = new ArrayList<>();
		setNames = new ArrayList<>();
		phaseDuration = new ObservableInt();
		phaseElapsed = new ObservableInt();
		soundOn = new ObservableBoolean(true);
	}

	/**
	 * Phase codes: 0 warm-up, 1 work (current exercise name), 2 rest, 3 break, 4 cool-down, 5 finished;
	 * any other code gives an empty label.
	 */
	private String phaseName(Context context) {
		int resId;
		switch (phase.get()) {
			case 0:
				resId = R.string.phase_warm_up;
				break;
			case 2:
				resId = R.string.phase_rest;
				break;
			case 3:
				resId = R.string.phase_break;
				break;
			case 4:
				resId = R.string.phase_cool_down;
				break;
			case 5:
				resId = R.string.phase_finished;
				break;
			case 1:
				return currentExerciseName();
			default:
				return "";
		}
		return context.getString(resId);
	}

	private void resetSetIndex() {
		setIndex.set(1);
	}

	private void resetPhaseElapsed() {
		phaseElapsed.set(0);
	}

	public void addExerciseNames(String names) {
		exerciseNames.addAll(ExerciseListJson.fromJson(names));
	}

	private String currentExerciseName() {
		// exerciseIndex is 1-based and nextExercise does not bound it, so it must stay between 1 and
		// exerciseNames.size().
		return exerciseNames.get(exerciseIndex.get() - 1);
	}

	public void nextExercise() {
		exerciseIndex.set(exerciseIndex.get() + 1);
	}

	public void addSetNames(String names) {
		setNames.addAll(ExerciseListJson.fromJson(names));
	}

	private String currentSetName() {
		return setNames.get(setIndex.get() - 1);
	}

	public void nextSet() {
		setIndex.set(setIndex.get() + 1);
	}

	public void resetExerciseIndex() {
		exerciseIndex.set(1);
	}

	public void resetAll() {
		resetExerciseIndex();
		resetSetIndex();
		resetPhaseElapsed();
		runState.set(1);
	}

	public String notificationText(Context context) {
		// Warm-up and cool-down show only the label. Every other phase also needs a set name for
		// the current setIndex.
		if (phase.get() == 0 || phase.get() == 4) {
			return phaseLabel.get();
		} else {
			return context.getString(R.string.notification_message, phaseLabel.get(), currentSetName());
		}
	}

	public String currentPhaseText() {
		if (phase.get() == 1) {
			return currentExerciseName() + ", " + currentSetName();
		} else {
			return phaseLabel.get();
		}
	}

	public String formattedTimeLeft() {
		return TimeUtil.formatDuration(timeLeft.get());
	}

	public void setPhase(int phase, Context context) {
		// The phase must be stored before phaseName reads it. detailLabel needs a set name in
		// every phase, warm-up included.
		this.phase.set(phase);
		phaseLabel.set(phaseName(context));
		detailLabel.set(currentSetName());
	}

	/**
	 * Both values are cut to whole seconds first. Time left 12500 and phaseDuration 15000 give 12 and
	 * 15, so 3000 is added to totalElapsed; the amount is negative when phaseDuration is below the
	 * time left.
	 */
	public void tick() {
		int timeLeftSeconds = (int)(timeLeft.get() / 1000);
		int durationSeconds = phaseDuration.get() / 1000;
		int elapsedMillis = (durationSeconds - timeLeftSeconds) * 1000;
		totalElapsed.set(totalElapsed.get() + elapsedMillis);
		resetPhaseElapsed();
	}

	public void toggleSound() {
		soundOn.set(!soundOn.get());
	}

	/**
	 * The FAB stays disabled until the animation ends, so taps cannot start overlapping
	 * animations. With a single value, the animator runs from the bar's current progress to
	 * phaseDuration.get().
	 */
	public void animateProgressBar(ProgressBar progressBar, final FloatingActionButton fab) {
		fab.setEnabled(false);
		ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", phaseDuration.get());
		animation.setDuration(progressBar.getContext().getResources().getInteger(R.integer.anim_time_progressbar));
		animation.setInterpolator(new DecelerateInterpolator());
		animation.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				fab.setEnabled(true);
			}
		});
		animation.start();
	}
}
