/*
 * Shows a bottom-sheet menu with edit, delete and duplicate actions for one timer and reports the
 * choice to the hosting context. newInstance packs the timer and its list position into the
 * arguments, and onCreate reads them back. onAttach casts the context to TimerMenuListener, and
 * onClick forwards the tapped action before closing the sheet.
 */
package com.valletix.intervaltimer.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.logic.timer.Timer;

public class TimerMenuDialog extends BottomSheetWindowDialog implements View.OnClickListener {

	public interface TimerMenuListener {
		void onEditTimer(Timer timer);

		void onDeleteTimer(Timer timer, int position);

		void onDuplicateTimer(Timer timer);
	}

	/**
	 * newInstance writes the argument bundle and onCreate reads it, and both use these same keys.
	 */
	private static final String TIMER_KEY = "TIMER_KEY";
	private static final String TIMER_POSITION_KEY = "TIMER_POSITION_KEY";

	private Timer timer;
	private int position;

	private TimerMenuListener listener;

	/**
	 * The fragment manager keeps arguments, so timer and position are available again in onCreate
	 * after the fragment is recreated.
	 */
	public static TimerMenuDialog newInstance(Timer timer, int position) {
		final Bundle arguments = new Bundle(2);
		arguments.putParcelable(TIMER_KEY, timer);
		arguments.putInt(TIMER_POSITION_KEY, position);
		TimerMenuDialog menu = new TimerMenuDialog();
		menu.setArguments(arguments);
		return menu;
	}

	private void dismissSheet() {
		getDialog().dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.sheet_timer_menu, container, false);

		// Opens the sheet fully expanded instead of at its peek height; BottomSheetBehavior.from
		// throws if sheet_timer_layout does not carry that behavior.
		BottomSheetBehavior behavior = BottomSheetBehavior.from(view.findViewById(R.id.sheet_timer_layout));
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

		// All three rows share this fragment as their click listener, and onClick tells them apart
		// by view id.
		view.findViewById(R.id.sheet_edit_layout).setOnClickListener(this);
		view.findViewById(R.id.sheet_delete_layout).setOnClickListener(this);
		view.findViewById(R.id.sheet_duplicate_layout).setOnClickListener(this);

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Ensure that the context implements the TimerMenuListener interface.
		// This is necessary, as the dialog fragment passes data via the callback methods.
		try {
			// A failed cast is only logged, so attaching goes on with the listener left unset.
			listener = (TimerMenuListener)context;
		} catch (ClassCastException e) {
			Crashlytics.logException(
					new ClassCastException(context.toString() + " must implement " +
							TimerMenuListener.class.getSimpleName()));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();

		// Without arguments, timer stays null and every menu action in onClick returns without
		// effect.
		if (arguments != null) {
			timer = arguments.getParcelable(TIMER_KEY);
			position = arguments.getInt(TIMER_POSITION_KEY);
		}
	}

	@Override
	public void onClick(View view) {
		// Each action needs a timer. When the timer is null or the id is unknown, the method
		// returns early and the sheet stays open.
		switch (view.getId()) {
			case R.id.sheet_delete_layout:
				if (timer != null) {
					listener.onDeleteTimer(timer, position);
				} else {
					return;
				}
				break;
			case R.id.sheet_duplicate_layout:
				if (timer != null) {
					listener.onDuplicateTimer(timer);
				} else {
					return;
				}
				break;
			case R.id.sheet_edit_layout:
				if (timer != null) {
					listener.onEditTimer(timer);
				} else {
					return;
				}
				break;
			default:
				return;
		}
		// Reached only after a callback has run, so the sheet closes once the host has the action.
		dismissSheet();
	}
}
