/*
 * Declares the run screen's views as public final fields, filled once by the constructor in the
 * order of its parameters. It also keeps the three inputs the subclass reads when it rebinds: the
 * activity that receives button clicks, the TimerViewModel with the live values, and the Timer
 * with the totals. The three setters are abstract so that the subclass can mark its own dirty bits
 * and request a rebind when an input is replaced.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.ui.activity.RunActivity;
import com.valletix.intervaltimer.ui.model.TimerViewModel;

/**
 * Base for the run screen binding. Views are exposed as public fields. mPresenter is set through
 * setPresenter and mViewModel through setState. The subclass decides which value goes into which
 * view: mExercisesText gets the exercise count text, mSetsText the set count text, mTimeLeftText
 * the phase's time left and mDetailText the detail label.
 */
public abstract class RunBindingBase extends ViewDataBinding {

	public final AppBarLayout mAppBar;

	public final FloatingActionButton mSoundFab;

	public final ProgressBar mProgressBar;

	public final LinearLayout mPhaseLayout;

	public final FloatingActionButton mRepeatFab;

	public final TextView mSetsLabel;

	public final TextView mExercisesText;

	public final CoordinatorLayout mCoordinator;

	public final FloatingActionButton mPlayPauseFab;

	public final TextView mExercisesLabel;

	public final TextView mSetsText;

	public final FloatingActionButton mResetFab;

	public final TextView mTimeLeftText;

	public final TextView mTitleText;

	public final TextView mDetailText;

	public final Toolbar mToolbar;
	/**
	 * The subclass reads this only when a button is clicked, and a null value makes the click do
	 * nothing.
	 */
	protected RunActivity mActivity;
	/**
	 * Set only through setPresenter, which also registers it so that its own change notices
	 * trigger a rebind.
	 */
	protected TimerViewModel mPresenter;
	/**
	 * The Timer whose name and set and exercise counts the subclass shows; it stays null until
	 * setState is called.
	 */
	protected Timer mViewModel;

	/**
	 * Each view is stored exactly as passed. The subclass binds no values to the app bar, the
	 * phase layout or the two label views, so these are exposed only for direct use.
	 */
	protected RunBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
			AppBarLayout AppBar, FloatingActionButton SoundFab, ProgressBar ProgressBar,
			LinearLayout PhaseLayout, FloatingActionButton RepeatFab, TextView SetsLabel,
			TextView ExercisesText, CoordinatorLayout Coordinator, FloatingActionButton PlayPauseFab,
			TextView ExercisesLabel, TextView SetsText, FloatingActionButton ResetFab,
			TextView TimeLeftText, TextView TitleText, TextView DetailText, Toolbar Toolbar) {
		super(bindingComponent, root, localFieldCount);
		this.mAppBar = AppBar;
		this.mSoundFab = SoundFab;
		this.mProgressBar = ProgressBar;
		this.mPhaseLayout = PhaseLayout;
		this.mRepeatFab = RepeatFab;
		this.mSetsLabel = SetsLabel;
		this.mExercisesText = ExercisesText;
		this.mCoordinator = Coordinator;
		this.mPlayPauseFab = PlayPauseFab;
		this.mExercisesLabel = ExercisesLabel;
		this.mSetsText = SetsText;
		this.mResetFab = ResetFab;
		this.mTimeLeftText = TimeLeftText;
		this.mTitleText = TitleText;
		this.mDetailText = DetailText;
		this.mToolbar = Toolbar;
	}

	public abstract void setActivity(RunActivity Activity);

	public abstract void setPresenter(TimerViewModel Presenter);

	public abstract void setState(Timer State);

}
