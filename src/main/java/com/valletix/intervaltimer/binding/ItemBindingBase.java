/*
 * Holds a list row's more button and its current Timer, and routes variable id 12 to the
 * subclass's setState, so the row can be filled either by id or by a direct call.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;

import com.valletix.intervaltimer.logic.timer.Timer;

public abstract class ItemBindingBase extends ViewDataBinding {

	public final ImageButton mMoreButton;
	protected Timer mState;

	protected ItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
			ImageButton MoreButton) {
		super(bindingComponent, root, localFieldCount);
		this.mMoreButton = MoreButton;
	}

	public Timer getState() {
		return mState;
	}

	public abstract void setState(Timer State);

	@Override
	public boolean setVariable(int variableId, Object variable) {
		if (12 == variableId) {
			setState((Timer) variable);
			return true;
		}
		return false;
	}

}
