package com.valletix.intervaltimer.ui.dialog;

import android.support.design.widget.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets: a dialog fragment shown as a sheet sliding up from the bottom
 * of the window.
 */
public class BottomSheetWindowDialog extends BottomSheetDialogFragment {
}
