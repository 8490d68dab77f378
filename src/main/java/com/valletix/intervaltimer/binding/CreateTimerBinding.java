/*
 * Keeps the timer-creation views in step with three bound variables (a CreateActivity, a
 * ScreenState and a TimerItem) and sends user input back to them. Setters and observed-field
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits, recomputes each value whose mask matches and writes just those views. In the
 * other direction, the inverse listeners copy checkbox, switch and text state into the TimerItem.
 * ClickListener and OffsetListener instances send clicks and app bar offsets through onItemClick
 * and onOffsetChanged to the activity, the item or the view model.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.listener.ClickListener;
import com.valletix.intervaltimer.listener.OffsetListener;
import com.valletix.intervaltimer.ui.activity.CreateActivity;
import com.valletix.intervaltimer.ui.model.ScreenState;
import com.valletix.intervaltimer.ui.model.TimerItem;
import com.valletix.intervaltimer.ui.view.CounterView;
import com.valletix.intervaltimer.util.TimeUtil;
import com.valletix.intervaltimer.util.ViewBindings;

public class CreateTimerBinding extends ActivityCreateBinding implements
		ClickListener.ClickCallback, OffsetListener.OffsetCallback {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Views that need a reference but no bound expression. They take slots 28–33, after the root
	 * and tagged views in slots 0–27, which is why mapBindings is asked for 34 slots.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.toolbar_layout_create_timer, 28);
		sViewsWithIds.put(R.id.toolbar_create_timer, 29);
		sViewsWithIds.put(R.id.timer_name_container, 30);
		sViewsWithIds.put(R.id.create_scroll_view, 31);
		sViewsWithIds.put(R.id.sub_header_reps, 32);
		sViewsWithIds.put(R.id.sub_header_sets, 33);
	}

	// write user input from the two-way bound views back to the timer item
	private InverseBindingListener cooldownCheckedAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			// The checkbox state goes to the item's cool-down flag, and executeBindings sets the
			// same box from that flag, so the two mirror each other.
			boolean checked = CreateTimerBinding.this.vibrateCheckBox.isChecked();
			TimerItem handler = CreateTimerBinding.this.handler;
			// With no item bound, the user's change stays only in the view; the same holds for the
			// other three inverse listeners.
			if (handler != null) {
				handler.setCoolDownEnabled(checked);
			}
		}
	};
	private InverseBindingListener skipLastRestCheckedAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean checked = CreateTimerBinding.this.repeatSwitch.isChecked();
			TimerItem handler = CreateTimerBinding.this.handler;
			if (handler != null) {
				handler.setLastRestDisabled(checked);
			}
		}
	};
	private InverseBindingListener nameTextAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			String text = TextViewBindingAdapter.getTextString(CreateTimerBinding.this.nameInput);
			TimerItem handler = CreateTimerBinding.this.handler;
			if (handler != null) {
				handler.setName(text);
			}
		}
	};
	private InverseBindingListener warmupCheckedAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean checked = CreateTimerBinding.this.autoStartCheckBox.isChecked();
			TimerItem handler = CreateTimerBinding.this.handler;
			if (handler != null) {
				handler.setWarmUpEnabled(checked);
			}
		}
	};

	/**
	 * Holds one bit per input: 0x1 setsFocused, 0x2 appBarExpanded, 0x4 repsFocused, 0x8 the whole
	 * item, 0x10 scrollFraction, 0x20 activity and 0x40 viewModel. Bits 0x80–0x40000 are single
	 * item properties (see onChangeItem), and 0x80000 means full rebind. The initial -1 is
	 * replaced by 0x80000 when the constructor calls invalidateAll.
	 */
	private long mDirtyFlags = -1;
	private final TextView repsText;
	private final TextView workTimeText;
	private final TextView restTimeText;
	private final TextView titleText;
	private final TextView setsText;
	private final TextView setRestTimeText;
	private final TextView cooldownTimeText;
	private final LinearLayout headerLayout;
	private final TextView headerTimeText;
	private final TextView warmupTimeText;
	private final AppBarLayout.OnOffsetChangedListener appBarListener;
	private final android.view.View.OnClickListener backClickListener;
	private final android.view.View.OnClickListener fabClickListener;
	private final android.view.View.OnClickListener minusRepsClickListener;
	private final android.view.View.OnClickListener minusSetsClickListener;
	private final android.view.View.OnClickListener nameClickListener;
	private final android.view.View.OnClickListener plusRepsClickListener;
	private final android.view.View.OnClickListener plusSetsClickListener;
	private final android.view.View.OnClickListener repeatClickListener;
	private final android.view.View.OnClickListener soundClickListener;
	private final android.view.View.OnClickListener startClickListener;
	private final android.view.View.OnClickListener timeClickListener;
	private final android.view.View.OnClickListener vibrateClickListener;

	public CreateTimerBinding(DataBindingComponent bindingComponent, View root) {
		// mapBindings fills the array with the root at index 0, the tagged views at 1–27 and the
		// sViewsWithIds views at 28–33. The private constructor then casts each slot to its view
		// type.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
	}

	private CreateTimerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 5 is the number of observed local fields, ids 0–4, which onFieldChange dispatches on.
		super(bindingComponent, root, 5, (AppBarLayout) bindings[1],
				(LinearLayout) bindings[22], (CheckBox) bindings[25],
				(LinearLayout) bindings[26], (CoordinatorLayout) bindings[0],
				(NestedScrollView) bindings[31], (LinearLayout) bindings[12],
				(LinearLayout) bindings[16], (SwitchCompat) bindings[17],
				(LinearLayout) bindings[18], (LinearLayout) bindings[24],
				(LinearLayout) bindings[9], (CounterView) bindings[11],
				(LinearLayout) bindings[14], (LinearLayout) bindings[19],
				(CounterView) bindings[21], (TextView) bindings[32],
				(TextView) bindings[33], (TextInputLayout) bindings[30],
				(TextInputEditText) bindings[5], (Toolbar) bindings[29],
				(CollapsingToolbarLayout) bindings[28], (CheckBox) bindings[6],
				(LinearLayout) bindings[7]);

		// The tags were only needed so mapBindings could locate these views; they are cleared once
		// the references are held.
		appBar.setTag(null);
		panelLayout.setTag(null);
		vibrateCheckBox.setTag(null);
		cooldownLayout.setTag(null);
		coordinator.setTag(null);
		workLayout.setTag(null);
		intervalLayout.setTag(null);
		repeatSwitch.setTag(null);

		repsText = (TextView) bindings[10];
		repsText.setTag(null);

		workTimeText = (TextView) bindings[13];
		workTimeText.setTag(null);

		restTimeText = (TextView) bindings[15];
		restTimeText.setTag(null);

		titleText = (TextView) bindings[2];
		titleText.setTag(null);

		setsText = (TextView) bindings[20];
		setsText.setTag(null);

		setRestTimeText = (TextView) bindings[23];
		setRestTimeText.setTag(null);

		cooldownTimeText = (TextView) bindings[27];
		cooldownTimeText.setTag(null);

		headerLayout = (LinearLayout) bindings[3];
		headerLayout.setTag(null);

		headerTimeText = (TextView) bindings[4];
		headerTimeText.setTag(null);

		warmupTimeText = (TextView) bindings[8];
		warmupTimeText.setTag(null);

		buttonLayout.setTag(null);
		rootLayout.setTag(null);
		cyclesLayout.setTag(null);
		cyclesCounter.setTag(null);
		restLayout.setTag(null);
		repeatLayout.setTag(null);
		setsCounter.setTag(null);
		nameInput.setTag(null);
		autoStartCheckBox.setTag(null);
		warmupLayout.setTag(null);

		// Stores this binding on the root view so the binding can be retrieved from that view
		// later.
		this.setRootTag(root);
		// Each source id selects an onItemClick case, not the view named by the field.
		// executeBindings decides where each listener goes: fabClickListener (10) goes on
		// panelLayout and opens the set rest time, and backClickListener (8) goes on
		// buttonLayout.
		appBarListener = new OffsetListener(this, 1);
		backClickListener = new ClickListener(this, 8);
		repeatClickListener = new ClickListener(this, 12);
		minusRepsClickListener = new ClickListener(this, 7);
		plusRepsClickListener = new ClickListener(this, 13);
		minusSetsClickListener = new ClickListener(this, 6);
		fabClickListener = new ClickListener(this, 10);
		plusSetsClickListener = new ClickListener(this, 5);
		soundClickListener = new ClickListener(this, 11);
		timeClickListener = new ClickListener(this, 4);
		nameClickListener = new ClickListener(this, 3);
		startClickListener = new ClickListener(this, 9);
		vibrateClickListener = new ClickListener(this, 2);
		// Sets the full-rebind bit, so the first executeBindings computes every value and installs
		// all listeners.
		invalidateAll();
	}

	/**
	 * Turns a change in a registered observable into its dirty bit. Returning true makes the base
	 * class request a rebind. localFieldId is the slot passed to updateRegistration: 0–2 and 4 are
	 * view model fields, and 3 is the timer item.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object,
			int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeSetsFocused((ObservableBoolean) object, fieldId);
		case 1:
			return onChangeAppBarExpanded((ObservableBoolean) object, fieldId);
		case 2:
			return onChangeRepsFocused((ObservableBoolean) object, fieldId);
		case 3:
			return onChangeItem((TimerItem) object, fieldId);
		case 4:
			return onChangeScrollFraction((ObservableFloat) object, fieldId);
		}
		return false;
	}

	private boolean onChangeSetsFocused(
			ObservableBoolean object, int fieldId) {
		// Property id 0 means the whole observable changed, which is what an observable field
		// reports when its value is set; any other id is ignored.
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeScrollFraction(
			ObservableFloat object, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x10L;
			}
			return true;
		}
		return false;
	}

	// fieldId values are the property ids of the timer item
	private boolean onChangeItem(TimerItem object, int fieldId) {
		// Id 0 marks 0x8, which every item mask in executeBindings contains, so all item views
		// refresh; each other id marks one bit. For example, id 15 sets 0x800, which only the reps
		// mask 0x80808 matches, so repsText and cyclesCounter update and nameInput is left alone.
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		if (fieldId == 5) {
			synchronized (this) {
				mDirtyFlags |= 0x80L;
			}
			return true;
		}
		if (fieldId == 18) {
			synchronized (this) {
				mDirtyFlags |= 0x100L;
			}
			return true;
		}
		if (fieldId == 19) {
			synchronized (this) {
				mDirtyFlags |= 0x200L;
			}
			return true;
		}
		if (fieldId == 13) {
			synchronized (this) {
				mDirtyFlags |= 0x400L;
			}
			return true;
		}
		if (fieldId == 15) {
			synchronized (this) {
				mDirtyFlags |= 0x800L;
			}
			return true;
		}
		if (fieldId == 14) {
			synchronized (this) {
				mDirtyFlags |= 0x1000L;
			}
			return true;
		}
		if (fieldId == 4) {
			synchronized (this) {
				mDirtyFlags |= 0x2000L;
			}
			return true;
		}
		if (fieldId == 10) {
			synchronized (this) {
				mDirtyFlags |= 0x4000L;
			}
			return true;
		}
		if (fieldId == 17) {
			synchronized (this) {
				mDirtyFlags |= 0x8000L;
			}
			return true;
		}
		if (fieldId == 16) {
			synchronized (this) {
				mDirtyFlags |= 0x10000L;
			}
			return true;
		}
		if (fieldId == 1) {
			synchronized (this) {
				mDirtyFlags |= 0x20000L;
			}
			return true;
		}
		if (fieldId == 8) {
			synchronized (this) {
				mDirtyFlags |= 0x40000L;
			}
			return true;
		}
		// Unlisted property ids return false and request no rebind.
		return false;
	}

	private boolean onChangeAppBarExpanded(
			ObservableBoolean object, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeRepsFocused(
			ObservableBoolean object, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}

	/**
	 * appBarListener is the only OffsetListener created here, so sourceId is not checked. Offsets
	 * are dropped while no view model is set.
	 */
	@Override
	public final void onOffsetChanged(int sourceId,
			AppBarLayout appBarLayout, int verticalOffset) {
		ScreenState viewModel = this.viewModel;
		if (viewModel != null) {
			viewModel.onAppBarOffsetChanged(appBarLayout, verticalOffset);
		}
	}

	/**
	 * Dispatches on the source id given to each ClickListener in the constructor and hands the
	 * clicked view on unchanged.
	 */
	@Override
	public final void onItemClick(int sourceId, View view) {
		boolean handlerInvoke;
		long handlerGetter;
		switch (sourceId) {
		// Comes from autoStartCheckBox. CompoundButton toggles before running its click listeners,
		// so warmupCheckedAttrChanged has already stored the new state, and the value read here
		// matches the box.
		case 2:
			if (activity != null && handler != null) {
				handlerInvoke = handler.isWarmUpEnabled();
			} else {
				return;
			}
			activity.onCheckedChanged(view, handlerInvoke);
			break;
		// Comes from warmupLayout. The picker opens seeded with the current warm-up duration, and
		// only when both an activity and an item are set.
		case 3:
			if (activity != null && handler != null) {
				handlerGetter = handler.getWarmUpDuration();
				activity.showDurationPicker(view, handlerGetter);
			}
			return;
		// Comes from cyclesLayout; case 9 does the same from repeatLayout.
		case 4: {
			ScreenState viewModel = this.viewModel;
			if (viewModel != null) {
				viewModel.onContainerClicked(view);
			}
			break;
		}
		// Comes from workLayout; case 6 comes from restLayout and case 13 from cooldownLayout,
		// each seeding the picker with its own duration.
		case 5:
			if (activity != null && handler != null) {
				handlerGetter = handler.getWorkDuration();
				activity.showDurationPicker(view, handlerGetter);
			}
			return;
		case 6:
			if (activity != null && handler != null) {
				handlerGetter = handler.getRestDuration();
				activity.showDurationPicker(view, handlerGetter);
			}
			return;
		// Comes from intervalLayout and flips the last-rest flag. repeatSwitch is redrawn on the
		// next pass whose flags meet mask 0x84008, for example when the item reports property 10.
		case 7:
			if (handler != null) {
				handler.setLastRestDisabled(!handler.isLastRestDisabled());
			}
			return;
		case 8:
			if (activity != null) {
				activity.showExerciseRenameDialog();
			}
			return;
		case 9: {
			ScreenState viewModel = this.viewModel;
			if (viewModel != null) {
				viewModel.onContainerClicked(view);
			}
			break;
		}
		case 10:
			if (activity != null && handler != null) {
				handlerGetter = handler.getBreakDuration();
				activity.showDurationPicker(view, handlerGetter);
			}
			return;
		// Comes from rootLayout.
		case 11:
			if (activity != null) {
				activity.showSetRenameDialog();
			}
			return;
		// Same pattern as case 2, for vibrateCheckBox and the item's cool-down flag.
		case 12:
			if (activity != null && handler != null) {
				handlerInvoke = handler.isCoolDownEnabled();
			} else {
				return;
			}
			activity.onCheckedChanged(view, handlerInvoke);
			break;
		case 13:
			if (activity != null && handler != null) {
				handlerGetter = handler.getCoolDownDuration();
				activity.showDurationPicker(view, handlerGetter);
			}
			return;
		}
	}

	/**
	 * Uses variable ids 6 for activity, 2 for view model and 12 for handler. Any other id returns
	 * false, meaning the variable is not used by this binding.
	 */
	@Override
	public boolean setVariable(int variableId, Object variable) {
		switch (variableId) {
		case 6:
			setActivity((CreateActivity) variable);
			return true;
		case 2:
			setViewModel((ScreenState) variable);
			return true;
		case 12:
			setHandler((TimerItem) variable);
			return true;
		}
		return false;
	}

	/**
	 * Only bit 0x20 is set. onItemClick reads the activity fresh on each click, so this rebind
	 * only reattaches it as the counter click listener on both counters.
	 */
	@Override
	public void setActivity(CreateActivity object) {
		activity = object;
		synchronized (this) {
			mDirtyFlags |= 0x20L;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	/**
	 * Bit 0x40 is in all four view-model masks, so the rebind reads the new model's fields and
	 * moves registrations 0, 1, 2 and 4 onto them. With null, those registrations are dropped and
	 * the values fall back to false or 0.
	 */
	@Override
	public void setViewModel(ScreenState object) {
		viewModel = object;
		synchronized (this) {
			mDirtyFlags |= 0x40L;
		}
		notifyPropertyChanged(2);
		super.requestRebind();
	}

	/**
	 * Registering slot 3 makes the new item's property changes reach onChangeItem and stops the
	 * old item's. Bit 0x8 is in every item mask, so all item-driven views refresh.
	 */
	@Override
	public void setHandler(TimerItem object) {
		updateRegistration(3, object);
		handler = object;
		synchronized (this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(12);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		CreateActivity activity = this.activity;
		ScreenState viewModel = this.viewModel;
		TimerItem handler = this.handler;
		long activityFlags = 0x80020L & dirtyFlags;
		boolean repsFocused;
		float scrollFraction;
		boolean setsFocused;
		boolean appBarExpanded;
		boolean appBarCollapsed;
		// The false and 0 defaults in the branches below are never shown, because each view write
		// later is gated by the same mask that computed its value.
		if ((0x80057L & dirtyFlags) != 0L) {
			if ((dirtyFlags & 0x80041L) != 0L) {
				ObservableBoolean viewModelSetsFocused;
				if (viewModel != null) {
					viewModelSetsFocused = viewModel.setsFocused;
				} else {
					viewModelSetsFocused = null;
				}
				// Registering here rather than in setViewModel ties slot 0 to whichever field the
				// current model holds; a null field clears the slot.
				updateRegistration(0, viewModelSetsFocused);
				if (viewModelSetsFocused != null) {
					setsFocused = viewModelSetsFocused.get();
				} else {
					setsFocused = false;
				}
			} else {
				setsFocused = false;
			}
			if ((dirtyFlags & 0x80042L) != 0L) {
				ObservableBoolean viewModelAppBarExpanded;
				if (viewModel != null) {
					viewModelAppBarExpanded = viewModel.appBarExpanded;
				} else {
					viewModelAppBarExpanded = null;
				}
				// Collapsed is the negation of expanded. With no model or field, expanded reads
				// false, so titleText gets true and headerLayout gets false.
				appBarCollapsed = true;
				updateRegistration(1, viewModelAppBarExpanded);
				if (viewModelAppBarExpanded != null) {
					appBarExpanded = viewModelAppBarExpanded.get();
				} else {
					appBarExpanded = false;
				}
				if (appBarExpanded) {
					appBarCollapsed = false;
				}
			} else {
				appBarCollapsed = false;
				appBarExpanded = false;
			}
			if ((dirtyFlags & 0x80044L) != 0L) {
				ObservableBoolean viewModelRepsFocused;
				if (viewModel != null) {
					viewModelRepsFocused = viewModel.repsFocused;
				} else {
					viewModelRepsFocused = null;
				}
				updateRegistration(2, viewModelRepsFocused);
				if (viewModelRepsFocused != null) {
					repsFocused = viewModelRepsFocused.get();
				} else {
					repsFocused = false;
				}
			} else {
				repsFocused = false;
			}
			if ((dirtyFlags & 0x80050L) != 0L) {
				ObservableFloat viewModelScrollFraction;
				if (viewModel != null) {
					viewModelScrollFraction = viewModel.scrollFraction;
				} else {
					viewModelScrollFraction = null;
				}
				updateRegistration(4, viewModelScrollFraction);
				if (viewModelScrollFraction != null) {
					scrollFraction = viewModelScrollFraction.get();
				} else {
					scrollFraction = 0.0F;
				}
			} else {
				scrollFraction = 0.0F;
			}
		} else {
			appBarCollapsed = false;
			repsFocused = false;
			scrollFraction = 0.0F;
			setsFocused = false;
			appBarExpanded = false;
		}
		String name;
		String warmupTime;
		String restTime;
		boolean skipLastRest;
		boolean cooldownEnabled;
		String totalTime;
		int reps;
		String repsString;
		String workTime;
		String cooldownTime;
		String setRestTime;
		int sets;
		String setsString;
		boolean warmupEnabled;
		// Handles values taken from the item. With no item bound, durations are formatted from 0L,
		// counts become "0", flags become false and the name becomes null.
		if ((0xfff88L & dirtyFlags) != 0L) {
			if ((dirtyFlags & 0x80108L) != 0L && handler != null) {
				name = handler.getName();
			} else {
				name = null;
			}
			if ((dirtyFlags & 0x80408L) != 0L) {
				warmupTime = TimeUtil.formatDuration(handler != null ? handler.getWarmUpDuration() : 0L);
			} else {
				warmupTime = null;
			}
			if ((dirtyFlags & 0x90008L) != 0L) {
				setRestTime = TimeUtil.formatDuration(handler != null ? handler.getBreakDuration() : 0L);
			} else {
				setRestTime = null;
			}
			if ((dirtyFlags & 0x82008L) != 0L) {
				restTime = TimeUtil.formatDuration(handler != null ? handler.getRestDuration() : 0L);
			} else {
				restTime = null;
			}
			if ((dirtyFlags & 0x88008L) != 0L) {
				if (handler != null) {
					sets = handler.getSetCount();
				} else {
					sets = 0;
				}
				setsString = String.valueOf(sets);
			} else {
				setsString = null;
				sets = 0;
			}
			cooldownEnabled = (dirtyFlags & 0xa0008L) != 0L && handler != null ? handler.isCoolDownEnabled() : false;
			totalTime = (dirtyFlags & 0x80088L) != 0L
					? TimeUtil.formatDuration(handler != null ? handler.getDuration() : 0L) : null;
			warmupEnabled = (dirtyFlags & 0x80208L) != 0L && handler != null ? handler.isWarmUpEnabled() : false;
			if ((dirtyFlags & 0x80808L) != 0L) {
				if (handler != null) {
					reps = handler.getExerciseCount();
				} else {
					reps = 0;
				}
				repsString = String.valueOf(reps);
			} else {
				repsString = null;
				reps = 0;
			}
			workTime = (dirtyFlags & 0x81008L) != 0L
					? TimeUtil.formatDuration(handler != null ? handler.getWorkDuration() : 0L) : null;
			skipLastRest = (dirtyFlags & 0x84008L) != 0L && handler != null ? handler.isLastRestDisabled() : false;
			if ((dirtyFlags & 0xc0008L) != 0L) {
				cooldownTime = TimeUtil.formatDuration(handler != null ? handler.getCoolDownDuration() : 0L);
			} else {
				cooldownTime = null;
			}
		} else {
			totalTime = null;
			cooldownTime = null;
			setsString = null;
			setRestTime = null;
			restTime = null;
			workTime = null;
			repsString = null;
			warmupTime = null;
			name = null;
			cooldownEnabled = false;
			skipLastRest = false;
			sets = 0;
			reps = 0;
			warmupEnabled = false;
		}
		// Listeners never change after construction, so they are installed only on a full rebind.
		// Passing null as the checked-change listener leaves only the inverse listener to report
		// toggles.
		if ((dirtyFlags & 0x80000L) != 0L) {
			ViewBindings.setOnOffsetChangedListener(appBar, appBarListener);
			panelLayout.setOnClickListener(fabClickListener);
			vibrateCheckBox.setOnClickListener(repeatClickListener);
			CompoundButton.OnCheckedChangeListener listener = null;
			CompoundButtonBindingAdapter.setListeners(vibrateCheckBox, listener, cooldownCheckedAttrChanged);
			cooldownLayout.setOnClickListener(plusRepsClickListener);
			workLayout.setOnClickListener(plusSetsClickListener);
			intervalLayout.setOnClickListener(minusRepsClickListener);
			CompoundButtonBindingAdapter.setListeners(repeatSwitch, listener, skipLastRestCheckedAttrChanged);
			buttonLayout.setOnClickListener(backClickListener);
			rootLayout.setOnClickListener(soundClickListener);
			cyclesLayout.setOnClickListener(timeClickListener);
			restLayout.setOnClickListener(minusSetsClickListener);
			repeatLayout.setOnClickListener(startClickListener);
			// All three text callbacks are null, so only nameTextAttrChanged reacts to edits.
			TextViewBindingAdapter.setTextWatcher(nameInput, (TextViewBindingAdapter.BeforeTextChanged) null,
					(TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
					nameTextAttrChanged);
			autoStartCheckBox.setOnClickListener(vibrateClickListener);
			CompoundButtonBindingAdapter.setListeners(autoStartCheckBox, listener, warmupCheckedAttrChanged);
			warmupLayout.setOnClickListener(nameClickListener);
		}
		if ((dirtyFlags & 0xa0008L) != 0L) {
			CompoundButtonBindingAdapter.setChecked(vibrateCheckBox, cooldownEnabled);
			ViewBindings.setVisibility(cooldownLayout, cooldownEnabled);
		}
		if ((dirtyFlags & 0x84008L) != 0L) {
			CompoundButtonBindingAdapter.setChecked(repeatSwitch, skipLastRest);
		}
		if ((dirtyFlags & 0x80808L) != 0L) {
			TextViewBindingAdapter.setText(repsText, repsString);
			ViewBindings.setCounterValue(cyclesCounter, reps);
		}
		if ((0x81008L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(workTimeText, workTime);
		}
		if ((dirtyFlags & 0x82008L) != 0L) {
			TextViewBindingAdapter.setText(restTimeText, restTime);
		}
		// The same total time feeds both the collapsed title and the expanded header.
		if ((0x80088L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(titleText, totalTime);
			TextViewBindingAdapter.setText(headerTimeText, totalTime);
		}
		if ((dirtyFlags & 0x80042L) != 0L) {
			ViewBindings.setVisibility(titleText, appBarCollapsed);
			ViewBindings.setVisibility(headerLayout, appBarExpanded);
		}
		if ((0x88008L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(setsText, setsString);
			ViewBindings.setCounterValue(setsCounter, sets);
		}
		if ((dirtyFlags & 0x90008L) != 0L) {
			TextViewBindingAdapter.setText(setRestTimeText, setRestTime);
		}
		if ((0xc0008L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(cooldownTimeText, cooldownTime);
		}
		// View.setAlpha exists only from API 11, so older platforms skip the header fade.
		if ((0x80050L & dirtyFlags) != 0L && getBuildSdkInt() >= 11) {
			headerLayout.setAlpha(scrollFraction);
		}
		if ((dirtyFlags & 0x80408L) != 0L) {
			TextViewBindingAdapter.setText(warmupTimeText, warmupTime);
		}
		// activityFlags holds mask 0x80020, so it is set on a full rebind or after setActivity.
		if (activityFlags != 0L) {
			ViewBindings.setOnCounterClickListener(cyclesCounter, activity);
			ViewBindings.setOnCounterClickListener(setsCounter, activity);
		}
		if ((0x80044L & dirtyFlags) != 0L) {
			ViewBindings.setVisibility(cyclesCounter, repsFocused);
		}
		if ((dirtyFlags & 0x80041L) != 0L) {
			ViewBindings.setVisibility(setsCounter, setsFocused);
		}
		if ((dirtyFlags & 0x80108L) != 0L) {
			TextViewBindingAdapter.setText(nameInput, name);
		}
		if ((dirtyFlags & 0x80208L) != 0L) {
			CompoundButtonBindingAdapter.setChecked(autoStartCheckBox, warmupEnabled);
			ViewBindings.setVisibility(warmupLayout, warmupEnabled);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Overwrites rather than ORs the flags; 0x80000 alone suffices because every mask in
	 * executeBindings contains it.
	 */
	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x80000L;
		}
		requestRebind();
	}
}
