package com.valletix.intervaltimer.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Runs a timer.
 */
public class RunActivity extends AppCompatActivity {

    public void togglePlayPause() {
    }

    public void resetAndHide() {
    }

    public void onRepeatPhase() {
    }

    public void resetCount() {
    }
}
