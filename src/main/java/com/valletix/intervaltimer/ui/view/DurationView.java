/*
 * Shows a duration as separate text views for the minute tens, the minute ones and two-digit
 * seconds, filled through setDuration. onFinishInflate looks the views up and pads the minute-tens
 * and seconds views by a fraction of the widest digit width in their font.
 */
package com.valletix.intervaltimer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletix.intervaltimer.R;

public class DurationView extends LinearLayout {

    private TextView minutesTens;
    private TextView minutesOnes;
    private TextView seconds;
    /**
     * Typeface of the minute-ones view as inflated, reapplied when a minute digit replaces a dash.
     */
    private Typeface typeface;

    public DurationView(Context context) {
        this(context, null);
    }

    public DurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void alignDigits(TextView text) {
        // Produces the ten digits 0 through 9 so that each width can be measured.
        String dummyDigits = String.format("%010d", 123456789);

        // The Paint copies the view's text size and typeface, so the measured widths match what
        // the view draws.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(text.getTextSize());
        textPaint.setTypeface(text.getTypeface());

        int widestDigitIndex = 0;
        float[] widths = new float[dummyDigits.length()];
        int widthCount = textPaint.getTextWidths(dummyDigits, widths);
        for (int i = 1; i < widthCount; i++) {
            if (widths[i] > widths[widestDigitIndex]) widestDigitIndex = i;
        }

        // The left padding is 0.45 times the widest digit's width, so a digit 20 px wide gives 9
        // px.
        int paddingLeft = (int) (widths[widestDigitIndex] * 0.45f);
        text.setPadding(paddingLeft,0, 0, 0);
    }

    @SuppressLint("DefaultLocale")
    public void setDuration(int minutesTens, int minutesOnes, int seconds) {
        // A value of -1 shows a dash in place of a minute digit.
        if (minutesTens == -1) {
            this.minutesTens.setText("-");
        }
        else {
            this.minutesTens.setText(String.valueOf(minutesTens));
            this.minutesTens.setTypeface(typeface);
        }
        if (minutesOnes == -1) {
            this.minutesOnes.setText("-");
        }
        else {
            this.minutesOnes.setText(String.valueOf(minutesOnes));
            this.minutesOnes.setTypeface(typeface);
        }
        // Seconds are zero-padded, so 5 shows as 05.
        this.seconds.setText(String.format("%02d", seconds));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        minutesTens = findViewById(R.id.minutes_tens);
        alignDigits(minutesTens);
        minutesOnes = findViewById(R.id.minutes_ones);
        typeface = minutesOnes.getTypeface();
        seconds = findViewById(R.id.seconds);
        alignDigits(seconds);
    }
}
