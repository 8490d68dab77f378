package com.valletix.intervaltimer.logic.timer;

import android.os.Parcelable;

/**
 * A saved interval timer, as TimerItem (the editor) and TimerDBModel (the table row) hold it. The
 * getter names differ from what they hold: TimerItem and TimerDBModel document the mapping.
 */
public interface Timer extends Parcelable {

    Long getId();

    String getName();

    boolean isActive();

    boolean isPaused();

    boolean isHighlighted();

    long getRestDuration();

    long getStartTime();

    long getEndTime();

    long getCreatedAt();

    long getUpdatedAt();

    int getRounds();

    int getCycles();

    long getDuration();

    String getNote();

    String getDescription();
}
