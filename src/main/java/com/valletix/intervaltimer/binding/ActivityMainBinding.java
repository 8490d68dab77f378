/*
 * Keeps the main screen's views in step with a MainActivity. setActivity or setVariable stores the
 * activity, marks a dirty bit and requests a rebind. executeBindings then reads the activity's
 * emptyState to pick the ViewSwitcher child and, on a full refresh, wires the floating button to a
 * ClickListener that calls back into onItemClick. Dirty bits are read and cleared under this
 * object's lock, so a change marked during a pass is kept for the next one.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewSwitcher;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.listener.ClickListener;
import com.valletix.intervaltimer.ui.activity.MainActivity;
import com.valletix.intervaltimer.util.ViewBindings;

/**
 * Binds the main screen to MainActivity. The view switcher follows activity.emptyState, and
 * the floating button forwards every click to activity.openCreateScreen().
 */
public class ActivityMainBinding extends MainBinding implements ClickListener.ClickCallback {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view ids to binding-array slots 3 to 5 for views that have an id but no bound value;
	 * slots 0 to 2 are the coordinator, the switcher and the button, matching the casts in the
	 * private constructor.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.app_bar_main, 3);
		sViewsWithIds.put(R.id.toolbar_main, 4);
		sViewsWithIds.put(R.id.timer_rv, 5);
	}

	private final ViewSwitcher mTimerSwitcher;
	/**
	 * Dirty bits: 0x1 means displayedChild changed, 0x2 means the activity was replaced, and 0x4
	 * is the full refresh set by invalidateAll.
	 */
	private long mDirtyFlags = -1L;
	private final View.OnClickListener mCallback;

	public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
		// 6 is the length of the binding array, slots 0 to 5.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	private ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 1 is the number of observable slots; slot 0 holds the activity's emptyState, registered
		// in executeBindings.
		super(bindingComponent, root, 1, (AppBarLayout) bindings[3],
		      (CoordinatorLayout) bindings[0], (FloatingActionButton) bindings[2],
		      (RecyclerView) bindings[5], (Toolbar) bindings[4]);
		this.coordinator.setTag(null);
		this.fab.setTag(null);
		this.mTimerSwitcher = (ViewSwitcher) bindings[1];
		this.mTimerSwitcher.setTag(null);
		setRootTag(root);
		// Id 1 comes back as the position argument of onItemClick, which does not look at it.
		this.mCallback = new ClickListener(this, 1);
		// Sets the full-refresh bit, so the first pass wires the button and reads emptyState.
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onChangeActivity((ObservableInt) object, fieldId);
		}
		return false;
	}

	/**
	 * Only fieldId 0 sets bit 0x1; any other id returns false and no rebind follows.
	 */
	private boolean onChangeActivity(ObservableInt Activity, int fieldId) {
		switch (fieldId) {
			case 0:
				synchronized (this) {
					this.mDirtyFlags |= 0x1L;
				}
				return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		int displayedChild = 0;
		long dirtyFlags = 0;
		// The bits are copied and zeroed in one locked step, so a setter that runs after this
		// point sets them again for the next pass.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		ObservableInt activityDisplayedChild = null;
		MainActivity activity = this.activity;
		if ((dirtyFlags & 0x7L) != 0) {

			if (activity != null) {
				// read activity.displayedChild
				activityDisplayedChild = activity.emptyState;
			}
			// Registering slot 0 on every pass moves the listener from an old activity's
			// observable to the current one. With no activity it registers null and the switcher
			// falls back to child 0; emptyState holding 1 shows child 1.
			updateRegistration(0, activityDisplayedChild);

			if (activityDisplayedChild != null) {
				// read activity.displayedChild.get()
				displayedChild = activityDisplayedChild.get();
			}
		}
		if ((dirtyFlags & 0x4L) != 0) {
			// The callback is final, so setting it once on a full refresh is enough.
			this.fab.setOnClickListener(this.mCallback);
		}
		if ((dirtyFlags & 0x7L) != 0) {
			ViewBindings.setDisplayedChild(this.mTimerSwitcher, displayedChild);
		}
	}

	@Override
	public final void onItemClick(int position, View v) {
		boolean activityNull = false;
		// activity
		MainActivity activity = this.activity;
		// activity != null
		activityNull = (activity) != (null);
		// With no activity set, the click does nothing.
		if (activityNull) {
			activity.openCreateScreen();
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, because 0x4 alone triggers every block in executeBindings.
			this.mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// 6 is the id setActivity passes to notifyPropertyChanged; any other id returns false to
		// say it was not handled.
		if (6 == variableId) {
			setActivity((MainActivity) variable);
			return true;
		}
		return false;
	}

	@Override
	public void setActivity(MainActivity Activity) {
		this.activity = Activity;
		synchronized (this) {
			this.mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

}
