/*
 * Confirmation dialog for leaving with unsaved changes. The host activity becomes the listener
 * when the fragment attaches, and only the positive button calls it.
 */
package com.valletix.intervaltimer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.valletix.intervaltimer.R;

/**
 * Asks whether the unsaved changes are to be discarded; confirming tells the host activity
 * through DiscardListener.
 */
public class DiscardDialog extends DialogFragment {

	public interface DiscardListener {
		void onDiscardConfirmed();
	}

	private DiscardListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
				.setMessage(R.string.create_discard_message)
				.setPositiveButton(R.string.create_discard, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Cancel has no listener and only closes the dialog, so this button alone
						// reaches the host.
						listener.onDiscardConfirmed();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			listener = (DiscardListener)context;
		} catch (ClassCastException e) {
			// A host that is not a DiscardListener is reported to Crashlytics rather than thrown,
			// and listener stays null.
			Crashlytics.logException(new ClassCastException(
					context.toString() + " must implement " + DiscardListener.class.getSimpleName()));
		}
	}
}
