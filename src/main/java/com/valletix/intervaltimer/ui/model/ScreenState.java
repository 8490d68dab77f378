/*
 * Keeps observable state for a screen with a collapsing app bar and two tappable containers: how
 * far the bar is expanded and which container is marked as focused. Data-binding handlers update
 * the fields. The class is parcelable, so the values are saved and restored in a fixed field
 * order.
 */
package com.valletix.intervaltimer.ui.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.transition.TransitionManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

import com.valletix.intervaltimer.R;

public class ScreenState implements Parcelable {

	/**
	 * Runs from 1 when the app bar is fully expanded down to 0 when it is fully collapsed.
	 */
	public final ObservableFloat scrollFraction;
	public final ObservableBoolean appBarExpanded;
	/**
	 * After onContainerClicked at most one of these two flags is true, because both are cleared
	 * before one is set.
	 */
	public final ObservableBoolean repsFocused;
	public final ObservableBoolean setsFocused;

	public ScreenState() {
		appBarExpanded = new ObservableBoolean(true);
		scrollFraction = new ObservableFloat(1);
		repsFocused = new ObservableBoolean(false);
		setsFocused = new ObservableBoolean(false);
	}

	/**
	 * Only begins a delayed transition on the parent, so the view changes made right after it are
	 * animated.
	 */
	private void hideInput(ViewGroup parent) {
		TransitionManager.beginDelayedTransition(parent);
	}

	/**
	 * Returns the caller's snapshot unchanged. Callers read their flag before this clears both
	 * flags, then toggle it from that snapshot.
	 */
	private boolean clearFocusStates(boolean focused, ViewGroup parent) {
		hideInput(parent);
		repsFocused.set(false);
		setsFocused.set(false);
		hideInput(parent);
		return focused;
	}

	public void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		int scrollRange = appBarLayout.getTotalScrollRange();
		// verticalOffset is 0 when the bar is expanded and -scrollRange when it is collapsed. With
		// a range of 200 and an offset of -50 the fraction is 0.75, and appBarExpanded turns false
		// only at -200.
		scrollFraction.set(1 + (float)verticalOffset / scrollRange);
		appBarExpanded.set(scrollRange + verticalOffset != 0);
	}

	public void scrollToBottom(final NestedScrollView view) {
		// Posted so the scroll runs after the view's pending layout; fullScroll then leaves the
		// view at its bottom edge.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.fling(10000);
				view.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	public void onContainerClicked(View v) {
		ViewGroup parent = (ViewGroup)v.getParent();
		parent.requestFocus();

		// Example: with reps focused, tapping reps gives a snapshot of true, so reps ends false.
		// Tapping sets instead leaves sets true and reps cleared. Other ids only move focus to the
		// parent.
		switch (v.getId()) {
			case R.id.reps_container:
				boolean focused = clearFocusStates(repsFocused.get(), parent);
				repsFocused.set(!focused);
				break;
			case R.id.sets_container:
				focused = clearFocusStates(setsFocused.get(), parent);
				setsFocused.set(!focused);
				break;
		}
	}

	public void onContainerFocusChanged(View v, boolean hasFocus) {
		ViewGroup parent = (ViewGroup)v.getParent();
		parent.requestFocus();
		// Gaining focus clears both flags. Losing focus leaves them as they are and only starts a
		// transition.
		if (hasFocus) {
			clearFocusStates(true, parent);
		} else {
			hideInput(parent);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor below, which reads the four fields back in
		// this sequence.
		dest.writeParcelable(scrollFraction, flags);
		dest.writeParcelable(appBarExpanded, flags);
		dest.writeParcelable(repsFocused, flags);
		dest.writeParcelable(setsFocused, flags);
	}

	private ScreenState(Parcel in) {
		scrollFraction = in.readParcelable(ObservableFloat.class.getClassLoader());
		appBarExpanded = in.readParcelable(ObservableBoolean.class.getClassLoader());
		repsFocused = in.readParcelable(ObservableBoolean.class.getClassLoader());
		setsFocused = in.readParcelable(ObservableBoolean.class.getClassLoader());
	}

	public static final Creator<ScreenState> CREATOR = new Creator<ScreenState>() {
		public ScreenState createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public ScreenState[] newArray(int size) {
			return newArrayOf(size);
		}

		public ScreenState readFromParcel(Parcel in) {
			return new ScreenState(in);
		}

		public ScreenState[] newArrayOf(int size) {
			return new ScreenState[size];
		}
	};
}
