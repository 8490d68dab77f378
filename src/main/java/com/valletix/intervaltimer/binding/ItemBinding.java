/*
 * Shows one Timer in a list row. setState stores it and marks bit 0x1, and executeBindings then
 * writes three TextViews: the name's first letter, the name, and the duration formatted by
 * TimeUtil. Nothing is observed, so a Timer changed in place shows only after setState or
 * invalidateAll is called again.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.util.TimeUtil;

public class ItemBinding extends ItemBindingBase {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		// Only the more button is found by id, in slot 4; slots 0 to 3 are the row and its three
		// texts.
		sViewsWithIds.put(R.id.item_more_button, 4);
	}

	private final LinearLayout mRoot;
	private final TextView mInitialText;
	private final TextView mNameText;
	private final TextView mDurationText;
	private long mDirtyFlags = -1L;

	public ItemBinding(DataBindingComponent bindingComponent, View root) {
		// 5 is the binding array length, slots 0 to 4.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private ItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Zero observable slots: the Timer's fields are read directly, not watched.
		super(bindingComponent, root, 0, (ImageButton) bindings[4]);
		this.mRoot = (LinearLayout) bindings[0];
		this.mRoot.setTag(null);
		this.mInitialText = (TextView) bindings[1];
		this.mInitialText.setTag(null);
		this.mNameText = (TextView) bindings[2];
		this.mNameText.setTag(null);
		this.mDurationText = (TextView) bindings[3];
		this.mDurationText.setTag(null);
		setRootTag(root);
		// Full refresh, so the first pass writes all three texts.
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observables are registered, so there is no field change to handle.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Copy and clear in one locked step, so a setState arriving mid-pass stays pending.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		Timer state = this.mState;
		String itemNameText1 = null;
		String itemNameNameText = null;
		String timeUtilFormatDurationItemStateDurationDuration = null;
		// 0x1 means setState was called and 0x2 is invalidateAll's full refresh. A null Timer gives
		// name null, duration 0 and the initial '\0'.
		if ((dirtyFlags & 0x3L) != 0) {
			long itemStateDurationDuration = 0L;
			// An empty name, like a null one, gives the initial '\0'. For example, name "Tabata" gives
			// initial "T".
			if (state != null) {
				// read state.name
				itemNameNameText = state.getName();
				// read state.duration
				itemStateDurationDuration = state.getDuration();
			}

			// read state.name.charAt(0)
			char itemNameText0 = (itemNameNameText != null && !itemNameNameText.isEmpty()) ? itemNameNameText.charAt(0) : '\0';
			// read TimeUtil.formatDuration(state.duration)
			timeUtilFormatDurationItemStateDurationDuration = TimeUtil.formatDuration(itemStateDurationDuration);
			// read String.valueOf(state.name.charAt(0))
			itemNameText1 = String.valueOf(itemNameText0);
		}
		// Uses the same mask as the block above, so the three texts are always written together
		// from values computed in that block.
		if ((dirtyFlags & 0x3L) != 0) {
			TextViewBindingAdapter.setText(this.mInitialText, itemNameText1);
			TextViewBindingAdapter.setText(this.mNameText, itemNameNameText);
			TextViewBindingAdapter.setText(this.mDurationText, timeUtilFormatDurationItemStateDurationDuration);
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
			// Assignment is enough because the 0x3 mask in executeBindings treats 0x2 the same as
			// 0x1.
			this.mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public void setState(Timer State) {
		this.mState = State;
		synchronized (this) {
			this.mDirtyFlags |= 0x1L;
		}
		// 12 is the id ItemBindingBase.setVariable accepts for the state.
		notifyPropertyChanged(12);
		super.requestRebind();
	}

}
