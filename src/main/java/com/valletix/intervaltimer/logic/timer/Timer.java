package com.valletix.intervaltimer.logic.timer;

import android.os.Parcelable;

/**
 * A saved interval timer, as TimerItem (the editor) and TimerDBModel (the table row) hold it.
 */
public interface Timer extends Parcelable {

    Long getId();

    String getName();

    boolean isWarmUpEnabled();

    boolean isLastRestDisabled();

    boolean isCoolDownEnabled();

    long getWarmUpDuration();

    long getWorkDuration();

    long getRestDuration();

    long getBreakDuration();

    long getCoolDownDuration();

    int getExerciseCount();

    int getSetCount();

    long getDuration();

    String getExerciseNames();

    String getSetNames();
}
