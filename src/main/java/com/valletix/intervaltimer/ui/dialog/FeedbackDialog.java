package com.valletix.intervaltimer.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.valletix.intervaltimer.R;

/**
 * Asks for feedback. Send opens an email to the feedback address, when some app can take it.
 */
public class FeedbackDialog extends DialogFragment {

	private void sendFeedback() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
		// Like recommending the app, nothing happens when no app can take the intent.
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
				.setTitle(R.string.feedback_title)
				.setMessage(R.string.feedback_message)
				.setPositiveButton(R.string.feedback_send, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						sendFeedback();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
