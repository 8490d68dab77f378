/*
 * Holds the string that the text binding shows, and leaves setValue abstract so that the subclass
 * can mark its dirty bit and request a rebind.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class TextBindingBase extends ViewDataBinding {
	protected String mValue;

	protected TextBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount) {
		super(bindingComponent, root, localFieldCount);
	}

	public abstract void setValue(String Value);

}
