/*
 * Shows a minus and a plus button that step an integer value, keeping it within 1 to 99 by
 * disabling whichever button would leave that range. onFinishInflate inflates the buttons and
 * routes their clicks through onClick to increment or decrement. Those report each change, with
 * the counter's id, to an optional listener. setValue sets the value from outside without
 * reporting it.
 */
package com.valletix.intervaltimer.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valletix.intervaltimer.R;

public class CounterView extends LinearLayout implements View.OnClickListener {

    /**
     * Resource id from the counterId attribute, or -1 if absent. It is passed to the listener so
     * one listener can tell several counters apart.
     */
    private int counterId;
    private int value;
    private ImageButton minusButton;
    private ImageButton plusButton;
    private OnCounterClickListener counterClickListener;

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CounterView, 0, 0);
        try {
            counterId = a.getResourceId(R.styleable.CounterView_counterId, -1);
        }
        finally {
            a.recycle();
        }
    }

    private void increment() {
        int previousValue = value++;
        // The listener is told before the button states change. For example, at 98 a click reports
        // 98 to 99 and then disables plus.
        notifyListener(previousValue);
        if (value >= 99) {
            disableButton(plusButton);
        }
        else if (!minusButton.isEnabled() && value > 1) {
            enableButton(minusButton);
        }
    }

    private void notifyListener(int previousValue) {
        if (counterClickListener != null) {
            counterClickListener.onCounterChanged(counterId, previousValue, value);
        }
    }

    private void disableButton(View button) {
        button.setEnabled(false);
    }

    private void decrement() {
        int previousValue = value--;
        notifyListener(previousValue);
        if (value <= 1) {
            disableButton(minusButton);
        }
        else if (!plusButton.isEnabled() && value < 99) {
            enableButton(plusButton);
        }
    }

    private void enableButton(View button) {
        button.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.counter_minus:
                decrement();
                return;
            case R.id.counter_plus:
                increment();
                return;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) inflater.inflate(R.layout.view_counter, this, true);

        // The inflated layout must have a container as its first child, with minus at index 0 and
        // plus at index 1.
        LinearLayout buttons = (LinearLayout) getChildAt(0);
        minusButton = (ImageButton) buttons.getChildAt(0);
        minusButton.setOnClickListener(this);
        plusButton = (ImageButton) buttons.getChildAt(1);
        plusButton.setOnClickListener(this);
    }

    public void setOnCounterClickListener(OnCounterClickListener counterClickListener) {
        this.counterClickListener = counterClickListener;
    }

    /**
     * An unchanged value returns early and leaves the buttons as they are. Otherwise both buttons
     * are re-enabled and at most one is disabled again, with no listener call. The buttons must
     * already exist, so this works only after onFinishInflate.
     */
    public void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            enableButton(minusButton);
            enableButton(plusButton);
            View aux;
            if (this.value <= 1) {
                aux = minusButton;
            }
            else if (this.value >= 99) {
                aux = plusButton;
            }
            else {
                return;
            }
            disableButton(aux);
        }
    }

    public interface OnCounterClickListener {
        void onCounterChanged(int counterId, int previousValue, int newValue);
    }
}
