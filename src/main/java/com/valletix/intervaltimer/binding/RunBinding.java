/*
 * Drives the run screen from three inputs: a RunActivity that receives button clicks, a
 * TimerViewModel whose observable fields carry the live phase, indexes, times and flags, and a
 * Timer for the name and the set and exercise totals. Each setter or observable change ORs one
 * dirty bit and requests a rebind. executeBindings copies the bits, re-reads only the values whose
 * masks match, re-registers the observables it read, and then writes the affected views. The four
 * floating buttons share this object as their click callback, and onItemClick tells them apart by
 * the id each listener was built with.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.listener.ClickListener;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.ui.activity.RunActivity;
import com.valletix.intervaltimer.ui.model.TimerViewModel;
import com.valletix.intervaltimer.util.TimeUtil;
import com.valletix.intervaltimer.util.ViewBindings;

public class RunBinding extends RunBindingBase implements ClickListener.ClickCallback {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		// Slots 13 to 16 hold views found by id alone: the app bar, two label TextViews and the
		// phase layout.
		sViewsWithIds.put(R.id.appBar_run, 13);
		sViewsWithIds.put(R.id.reps_label, 14);
		sViewsWithIds.put(R.id.sets_label, 15);
		sViewsWithIds.put(R.id.phase_layout, 16);
	}

	private final TextView mTimeText;
	/**
	 * Bit 1 shifted left by the slot number marks that observable slot (slot 0 is 0x1, slot 11 is
	 * 0x800). 0x1000 marks a new activity, 0x2000 a new Timer, and 0x4000 a full refresh.
	 */
	private long mDirtyFlags = -1L;
	private final View.OnClickListener mClickListener1;
	private final View.OnClickListener mClickListener2;
	private final View.OnClickListener mClickListener3;
	private final View.OnClickListener mClickListener4;

	public RunBinding(DataBindingComponent bindingComponent, View root) {
		// 17 is the binding array length, slots 0 to 16.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
	}

	private RunBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 12 is the number of observable slots, 0 to 11, each used by one updateRegistration call;
		// the casts fix which array slot feeds which base-class field.
		super(bindingComponent, root, 12, (AppBarLayout) bindings[13],
		      (FloatingActionButton) bindings[8], (ProgressBar) bindings[7],
		      (LinearLayout) bindings[16], (FloatingActionButton) bindings[10],
		      (TextView) bindings[14], (TextView) bindings[2], (CoordinatorLayout) bindings[0],
		      (FloatingActionButton) bindings[11], (TextView) bindings[15],
		      (TextView) bindings[3], (FloatingActionButton) bindings[9], (TextView) bindings[4],
		      (TextView) bindings[5], (TextView) bindings[6], (Toolbar) bindings[1]);
		this.mSoundFab.setTag(null);
		this.mProgressBar.setTag(null);
		// mTimeText exists only in this class; the base has no field for it.
		this.mTimeText = (TextView) bindings[12];
		this.mTimeText.setTag(null);
		this.mRepeatFab.setTag(null);
		this.mExercisesText.setTag(null);
		this.mCoordinator.setTag(null);
		this.mPlayPauseFab.setTag(null);
		this.mSetsText.setTag(null);
		this.mResetFab.setTag(null);
		this.mTimeLeftText.setTag(null);
		this.mTitleText.setTag(null);
		this.mDetailText.setTag(null);
		this.mToolbar.setTag(null);
		setRootTag(root);
		// Ids 1 to 4 line up with the cases in onItemClick: 1 is the sound button, 2 reset, 3
		// repeat, 4 play/pause.
		this.mClickListener1 = new ClickListener(this, 1);
		this.mClickListener2 = new ClickListener(this, 2);
		this.mClickListener3 = new ClickListener(this, 3);
		this.mClickListener4 = new ClickListener(this, 4);
		// Sets 0x4000, which every mask in executeBindings includes, so the first pass sets the
		// listeners and reads every value.
		invalidateAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the slot passed to updateRegistration, and each case must cast to the
		// type registered there. The handler names do not match what is registered. Slot 0 is
		// exerciseIndex, 1 phaseDuration, 2 timeLeft, 3 phase, 4 phaseElapsed, 5 runState, 6 detailLabel, 7
		// totalElapsed, 8 soundOn, 9 setIndex, 10 the presenter itself, 11 phaseLabel.
		switch (localFieldId) {
			case 0:
				return onChangeRepsObservable((ObservableInt) object, fieldId);
			case 1:
				return onChangeSetsObservable((ObservableInt) object, fieldId);
			case 2:
				return onChangeElapsedObservable((ObservableLong) object, fieldId);
			case 3:
				return onChangePhaseObservable((ObservableInt) object, fieldId);
			case 4:
				return onChangeProgressObservable((ObservableInt) object, fieldId);
			case 5:
				return onChangeRoundObservable((ObservableInt) object, fieldId);
			case 6:
				return onChangeLabelObservable((ObservableField<String>) object, fieldId);
			case 7:
				return onChangeTotalObservable((ObservableLong) object, fieldId);
			case 8:
				return onChangeActiveObservable((ObservableBoolean) object, fieldId);
			case 9:
				return onChangeCountObservable((ObservableInt) object, fieldId);
			case 10:
				return onChangePresenterObservable((TimerViewModel) object, fieldId);
			case 11:
				return onChangeNameObservable((ObservableField<String>) object, fieldId);
		}
		return false;
	}

	/**
	 * Each handler from here to onChangeNameObservable follows one pattern: fieldId 0 sets its
	 * slot's bit and returns true; other ids return false.
	 */
	private boolean onChangeRepsObservable(ObservableInt Reps, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x1L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeSetsObservable(ObservableInt Sets, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x2L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeElapsedObservable(ObservableLong Elapsed, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x4L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangePhaseObservable(ObservableInt Phase, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x8L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeProgressObservable(ObservableInt Progress, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x10L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeRoundObservable(ObservableInt Round, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x20L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeLabelObservable(ObservableField<String> Label, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x40L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeTotalObservable(ObservableLong Total, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x80L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeActiveObservable(ObservableBoolean Active, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x100L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeCountObservable(ObservableInt Count, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x200L;
				}
				return true;
		}
		return false;
	}

	/**
	 * Slot 10 is registered by setPresenter. Its bit 0x400 is part of every presenter-reading
	 * mask, so a change notified by the TimerViewModel itself re-reads all of its fields.
	 */
	private boolean onChangePresenterObservable(TimerViewModel Presenter, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x400L;
				}
				return true;
		}
		return false;
	}

	private boolean onChangeNameObservable(ObservableField<String> Name, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x800L;
				}
				return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		// Copy and clear in one locked step; a change marked after this keeps its bit for the next
		// pass.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		// The three inputs are copied to locals once, so a setter running mid-pass does not change
		// which objects this pass reads.
		RunActivity activity = this.mActivity;
		TimerViewModel presenter = this.mPresenter;
		Timer viewModel = this.mViewModel;
		// Each local keeps its default (null, 0 or false) when the presenter or the observable is
		// missing, and that default is what reaches the view.
		ObservableInt activityPresenterSetsObservable1 = null;
		int activityPresenterSetsObservableGet = 0;
		String javaLangStringActivityPresenterRepsGet = null;
		ObservableInt activityPresenterProgressObservable1 = null;
		int activityPresenterProgressObservableGet1 = 0;
		ObservableLong activityPresenterElapsedObservable1 = null;
		long activityPresenterElapsedObservableGet = 0L;
		String timeUtilFormatDurationActivityPresenterElapsedGet = null;
		ObservableInt activityPresenterPhaseObservable = null;
		int activityPresenterPhaseObservableGet = 0;
		boolean activityPresenterPhaseObservableGetJavaLangObjectNull = false;
		ObservableInt activityPresenterRoundCountObservable1 = null;
		int activityPresenterRoundCountObservableGet = 0;
		int activityPresenterRoundCountObservableGet1 = 0;
		ObservableInt activityPresenterCountObservable1 = null;
		int activityPresenterCountObservableGet = 0;
		ObservableField<String> activityPresenterLabelObservable1 = null;
		String activityPresenterLabelGetString = null;
		ObservableLong activityPresenterTotalObservable1 = null;
		long activityPresenterTotalObservableGet = 0L;
		String timeUtilFormatDurationActivityPresenterTotalGet = null;
		ObservableBoolean activityPresenterActiveObservable1 = null;
		boolean activityPresenterActiveObservableGet = false;
		ObservableInt activityPresenterRepsObservable1 = null;
		int activityPresenterRepsObservableGet = 0;
		String activityPresenterRepsObservableGetJavaLangStringActivityPresenterRepsGet = null;
		ObservableField<String> activityPresenterName1 = null;
		String activityPresenterNameGetString = null;
		String activityViewModelName = null;
		boolean activityViewModelJavaLangObjectNull = false;
		int activityViewModelCycles = 0;
		String activityPresenterRepsObservableGetJavaLangStringActivityViewModelCycles = null;
		int activityViewModelRounds = 0;
		String javaLangStringActivityPresenterSetsGetJavaLangStringActivityViewModelRounds = null;
		// 0x6fff is every bit except 0x1000: mActivity is only read when a button is clicked, so
		// setActivity alone redraws nothing.
		if ((dirtyFlags & 0x6fffL) != 0) {

			// A null presenter reads as index 0, giving "0/". For example, exerciseIndex 2 gives "2/".
			if ((dirtyFlags & 0x6401L) != 0) {
				// read presenter.exerciseIndex
				activityPresenterSetsObservable1 = (presenter != null) ? presenter.exerciseIndex : null;
				// Each block's mask is 0x4400 (full refresh or new presenter) plus its slot's own
				// bit, and updateRegistration moves that slot's listener to the current
				// presenter's field, or clears it when there is none.
				updateRegistration(0, activityPresenterSetsObservable1);

				if (activityPresenterSetsObservable1 != null) {
					// read presenter.exerciseIndex.get()
					activityPresenterSetsObservableGet = activityPresenterSetsObservable1.get();
				}

				// read (presenter.exerciseIndex.get()) + ("/")
				javaLangStringActivityPresenterRepsGet = ((activityPresenterSetsObservableGet) + ("/"));
			}
			if ((dirtyFlags & 0x4402L) != 0) {
				// read presenter.phaseDuration
				activityPresenterProgressObservable1 = (presenter != null) ? presenter.phaseDuration : null;
				// A missing presenter leaves 0, which then becomes the bar's max.
				updateRegistration(1, activityPresenterProgressObservable1);

				if (activityPresenterProgressObservable1 != null) {
					// read presenter.phaseDuration.get()
					activityPresenterProgressObservableGet1 = activityPresenterProgressObservable1.get();
				}
			}
			if ((dirtyFlags & 0x4404L) != 0) {
				// read presenter.timeLeft
				activityPresenterElapsedObservable1 = (presenter != null) ? presenter.timeLeft : null;
				// A missing presenter formats 0 for mTimeLeftText.
				updateRegistration(2, activityPresenterElapsedObservable1);

				if (activityPresenterElapsedObservable1 != null) {
					// read presenter.timeLeft.get()
					activityPresenterElapsedObservableGet = activityPresenterElapsedObservable1.get();
				}

				// read TimeUtil.formatDuration(presenter.timeLeft.get())
				timeUtilFormatDurationActivityPresenterElapsedGet = TimeUtil.formatDuration(activityPresenterElapsedObservableGet);
			}
			// The flag is false only when phase is exactly 5; it drives mDetailText's visibility
			// below.
			if ((dirtyFlags & 0x4408L) != 0) {
				// read presenter.phase
				activityPresenterPhaseObservable = (presenter != null) ? presenter.phase : null;
				// A missing presenter reads as phase 0, which gives true.
				updateRegistration(3, activityPresenterPhaseObservable);

				if (activityPresenterPhaseObservable != null) {
					// read presenter.phase.get()
					activityPresenterPhaseObservableGet = activityPresenterPhaseObservable.get();
				}

				// read (presenter.phase.get()) != (5)
				activityPresenterPhaseObservableGetJavaLangObjectNull = ((activityPresenterPhaseObservableGet) != (5));
			}
			if ((dirtyFlags & 0x4410L) != 0) {
				// read presenter.phaseElapsed
				activityPresenterRoundCountObservable1 = (presenter != null) ? presenter.phaseElapsed : null;
				updateRegistration(4, activityPresenterRoundCountObservable1);

				if (activityPresenterRoundCountObservable1 != null) {
					// read presenter.phaseElapsed.get()
					activityPresenterRoundCountObservableGet = activityPresenterRoundCountObservable1.get();
					// The value is copied to a second local, which is the one passed to
					// setProgress; both stay 0 when the field is missing.
					activityPresenterRoundCountObservableGet1 = activityPresenterRoundCountObservableGet;
				}
			}
			if ((dirtyFlags & 0x4420L) != 0) {
				// read presenter.runState
				activityPresenterCountObservable1 = (presenter != null) ? presenter.runState : null;
				// The int is passed as-is to ViewBindings.setRunFabIcon below.
				updateRegistration(5, activityPresenterCountObservable1);

				if (activityPresenterCountObservable1 != null) {
					// read presenter.runState.get()
					activityPresenterCountObservableGet = activityPresenterCountObservable1.get();
				}
			}
			if ((dirtyFlags & 0x4440L) != 0) {
				// read presenter.detailLabel
				activityPresenterLabelObservable1 = (presenter != null) ? presenter.detailLabel : null;
				// A missing presenter leaves mDetailText's text null.
				updateRegistration(6, activityPresenterLabelObservable1);

				if (activityPresenterLabelObservable1 != null) {
					// read presenter.detailLabel.get()
					activityPresenterLabelGetString = activityPresenterLabelObservable1.get();
				}
			}
			// totalElapsed, not timeLeft, is what mTimeText shows.
			if ((dirtyFlags & 0x4480L) != 0) {
				// read presenter.totalElapsed
				activityPresenterTotalObservable1 = (presenter != null) ? presenter.totalElapsed : null;
				// Slot 7's value is what mTimeText shows after formatting.
				updateRegistration(7, activityPresenterTotalObservable1);

				if (activityPresenterTotalObservable1 != null) {
					// read presenter.totalElapsed.get()
					activityPresenterTotalObservableGet = activityPresenterTotalObservable1.get();
				}

				// read TimeUtil.formatDuration(presenter.totalElapsed.get())
				timeUtilFormatDurationActivityPresenterTotalGet = TimeUtil.formatDuration(activityPresenterTotalObservableGet);
			}
			if ((dirtyFlags & 0x4500L) != 0) {
				// read presenter.soundOn
				activityPresenterActiveObservable1 = (presenter != null) ? presenter.soundOn : null;
				// A missing presenter leaves false for setAudioIcon.
				updateRegistration(8, activityPresenterActiveObservable1);

				if (activityPresenterActiveObservable1 != null) {
					// read presenter.soundOn.get()
					activityPresenterActiveObservableGet = activityPresenterActiveObservable1.get();
				}
			}
			// 0x6600 adds the Timer bit 0x2000 to setIndex's bit 0x200, because a new Timer needs
			// this prefix to rebuild the sets text.
			if ((dirtyFlags & 0x6600L) != 0) {
				// read presenter.setIndex
				activityPresenterRepsObservable1 = (presenter != null) ? presenter.setIndex : null;
				updateRegistration(9, activityPresenterRepsObservable1);

				if (activityPresenterRepsObservable1 != null) {
					// read presenter.setIndex.get()
					activityPresenterRepsObservableGet = activityPresenterRepsObservable1.get();
				}

				// read (presenter.setIndex.get()) + ("/")
				activityPresenterRepsObservableGetJavaLangStringActivityPresenterRepsGet = ((activityPresenterRepsObservableGet) + ("/"));
			}

			// 0x4c00 is full refresh, new presenter or a phaseLabel change.
			if ((dirtyFlags & 0x4c00L) != 0) {
				// read presenter.phaseLabel
				activityPresenterName1 = (presenter != null) ? presenter.phaseLabel : null;
				updateRegistration(11, activityPresenterName1);

				if (activityPresenterName1 != null) {
					// read presenter.phaseLabel.get()
					activityPresenterNameGetString = activityPresenterName1.get();
				}
			}
		}
		// A null Timer gives name null and counts 0. For example, exerciseIndex 2 with exerciseCount 5
		// gives "2/5", and setIndex 3 with setCount 8 gives "3/8".
		if ((dirtyFlags & 0x6601L) != 0) {

			// 0x6000 is full refresh or a new Timer; the name and the sound button's visibility do
			// not depend on the presenter.
			if ((dirtyFlags & 0x6000L) != 0) {
				// read viewModel.name
				activityViewModelName = (viewModel != null) ? viewModel.getName() : null;

				// read (viewModel) != (null)
				activityViewModelJavaLangObjectNull = ((viewModel) != (null));
			}
			// When only setIndex changed, the Timer's setCount is read again so the joined text is
			// complete.
			if ((dirtyFlags & 0x6600L) != 0) {
				// read viewModel.setCount
				activityViewModelCycles = (viewModel != null) ? viewModel.getSetCount() : 0;

				// read (presenter.setIndex.get() + "/") + (viewModel.setCount)
				activityPresenterRepsObservableGetJavaLangStringActivityViewModelCycles = ((activityPresenterRepsObservableGetJavaLangStringActivityPresenterRepsGet) + (activityViewModelCycles));
			}
			if ((dirtyFlags & 0x6401L) != 0) {
				// read viewModel.exerciseCount
				activityViewModelRounds = (viewModel != null) ? viewModel.getExerciseCount() : 0;
			}

			// This mask must stay equal to the exercise prefix block's 0x6401; otherwise the join
			// could run on a pass where the prefix was never computed and would start with "null".
			if ((dirtyFlags & 0x6401L) != 0) {
				// read (presenter.exerciseIndex.get() + "/") + (viewModel.exerciseCount)
				javaLangStringActivityPresenterSetsGetJavaLangStringActivityViewModelRounds = ((javaLangStringActivityPresenterRepsGet) + (activityViewModelRounds));
			}
		}
		// The listeners are final, so setting them on the full refresh is enough.
		if ((dirtyFlags & 0x4000L) != 0) {
			this.mSoundFab.setOnClickListener(this.mClickListener1);
			this.mRepeatFab.setOnClickListener(this.mClickListener3);
			this.mPlayPauseFab.setOnClickListener(this.mClickListener4);
			this.mResetFab.setOnClickListener(this.mClickListener2);
		}
		// soundOn picks the sound button's icon through ViewBindings.setAudioIcon.
		if ((dirtyFlags & 0x4500L) != 0) {
			ViewBindings.setAudioIcon(this.mSoundFab, activityPresenterActiveObservableGet);
		}
		if ((dirtyFlags & 0x6000L) != 0) {
			// The sound button's visibility follows whether a Timer is set, and the toolbar title
			// is the Timer's name, null when there is none.
			ViewBindings.setVisibility(this.mSoundFab, activityViewModelJavaLangObjectNull);
			this.mToolbar.setTitle(activityViewModelName);
		}
		// Max and secondary progress both come from phaseDuration. Primary progress comes from
		// phaseElapsed.
		if ((dirtyFlags & 0x4402L) != 0) {
			// For example, phaseDuration 30 and phaseElapsed 12 give a bar at 12 of 30, with the
			// secondary layer spanning the whole bar.
			this.mProgressBar.setMax(activityPresenterProgressObservableGet1);
			this.mProgressBar.setSecondaryProgress(activityPresenterProgressObservableGet1);
		}
		if ((dirtyFlags & 0x4410L) != 0) {
			this.mProgressBar.setProgress(activityPresenterRoundCountObservableGet1);
		}
		if ((dirtyFlags & 0x4480L) != 0) {
			TextViewBindingAdapter.setText(this.mTimeText, timeUtilFormatDurationActivityPresenterTotalGet);
		}
		if ((dirtyFlags & 0x6401L) != 0) {
			TextViewBindingAdapter.setText(this.mExercisesText, javaLangStringActivityPresenterSetsGetJavaLangStringActivityViewModelRounds);
		}
		if ((dirtyFlags & 0x4420L) != 0) {
			// runState picks the play/pause button's icon; soundOn picks the sound button's
			// icon.
			ViewBindings.setRunFabIcon(this.mPlayPauseFab, activityPresenterCountObservableGet);
		}
		if ((dirtyFlags & 0x6600L) != 0) {
			TextViewBindingAdapter.setText(this.mSetsText, activityPresenterRepsObservableGetJavaLangStringActivityViewModelCycles);
		}
		if ((dirtyFlags & 0x4404L) != 0) {
			TextViewBindingAdapter.setText(this.mTimeLeftText, timeUtilFormatDurationActivityPresenterElapsedGet);
		}
		if ((dirtyFlags & 0x4c00L) != 0) {
			TextViewBindingAdapter.setText(this.mTitleText, activityPresenterNameGetString);
		}
		if ((dirtyFlags & 0x4440L) != 0) {
			TextViewBindingAdapter.setText(this.mDetailText, activityPresenterLabelGetString);
		}
		if ((dirtyFlags & 0x4408L) != 0) {
			ViewBindings.setVisibility(this.mDetailText, activityPresenterPhaseObservableGetJavaLangObjectNull);
		}
	}

	/**
	 * A click before setActivity is dropped. Position 4 toggles play/pause, 2 resets and hides, 3
	 * repeats the phase, and 1 turns the sound on or off.
	 */
	@Override
	public final void onItemClick(int position, View v) {
		// Each case reads mActivity at click time, so whichever activity is current gets the call;
		// ids outside 1 to 4 do nothing.
		boolean activityNull1 = false;

		switch (position) {
			case 4: {
				RunActivity presenter = this.mActivity;
				activityNull1 = (presenter) != (null);
				if (activityNull1) {
					presenter.togglePlayPause();
				}
				break;
			}
			case 2: {
				RunActivity presenter = this.mActivity;
				activityNull1 = (presenter) != (null);
				if (activityNull1) {
					presenter.resetAndHide();
				}
				break;
			}
			case 3: {
				RunActivity presenter = this.mActivity;
				activityNull1 = (presenter) != (null);
				if (activityNull1) {
					presenter.onRepeatPhase();
				}
				break;
			}
			case 1: {
				RunActivity presenter = this.mActivity;
				activityNull1 = (presenter) != (null);
				if (activityNull1) {
					presenter.toggleSound();
				}
				break;
			}
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any set bit counts, including 0x1000, even though executeBindings draws nothing for
			// it.
			if (this.mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Ids must match the ones the setters pass to notifyPropertyChanged: 6 for the activity,
		// 11 for the presenter and 12 for the state.
		switch (variableId) {
			case 6:
				setActivity((RunActivity) variable);
				return true;
			case 11:
				setPresenter((TimerViewModel) variable);
				return true;
			case 12:
				setState((Timer) variable);
				return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assignment is enough because 0x4000 is in every mask executeBindings tests.
			this.mDirtyFlags = 0x4000L;
		}
		requestRebind();
	}

	@Override
	public void setActivity(RunActivity Activity) {
		this.mActivity = Activity;
		synchronized (this) {
			this.mDirtyFlags |= 0x1000L;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	public void setPresenter(TimerViewModel Presenter) {
		// The same call drops the listener on the old presenter and registers the new one in slot
		// 10, so later notices from the new presenter set 0x400.
		updateRegistration(10, Presenter);
		this.mPresenter = Presenter;
		synchronized (this) {
			this.mDirtyFlags |= 0x400L;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}

	@Override
	public void setState(Timer State) {
		// Bit 0x2000 rebuilds the toolbar name, the sound button's visibility and both count
		// texts.
		this.mViewModel = State;
		synchronized (this) {
			this.mDirtyFlags |= 0x2000L;
		}
		notifyPropertyChanged(12);
		super.requestRebind();
	}

}
