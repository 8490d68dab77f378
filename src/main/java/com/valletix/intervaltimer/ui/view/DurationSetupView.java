/*
 * Keypad for entering a duration of up to four digits as minutes and seconds, shown live in a
 * DurationView. Typed digits shift in from the right, like a calculator display. Key clicks go
 * through onClick to pushDigit; the delete button pops the last digit, and a long press clears all
 * of them. getTimeInMillis converts the digits, getState and setState copy them for saving, and
 * setTime loads a duration by replaying its digits as key presses.
 */
package com.valletix.intervaltimer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.util.TimeUtil;

import java.io.Serializable;
import java.util.Arrays;

public class DurationSetupView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private static final String LOG_TAG = "DurationSetupView";
    private final Button[] keyButtons = new Button[10];
    /**
     * Digits are stored last-typed first: index 0 is the seconds ones, 1 the seconds tens, 2 the
     * minutes ones and 3 the minutes tens.
     */
    private final int[] digits = new int[4];
    private ImageButton deleteButton;
    private DurationView durationView;

    /**
     * Index of the highest filled digit, so -1 means nothing entered and 3 means all four slots
     * are used.
     */
    private int digitCount = -1;

    public DurationSetupView(Context context) {
        this(context, null);
    }

    public DurationSetupView(Context context, AttributeSet attrs) {
        // Children are inflated here. The key and display fields are set in onFinishInflate, which
        // runs when this view comes from layout XML.
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_duration_setup, this);
    }

    private void reset() {
        for (int i = 0; i < digits.length; i++) {
            digits[i] = 0;
        }
        digitCount = -1;
        updateDisplay();
        updateDeleteButton();
    }

    private void pushDigit(int digit) {
        // A leading zero is ignored, and input stops once four digits are held.
        if (digitCount == -1 && digit == 0) return;
        if (digitCount == digits.length - 1) return;
        // Typing 1, 3, 0 gives digits [0,3,1,0] with digitCount 2, displayed as 1 minute 30
        // seconds.
        System.arraycopy(digits, 0, digits, 1, digitCount + 1);
        digits[0] = digit;
        digitCount++;
        updateDisplay();
        updateDeleteButton();
    }

    @SuppressLint("DefaultLocale")
    private String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    private void popDigit() {
        if (digitCount < 0) return;
        // Shifting left and then clearing the vacated top slot undoes a push, so [0,3,1,0] becomes
        // [3,1,0,0].
        System.arraycopy(digits, 1, digits, 0, digitCount);
        digits[digitCount] = 0;
        digitCount--;
        updateDisplay();
        updateDeleteButton();
    }

    private void updateDisplay() {
        int seconds = digits[1] * 10 + digits[0];
        int minTens = digits[3];
        int minOnes = digits[2];
        durationView.setDuration(minTens, minOnes, seconds);
    }

    private void updateDeleteButton() {
        deleteButton.setEnabled(getInputExists());
    }

    private boolean getInputExists() {
        return digitCount != -1;
    }

    public Serializable getState() {
        return Arrays.copyOf(digits, digits.length);
    }

    public long getTimeInMillis() {
        // The seconds pair is not capped at 59, so entering 9, 9 yields 99 seconds.
        return TimeUtil.secondsToMillis(digits[3] * 600 + digits[2] * 60 + (digits[1] * 10 + digits[0]));
    }

    @Override
    public void onClick(View v) {
        // Digit keys are recognised by the tag set in onFinishInflate, and the delete button by
        // identity.
        Integer value = (Integer) v.getTag(R.id.numbers_key);
        if (value != null) {
            pushDigit(value);
        }
        if (v == deleteButton) {
            popDigit();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View firstRow = findViewById(R.id.first);
        View secondRow = findViewById(R.id.second);
        View thirdRow = findViewById(R.id.third);
        View lastRow = findViewById(R.id.fourth);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);
        durationView = findViewById(R.id.duration_text);

        keyButtons[1] = firstRow.findViewById(R.id.key_left);
        keyButtons[2] = firstRow.findViewById(R.id.key_middle);
        keyButtons[3] = firstRow.findViewById(R.id.key_right);

        keyButtons[4] = secondRow.findViewById(R.id.key_left);
        keyButtons[5] = secondRow.findViewById(R.id.key_middle);
        keyButtons[6] = secondRow.findViewById(R.id.key_right);

        keyButtons[7] = thirdRow.findViewById(R.id.key_left);
        keyButtons[8] = thirdRow.findViewById(R.id.key_middle);
        keyButtons[9] = thirdRow.findViewById(R.id.key_right);

        keyButtons[0] = lastRow.findViewById(R.id.key_middle);
        // The bottom row uses only its middle key, for 0. INVISIBLE hides the side keys but keeps
        // their space, so 0 stays centred.
        lastRow.findViewById(R.id.key_left).setVisibility(View.INVISIBLE);
        lastRow.findViewById(R.id.key_right).setVisibility(View.INVISIBLE);

        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setOnClickListener(this);
            keyButtons[i].setText(String.valueOf(i));
            keyButtons[i].setTag(R.id.numbers_key, i);
        }

        // reset needs durationView and deleteButton, so it must come after they are looked up. It
        // also starts with delete disabled.
        reset();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == deleteButton) {
            reset();
            return true;
        }
        return false;
    }

    public void setState(Serializable state) {
        // A state that is not an int[] throws ClassCastException. A null state, or an array of
        // another length, is ignored.
        int[] oldDigits = (int[]) state;
        if (oldDigits != null && digits.length == oldDigits.length) {
            digitCount = -1;
            for (int i = 0; i < digits.length; i++) {
                digits[i] = oldDigits[i];
                if (digits[i] != 0) {
                    // digitCount ends at the highest nonzero index, so [0,3,1,0] restores a count
                    // of 2 and all zeros restore -1.
                    digitCount = i;
                }
            }
            updateDisplay();
            updateDeleteButton();
        }
    }

    public void setTime(long millis) {
        int minutes = TimeUtil.millisToMinutes(millis);
        // arrange minutes to fit in 2 digits
        minutes = (minutes == 100) ? minutes - 1 : minutes;
        int seconds = TimeUtil.millisToSeconds(millis - TimeUtil.minutesToMillis(minutes));

        String minutesStr = formatTwoDigits(minutes);
        String secondsStr = formatTwoDigits(seconds);

        // Each two-digit string is pushed as key presses, so leading zeros vanish. For example,
        // minutes 1 and seconds 30 give "01" and "30"; the first 0 is dropped, and 1, 3, 0 are
        // pushed.
        reset();
        for (int i = 0; i < minutesStr.length(); i++) {
            try {
                pushDigit(Integer.valueOf(minutesStr.substring(i, i+1)));
            }
            catch (NumberFormatException e) {
                // A digit that fails to parse is logged to Crashlytics and skipped.
                Crashlytics.logException(new NumberFormatException(LOG_TAG + e.getMessage() + e));
            }
        }
        for (int i = 0; i < secondsStr.length(); i++) {
            try {
                pushDigit(Integer.valueOf(secondsStr.substring(i, i+1)));
            }
            catch (NumberFormatException e) {
                Crashlytics.logException(new NumberFormatException(LOG_TAG + e.getMessage() + e));
            }
        }
    }
}
