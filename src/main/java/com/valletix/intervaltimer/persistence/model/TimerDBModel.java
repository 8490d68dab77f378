/*
 * Holds one timer as the row and parcel form of the Timer interface, and is the entity that
 * TimerDBModelDao reads and writes. It can be built from any Timer, from the full field list in
 * column order, from a Parcel, or by cloning, and only the id can change after construction. The
 * id is null until the row is inserted, and equals and hashCode rest on it alone.
 */
package com.valletix.intervaltimer.persistence.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletix.intervaltimer.logic.timer.Timer;

/**
 * Persisted timer. Some Timer getters map onto differently named fields; for example,
 * getExerciseCount returns repsCount and getCoolDownDuration returns coolDownTime.
 */
public class TimerDBModel implements Timer, Cloneable {

    /**
     * Null means the timer has no row yet: the DAO binds no id on insert, SQLite assigns one, and
     * the DAO stores it back through setId.
     */
    private Long id;

    private String name;

    private boolean warmUpEnabled;

    private boolean lastRestDisabled;

    private boolean coolDownEnabled;

    private long warmUpTime;

    private long exerciseTime;

    private long restTime;

    private long breakTime;

    private long coolDownTime;

    private int repsCount;

    private int setsCount;

    private long durationTime;

    private String exerciseNames;

    private String setNames;

    public TimerDBModel() {}

    /**
     * The parameter order matches the table's column order, which TimerDBModelDao.readEntity
     * relies on when it passes cursor values by position.
     */
    public TimerDBModel(Long id, String name, boolean warmUpEnabled, boolean lastRestDisabled, boolean coolDownEnabled,
                      long warmUpTime, long exerciseTime, long restTime, long breakTime, long coolDownTime,
                      int repsCount, int setsCount, long durationTime, String exerciseNames, String setNames) {
        this.id = id;
        this.name = name;
        this.warmUpEnabled = warmUpEnabled;
        this.lastRestDisabled = lastRestDisabled;
        this.coolDownEnabled = coolDownEnabled;
        this.warmUpTime = warmUpTime;
        this.exerciseTime = exerciseTime;
        this.restTime = restTime;
        this.breakTime = breakTime;
        this.coolDownTime = coolDownTime;
        this.repsCount = repsCount;
        this.setsCount = setsCount;
        this.durationTime = durationTime;
        this.exerciseNames = exerciseNames;
        this.setNames = setNames;
    }

    /**
     * Copies through the Timer getters, whose names differ from the fields; for example,
     * getWorkDuration fills exerciseTime and getDuration fills durationTime. The source id is
     * copied too, so the result equals the source whenever that id is non-null.
     */
    public TimerDBModel(Timer timer) {
        this.id = timer.getId();
        this.name = timer.getName();
        this.warmUpEnabled = timer.isWarmUpEnabled();
        this.lastRestDisabled = timer.isLastRestDisabled();
        this.coolDownEnabled = timer.isCoolDownEnabled();
        this.warmUpTime = timer.getWarmUpDuration();
        this.exerciseTime = timer.getWorkDuration();
        this.restTime = timer.getRestDuration();
        this.breakTime = timer.getBreakDuration();
        this.coolDownTime = timer.getCoolDownDuration();
        this.repsCount = timer.getExerciseCount();
        this.setsCount = timer.getSetCount();
        this.durationTime = timer.getDuration();
        this.exerciseNames = timer.getExerciseNames();
    this.setNames = timer.getSetNames();
  }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A change to one must be
     * made to the other, or every later value is read from the wrong bytes.
     */
    private TimerDBModel(Parcel in) {
        // readValue pairs with writeValue, so a null id survives the trip through the parcel.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.warmUpEnabled = in.readByte() != 0;
        this.lastRestDisabled = in.readByte() != 0;
        this.coolDownEnabled = in.readByte() != 0;
        this.warmUpTime = in.readLong();
        this.exerciseTime = in.readLong();
        this.restTime = in.readLong();
        this.breakTime = in.readLong();
        this.coolDownTime = in.readLong();
        this.repsCount = in.readInt();
        this.setsCount = in.readInt();
        this.durationTime = in.readLong();
        this.exerciseNames = in.readString();
        this.setNames = in.readString();
    }

  public TimerDBModel copy() throws CloneNotSupportedException {
      // The clone is shallow, but every field is a primitive, a Long or a String, all immutable,
      // so changing the copy's id does not touch the source.
      return (TimerDBModel) super.clone();
  }

  /**
   * Works on the argument, not on this instance. For a timer with id 7, the result has id null, so
   * inserting it creates a new row with a fresh id. On CloneNotSupportedException the result is
   * null.
   */
  public TimerDBModel copyWithoutId(TimerDBModel timer) {
      TimerDBModel copy = null;
      try {
          copy = timer.copy();
          copy.setId(null);
      } catch (CloneNotSupportedException e) {
          e.printStackTrace();
      }

      return copy;
  }

  public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isWarmUpEnabled() {
        return this.warmUpEnabled;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy so that both routes yield the same shallow copy.
        return copy();
    }

    @Override
    public long getWarmUpDuration() {
        return this.warmUpTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public long getWorkDuration() {
        return this.exerciseTime;
    }

    /**
     * Identity rests on the id alone: two instances with id 5 are equal even if their other fields
     * differ, while an instance with a null id equals only itself.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj instanceof TimerDBModel) {
            TimerDBModel timer = (TimerDBModel) obj;
            return this.id != null && this.id.equals(timer.getId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by using the id's hash when the id is set and the identity hash
        // otherwise. The value changes when the id is first set, as after an insert.
        return this.id != null ? this.id.hashCode() : super.hashCode();
    }

    @Override
    public long getRestDuration() {
        return this.restTime;
    }

    @Override
    public boolean isLastRestDisabled() {
        return this.lastRestDisabled;
    }

    @Override
    public long getBreakDuration() {
        return this.breakTime;
    }

    @Override
    public int getExerciseCount() {
        return this.repsCount;
    }

    @Override
    public int getSetCount() {
        return this.setsCount;
    }

    @Override
    public long getDuration() {
        return this.durationTime;
    }

    @Override
    public String getExerciseNames() {
        return this.exerciseNames;
    }

    @Override
    public String getSetNames() {
        return this.setNames;
    }

    @Override
    public boolean isCoolDownEnabled() {
        return this.coolDownEnabled;
    }

    @Override
    public long getCoolDownDuration() {
        return this.coolDownTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as bytes 1 or 0, and the id goes through writeValue so that it may be
        // null.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.warmUpEnabled ? 1 : 0));
        dest.writeByte((byte) (this.lastRestDisabled ? 1 : 0));
        dest.writeByte((byte) (this.coolDownEnabled ? 1 : 0));
        dest.writeLong(this.warmUpTime);
        dest.writeLong(this.exerciseTime);
        dest.writeLong(this.restTime);
        dest.writeLong(this.breakTime);
        dest.writeLong(this.coolDownTime);
        dest.writeInt(this.repsCount);
        dest.writeInt(this.setsCount);
        dest.writeLong(this.durationTime);
        dest.writeString(this.exerciseNames);
        dest.writeString(this.setNames);
    }

    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<TimerDBModel> CREATOR = new Parcelable.Creator<TimerDBModel>() {
        @Override
        public TimerDBModel createFromParcel(Parcel in) {
            return new TimerDBModel(in);
        }

        @Override
        public TimerDBModel[] newArray(int size) {
            // Returns an array of nulls of the given size.
            return new TimerDBModel[size];
        }
    };
}
