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
 * view: mSetsLabel gets the set/round text, mSetsText the rep/cycle text, mPhaseText the elapsed
 * time and mElapsedText the detail label.
 */
public abstract class RunBindingBase extends ViewDataBinding {

	public final AppBarLayout mAppBar;

	public final FloatingActionButton mPrimaryFab;

	public final ProgressBar mProgressBar;

	public final LinearLayout mPhaseLayout;

	public final FloatingActionButton mStartFab;

	public final TextView mRepsLabel;

	public final TextView mSetsLabel;

	public final CoordinatorLayout mCoordinator;

	public final FloatingActionButton mStopFab;

	public final TextView mRepsText;

	public final TextView mSetsText;

	public final FloatingActionButton mNextFab;

	public final TextView mPhaseText;

	public final TextView mTitleText;

	public final TextView mElapsedText;

	public final Toolbar mToolbar;
	protected RunActivity mActivity;
	protected TimerViewModel mPresenter;
	protected Timer mViewModel;

	/**
	 * RunBinding passes views in exactly this parameter order, each cast from one Object array.
	 * Any reordering here must be matched there.
	 */
	protected RunBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
			AppBarLayout AppBar, FloatingActionButton PrimaryFab, ProgressBar ProgressBar,
			LinearLayout PhaseLayout, FloatingActionButton StartFab, TextView RepsLabel,
			TextView SetsLabel, CoordinatorLayout Coordinator, FloatingActionButton StopFab,
			TextView RepsText, TextView SetsText, FloatingActionButton NextFab,
			TextView PhaseText, TextView TitleText, TextView ElapsedText, Toolbar Toolbar) {
		super(bindingComponent, root, localFieldCount);
		this.mAppBar = AppBar;
		this.mPrimaryFab = PrimaryFab;
		this.mProgressBar = ProgressBar;
		this.mPhaseLayout = PhaseLayout;
		this.mStartFab = StartFab;
		this.mRepsLabel = RepsLabel;
		this.mSetsLabel = SetsLabel;
		this.mCoordinator = Coordinator;
		this.mStopFab = StopFab;
		this.mRepsText = RepsText;
		this.mSetsText = SetsText;
		this.mNextFab = NextFab;
		this.mPhaseText = PhaseText;
		this.mTitleText = TitleText;
		this.mElapsedText = ElapsedText;
		this.mToolbar = Toolbar;
	}

	public abstract void setActivity(RunActivity Activity);

	public abstract void setPresenter(TimerViewModel Presenter);

	public abstract void setState(Timer State);

}
