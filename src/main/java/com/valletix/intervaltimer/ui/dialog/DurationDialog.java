/*
 * Keypad dialog for a duration. newInstance stores the tapped view's id and the starting millis in
 * the fragment arguments. onCreateDialog builds the keypad from those or from saved state, and OK
 * returns the id with the keypad's time.
 */
package com.valletix.intervaltimer.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.ui.view.DurationSetupView;

/**
 * Keypad dialog for a duration. OK hands the id of the tapped view and the typed duration to the
 * host activity through DurationListener.
 */
public class DurationDialog extends DialogFragment {

	public interface DurationListener {
		void onDurationSet(int id, long millis);
	}

	/**
	 * The first two keys are for arguments, the last for the keypad's saved state.
	 */
	private static final String VIEW_ID_KEY = "ViewIdKey";
	private static final String MILLIS_KEY = "MillisKey";
	private static final String STATE_KEY = "DurationStateKey";

	private DurationListener listener;
	private DurationSetupView setupView;

	/**
	 * The values go into arguments rather than fields, so a recreated fragment still has them.
	 */
	public static DurationDialog newInstance(int viewId, long millis) {
		final Bundle arguments = new Bundle(2);
		arguments.putInt(VIEW_ID_KEY, viewId);
		arguments.putLong(MILLIS_KEY, millis);
		final DurationDialog dialog = new DurationDialog();
		dialog.setArguments(arguments);
		return dialog;
	}

	/**
	 * Saved keypad digits come first, so typed input survives recreation.
	 */
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated without a parent, because the AlertDialog adds it as its own view.
		setupView = (DurationSetupView)getActivity().getLayoutInflater().inflate(R.layout.dialog_duration, null);
		if (savedInstanceState != null) {
			setupView.setState(savedInstanceState.getSerializable(STATE_KEY));
		} else {
			setupView.setTime(getArguments().getLong(MILLIS_KEY));
		}

		return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
				.setView(setupView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The view id from the arguments tells the host which row to update.
						listener.onDurationSet(getArguments().getInt(VIEW_ID_KEY), setupView.getTimeInMillis());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			listener = (DurationListener)context;
		} catch (ClassCastException e) {
			Crashlytics.logException(new ClassCastException(
					context.toString() + " must implement " + DurationListener.class.getSimpleName()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the keypad's current digits under STATE_KEY, which onCreateDialog restores before
		// the arguments' millis.
		outState.putSerializable(STATE_KEY, setupView.getState());
	}
}
