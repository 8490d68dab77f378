/*
 * Binds one String to a single TextView, the view in binding slot 0. setValue, or setVariable with
 * id 7, stores the string and marks bit 0x1, and the next executeBindings writes it. Nothing is
 * observed, so the text changes only through those calls or invalidateAll.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public class TextBinding extends TextBindingBase {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * No views are found by id; the one bound view sits in slot 0.
	 */
	private static final SparseIntArray sViewsWithIds = null;

	private final TextView mTextView;
	private long mDirtyFlags = -1L;

	public TextBinding(DataBindingComponent bindingComponent, View root) {
		// 1 is the binding array length.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}

	private TextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0);
		this.mTextView = (TextView) bindings[0];
		this.mTextView.setTag(null);
		setRootTag(root);
		// Full refresh, so the first pass writes the text even when no value was set.
		invalidateAll();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		String value = this.mValue;
		// Bit 0x1 means setValue was called and 0x2 is invalidateAll's full refresh. Either one
		// rewrites the text, including with null.
		if ((dirtyFlags & 0x3L) != 0) {
			TextViewBindingAdapter.setText(this.mTextView, value);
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
			// Assignment is enough because the 0x3 mask treats this bit the same as 0x1.
			this.mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// 7 matches the id setValue passes to notifyPropertyChanged.
		if (7 == variableId) {
			setValue((String) variable);
			return true;
		}
		return false;
	}

	@Override
	public void setValue(String Value) {
		this.mValue = Value;
		synchronized (this) {
			this.mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(7);
		super.requestRebind();
	}

}
