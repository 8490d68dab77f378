/*
 * Declares public final references to five views (an app bar, coordinator, floating action button,
 * RecyclerView and toolbar) and passes the root and observed-field count to ViewDataBinding. A
 * concrete subclass supplies the view instances and implements setActivity.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valletix.intervaltimer.ui.activity.MainActivity;

public abstract class MainBinding extends ViewDataBinding {

	public final AppBarLayout appBar;
	public final CoordinatorLayout coordinator;
	public final FloatingActionButton fab;
	public final RecyclerView recyclerView;
	public final Toolbar toolbar;

	/**
	 * Protected so a subclass's setActivity can store the value; nothing in this class reads it.
	 */
	protected MainActivity activity;

	protected MainBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
			AppBarLayout appBar, CoordinatorLayout coordinator,
			FloatingActionButton fab, RecyclerView recyclerView, Toolbar toolbar) {
		super(bindingComponent, root, localFieldCount);
		this.appBar = appBar;
		this.coordinator = coordinator;
		this.fab = fab;
		this.recyclerView = recyclerView;
		this.toolbar = toolbar;
	}

	public abstract void setActivity(MainActivity activity);
}
