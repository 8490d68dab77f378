package com.valletix.intervaltimer.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.util.ExerciseListJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one text field per name; a field left empty stands for its default name. The result is
 * handed to the host activity as JSON through OnNamesChangedListener.
 */
public class RenameDialog extends DialogFragment {

	public interface OnNamesChangedListener {
		void onNamesChanged(boolean areExerciseNames, String json);
	}

	private static final String TITLE_KEY = "TitleKey";
	private static final String NAMES_KEY = "NamesKey";
	private static final String COUNT_KEY = "ItemCountKey";

	private static final String NAME_STRING_KEY = "NameStringKey";
	private static final String RENAME_KEY = "RenameKey";

	private boolean namesValid;
	private boolean forExercises;

	private AlertDialog dialog;
	private List<String> defaultNames;
	private LinearLayout contentLayout;
	private OnNamesChangedListener listener;
	private String dialogTitle;
	private String namesArgument;
	private int itemCount;

	/**
	 * Factory method for this fragment class. Constructs a new dialog with the given title, names, item count and
	 * mode.
	 */
	public static RenameDialog newInstance(String title, String namesString, int count, boolean forExercises) {
		// Sized for the four arguments stored below.
		final Bundle arguments = new Bundle(4);
		arguments.putString(TITLE_KEY, title);
		arguments.putString(NAMES_KEY, namesString);
		arguments.putInt(COUNT_KEY, count);
		arguments.putBoolean(RENAME_KEY, forExercises);
		final RenameDialog rename = new RenameDialog();
		rename.setArguments(arguments);
		return rename;
	}

	/**
	 * Sets the length counter indicator of the given text input layout to visible or hidden depending on the given
	 * text length.
	 *
	 * @param layout
	 * 		The text input layout for which the indicator should be set.
	 * @param textLength
	 * 		The length of the text input layout's edit text.
	 */
	private void updateCounter(final TextInputLayout layout, final int textLength) {
		// The counter is shown only once the text is longer than the allowed maximum, so it acts
		// as a length warning. For example, with a maximum of 20, a 21-character name shows it and
		// 20 characters hide it.
		layout.setCounterEnabled(textLength > layout.getCounterMaxLength());
	}

	/**
	 * Field i is paired with defaultNames.get(i), so defaultNames must be loaded first and hold at
	 * least names.size() entries.
	 */
	private void addNameFields(LayoutInflater inflater, List<String> names) {
		for (int i = 0;i < names.size();i++) {
			final TextInputLayout layout = (TextInputLayout)inflater.inflate(R.layout.item_text_field, contentLayout,
					false);

			EditText editText;
			// A layout without an EditText is still added, but gets no hint, text or watcher.
			if ((editText = layout.getEditText()) != null) {
				// Set hint to the respective exercise name
				layout.setHint(defaultNames.get(i));

				// Set exercise names. If an exercise name is a default name, leave the text field empty.
				if (!names.get(i).equals(defaultNames.get(i))) {
					editText.setText(names.get(i));

					// The watcher is attached after setText and never sees this initial text, so
					// the counter is set here by hand.
					updateCounter(layout, names.get(i).length());
				}

				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable editable) {
						updateCounter(layout, editable.length());
					}
				});
			}
			contentLayout.addView(layout);
		}
	}

	/**
	 * Clearing the fields makes collectNames fall back to the defaults; the hints show which names
	 * those will be.
	 */
	private void resetNames() {
		for (int i = 0;i < contentLayout.getChildCount();i++) {
			TextInputLayout layout = (TextInputLayout)contentLayout.getChildAt(i);
			EditText editText;
			if ((editText = layout.getEditText()) != null) {
				layout.setHint(defaultNames.get(i));
				editText.getText().clear();
			}
		}
	}

	/**
	 * forExercises chooses exercise names, otherwise set names; both lists have itemCount entries.
	 */
	private List<String> loadDefaultNames() {
		return forExercises ? ExerciseListJson.exerciseNames(getContext(), itemCount) : ExerciseListJson.setNames(getContext(), itemCount);
	}

	/**
	 * Collects the exercise names that are shown on screen and serializes them.
	 *
	 * @return
	 * 		The serialized exercise names.
	 */
	private String collectNames() {
		final List<String> names = new ArrayList<>();
		// Reset on every pass so an earlier invalid result does not block a later confirm.
		namesValid = true;
		for (int i = 0;i < contentLayout.getChildCount();i++) {
			TextInputLayout layout = (TextInputLayout)contentLayout.getChildAt(i);
			EditText text;
			String name;
			if ((text = layout.getEditText()) != null && text.getText() != null &&
					!text.getText().toString().isEmpty()) {
				name = text.getText().toString();
			} else {
				name = defaultNames.get(i);
			}

			names.add(name);
			// Uses the same limit as updateCounter, so a name is rejected exactly when its counter
			// is showing.
			if (name.length() > layout.getCounterMaxLength()) {
				namesValid = false;
			}
		}
		return ExerciseListJson.toJson(names);
	}

	private void confirm() {
		// collectNames sets namesValid, so it must run before the flag is read.
		String result = collectNames();

		if (namesValid) {
			listener.onNamesChanged(forExercises, result);
			dialog.dismiss();
		} else {
			showLengthError();
		}
	}

	private void showLengthError() {
		Toast.makeText(getContext(), getString(R.string.incorrect_length_error), Toast.LENGTH_LONG).show();
	}

	private AlertDialog.Builder buildDialog(View view) {
		return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
				.setTitle(dialogTitle)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.setNeutralButton(getString(R.string.reset_names), null)
				.setView(view);
	}

	/**
	 * Saved state comes first so edits survive recreation, then the names passed to newInstance,
	 * then the defaults.
	 */
	private List<String> restoreNames(Bundle savedInstanceState) {
		final String savedNames;
		if (savedInstanceState != null) {
			savedNames = savedInstanceState.getString(NAME_STRING_KEY);
		} else if (namesArgument != null) {
			savedNames = namesArgument;
		} else {
			return defaultNames;
		}
		return ExerciseListJson.fromJson(savedNames);
	}

	private AlertDialog showDialog(AlertDialog.Builder builder) {
		dialog = builder.create();

		// Keeps typed names from being lost by a stray tap outside the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// getButton returns null until the dialog is shown, so these listeners are attached after
		// show(). Set this way, a click does not dismiss the dialog, which keeps it open after a
		// length error or a reset.
		dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				confirm();
			}
		});
		dialog.getButton(Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				resetNames();
			}
		});

		return dialog;
	}

	/**
	 * Inflated with a null root because the dialog view has no parent yet.
	 */
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.dialog_rename, null);

		contentLayout = view.findViewById(R.id.rename_content_layout);

		// Load default names into list and add name fields to dialog layout
		defaultNames = loadDefaultNames();

		// defaultNames must already be set: restoreNames may return it, and addNameFields reads
		// the hints from it.
		addNameFields(inflater, restoreNames(savedInstanceState));

		// Build the dialog with the inflated layout and show it.
		return showDialog(buildDialog(view));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Ensure that the host activity implements the listener interface.
		// This is necessary, as the dialog passes the changed names to the host activity via the callback.
		try {
			listener = (OnNamesChangedListener)context;
		} catch (ClassCastException e) {
			// If the cast fails, listener stays null and the error is only reported, not thrown.
			Crashlytics.logException(new ClassCastException(
					context.toString() + " must implement " + OnNamesChangedListener.class.getSimpleName()));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			dialogTitle = getArguments().getString(TITLE_KEY);
			namesArgument = getArguments().getString(NAMES_KEY);
			itemCount = getArguments().getInt(COUNT_KEY);
			forExercises = getArguments().getBoolean(RENAME_KEY);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the names as currently edited so that restoreNames prefers them over the original
		// argument.
		outState.putString(NAME_STRING_KEY, collectNames());
	}
}
