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

	public final ObservableInt setCount;
	public final ObservableInt setIndex;
	public final ObservableInt repIndex;
	public final ObservableInt roundCount;
	public final ObservableInt phase;
	public final ObservableInt progress;
	public final ObservableLong elapsedTime;
	public final ObservableLong pausedTime;
	public final ObservableField<String> phaseLabel;
	public final ObservableField<String> detailLabel;
	public final ObservableBoolean running;
	/**
	 * Both lists are indexed through 1-based setIndex and repIndex. resetAll leaves them
	 * untouched, so another add call appends after the existing entries.
	 */
	private final List<String> setNames;
	private final List<String> repNames;

	public TimerViewModel() {
		setCount = new ObservableInt(1);
		elapsedTime = new ObservableLong();
		pausedTime = new ObservableLong();
		phase = new ObservableInt();
		setIndex = new ObservableInt(1);
		repIndex = new ObservableInt(1);
		phaseLabel = new ObservableField<>();
		detailLabel = new ObservableField<>();
		setNames = new ArrayList<>();
		repNames = new ArrayList<>();
		progress = new ObservableInt();
		roundCount = new ObservableInt();
		running = new ObservableBoolean(true);
	}

	/**
	 * Phase codes: 0 warm-up, 1 work (current set name), 2 rest, 3 break, 4 cool-down, 5 finished;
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
				return currentSetName();
			default:
				return "";
		}
		return context.getString(resId);
	}

	private void resetRepIndex() {
		repIndex.set(1);
	}

	private void resetRoundCount() {
		roundCount.set(0);
	}

	public void addSetNames(String names) {
		setNames.addAll(ExerciseListJson.fromJson(names));
	}

	private String currentSetName() {
		// setIndex is 1-based and nextSet does not bound it, so it must stay between 1 and
		// setNames.size().
		return setNames.get(setIndex.get() - 1);
	}

	public void nextSet() {
		setIndex.set(setIndex.get() + 1);
	}

	public void addRepNames(String names) {
		repNames.addAll(ExerciseListJson.fromJson(names));
	}

	private String currentRepName() {
		return repNames.get(repIndex.get() - 1);
	}

	public void nextRep() {
		repIndex.set(repIndex.get() + 1);
	}

	public void resetSetIndex() {
		setIndex.set(1);
	}

	public void resetAll() {
		resetSetIndex();
		resetRepIndex();
		resetRoundCount();
		setCount.set(1);
	}

	public String notificationText(Context context) {
		// Warm-up and cool-down show only the label. Every other phase also needs a rep name for
		// the current repIndex.
		if (phase.get() == 0 || phase.get() == 4) {
			return phaseLabel.get();
		} else {
			return context.getString(R.string.notification_message, phaseLabel.get(), currentRepName());
		}
	}

	public String currentPhaseText() {
		if (phase.get() == 1) {
			return currentSetName() + ", " + currentRepName();
		} else {
			return phaseLabel.get();
		}
	}

	public String formattedElapsed() {
		return TimeUtil.formatDuration(elapsedTime.get());
	}

	public void setPhase(int phase, Context context) {
		// The phase must be stored before phaseName reads it. detailLabel needs a rep name in
		// every phase, warm-up included.
		this.phase.set(phase);
		phaseLabel.set(phaseName(context));
		detailLabel.set(currentRepName());
	}

	/**
	 * Both values are cut to whole seconds first. Elapsed 12500 and progress 15000 give 12 and 15,
	 * so 3000 is added to pausedTime; the amount is negative when progress is behind elapsed.
	 */
	public void tick() {
		int elapsedFraction = (int)(elapsedTime.get() / 1000);
		int progressFraction = progress.get() / 1000;
		int pausedMillis = (progressFraction - elapsedFraction) * 1000;
		pausedTime.set(pausedTime.get() + pausedMillis);
		resetRoundCount();
	}

	public void toggleRunning() {
		running.set(!running.get());
	}

	/**
	 * The FAB stays disabled until the animation ends, so taps cannot start overlapping
	 * animations. With a single value, the animator runs from the bar's current progress to
	 * progress.get().
	 */
	public void animateProgressBar(ProgressBar progressBar, final FloatingActionButton fab) {
		fab.setEnabled(false);
		ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progress.get());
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
