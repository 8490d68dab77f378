/*
 * Holds an editable timer's settings as a data-binding observable that also implements Timer. Each
 * setter stores its value, marks the item dirty and notifies a numeric property id. Setters for
 * durations, counts and phase flags then recompute totalDuration through updateTotalDuration.
 * Instances come from defaults, from a copy of any Timer, or from a parcel. The first two
 * constructors start with dirty false, and the parcel constructor restores the saved value.
 */
package com.valletix.intervaltimer.ui.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.util.ExerciseListJson;

/**
 * Timer class containing all timer properties
 */
public class TimerItem extends BaseObservable implements Timer {

	/**
	 * Boxed so it can be null, as the context constructor leaves it; writeValue and readValue
	 * carry that null through a parcel.
	 */
	private Long id;
	private String name;
	private boolean warmUpEnabled;
	private boolean lastRestDisabled;
	private boolean coolDownEnabled;
	private long warmUpDuration;
	private long workDuration;
	private long restDuration;
	private long breakDuration;
	private long coolDownDuration;
	private int exerciseCount;
	private int setCount;
	/**
	 * Cached result of updateTotalDuration. The constructors never recompute it, and the copy
	 * constructor takes the source timer's getDuration as is.
	 */
	private long totalDuration;
	private String exerciseNames;
	private String setNames;
	/**
	 * Set by every setter except setTotalDuration; ensureDefaultName changes name without setting
	 * it.
	 */
	private boolean dirty;

	/**
	 * With warm-up and cool-down off, zero work and rest, and one exercise and one set,
	 * updateTotalDuration also gives 0, so totalDuration starts consistent.
	 */
	public TimerItem(Context context) {
		id = null;
		name = null;
		warmUpEnabled = false;
		lastRestDisabled = true;
		coolDownEnabled = false;
		warmUpDuration = 300000L;
		workDuration = 0;
		restDuration = 0;
		breakDuration = 0;
		coolDownDuration = 300000L;
		exerciseCount = 1;
		setCount = 1;
		totalDuration = 0;
		exerciseNames = ExerciseListJson.buildExerciseList(context, exerciseCount);
		setNames = ExerciseListJson.buildSetList(context, setCount);
		dirty = false;
	}

	public TimerItem(Timer timer) {
		id = timer.getId();
		name = timer.getName();
		warmUpEnabled = timer.isWarmUpEnabled();
		lastRestDisabled = timer.isLastRestDisabled();
		coolDownEnabled = timer.isCoolDownEnabled();
		warmUpDuration = timer.getWarmUpDuration();
		workDuration = timer.getWorkDuration();
		restDuration = timer.getRestDuration();
		breakDuration = timer.getBreakDuration();
		coolDownDuration = timer.getCoolDownDuration();
		exerciseCount = timer.getExerciseCount();
		setCount = timer.getSetCount();
		totalDuration = timer.getDuration();
		exerciseNames = timer.getExerciseNames();
		setNames = timer.getSetNames();
		dirty = false;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a change to one must be
	 * mirrored in the other.
	 */
	private TimerItem(Parcel in) {
		id = (Long)in.readValue(Long.class.getClassLoader());
		name = in.readString();
		warmUpEnabled = in.readByte() != 0;
		lastRestDisabled = in.readByte() != 0;
		coolDownEnabled = in.readByte() != 0;
		warmUpDuration = in.readLong();
		workDuration = in.readLong();
		restDuration = in.readLong();
		breakDuration = in.readLong();
		coolDownDuration = in.readLong();
		exerciseCount = in.readInt();
		setCount = in.readInt();
		totalDuration = in.readLong();
		exerciseNames = in.readString();
		setNames = in.readString();
		dirty = in.readByte() != 0;
	}

	/**
	 * Example: work 30, rest 10, 3 exercises, lastRestDisabled on, breakDuration 60, 2 sets, no
	 * warm-up or cool-down. exerciseLength is 40, setLength is 120 - 10 = 110, and totalSets is
	 * (110 + 60) * 2 - 60 = 280. The rest after a set's last exercise is dropped only when
	 * lastRestDisabled is on, and breakDuration counts only between sets. A setCount of 0 gives
	 * -breakDuration.
	 */
	private void updateTotalDuration() {
		long warmUpTime = warmUpEnabled ? warmUpDuration : 0;
		long coolDownTime = coolDownEnabled ? coolDownDuration : 0;
		long slackAfterSet = lastRestDisabled ? -restDuration : 0;
		long exerciseLength = workDuration + restDuration;
		long setLength = exerciseLength * exerciseCount + slackAfterSet;
		long totalSets = (setLength + breakDuration) * setCount - breakDuration;
		// Goes through setTotalDuration, so property 5 is notified but dirty is not touched.
		setTotalDuration(warmUpTime + totalSets + coolDownTime);
	}

	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Duration and count setters have no equality check, so they mark the item dirty, notify and
	 * recompute even when the value is unchanged.
	 */
	public void setWarmUpDuration(long duration) {
		warmUpDuration = duration;
		dirty = true;
		notifyPropertyChanged(13);
		updateTotalDuration();
	}

	public void setName(String name) {
		// A null current name always counts as a change, so setName on a null name marks the item
		// dirty even when the new name is null too.
		if (this.name == null || !this.name.equals(name)) {
			this.name = name;
			dirty = true;
			notifyPropertyChanged(18);
		}
	}

	public void setWarmUpEnabled(boolean warmUpEnabled) {
		// Flag setters skip the work when the value is the same, leaving dirty and listeners
		// alone.
		if (this.warmUpEnabled != warmUpEnabled) {
			this.warmUpEnabled = warmUpEnabled;
			dirty = true;
			notifyPropertyChanged(19);
			updateTotalDuration();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public void setExerciseCount(int exerciseCount) {
		this.exerciseCount = exerciseCount;
		dirty = true;
		notifyPropertyChanged(15);
		updateTotalDuration();
	}

	public void setWorkDuration(long duration) {
		workDuration = duration;
		dirty = true;
		notifyPropertyChanged(14);
		updateTotalDuration();
	}

	/**
	 * Routes through setSetNames, so dirty is set and property 3 is notified; setCount is not
	 * changed here.
	 */
	public void generateSetNames(Context context) {
		// Appends one default entry to the set names.
		setSetNames(ExerciseListJson.appendSet(context, getSetNames()));
	}

	public void ensureDefaultName(Context context) {
		// Writes the field directly, with no dirty flag and no notification. A null or empty name
		// becomes the default string, and any other name is kept.
		name = name == null || name.isEmpty() ? context.getString(R.string.default_timer_name) : name;
	}

	public void setSetNames(String setNames) {
		// Name setters do not touch totalDuration, because names are not part of the formula.
		this.setNames = setNames;
		dirty = true;
		notifyPropertyChanged(3);
	}

	public void setLastRestDisabled(boolean lastRestDisabled) {
		if (this.lastRestDisabled != lastRestDisabled) {
			this.lastRestDisabled = lastRestDisabled;
			dirty = true;
			notifyPropertyChanged(10);
			updateTotalDuration();
		}
	}

	public void setCoolDownEnabled(boolean enabled) {
		if (coolDownEnabled != enabled) {
			coolDownEnabled = enabled;
			dirty = true;
			notifyPropertyChanged(1);
			updateTotalDuration();
		}
	}

	public void setSetCount(int setCount) {
		this.setCount = setCount;
		dirty = true;
		notifyPropertyChanged(17);
		updateTotalDuration();
	}

	public void setRestDuration(long duration) {
		restDuration = duration;
		dirty = true;
		notifyPropertyChanged(4);
		updateTotalDuration();
	}

	@Override
	public boolean isWarmUpEnabled() {
		return warmUpEnabled;
	}

	@Override
	public long getWarmUpDuration() {
		return warmUpDuration;
	}

	public void setBreakDuration(long breakDuration) {
		this.breakDuration = breakDuration;
		dirty = true;
		notifyPropertyChanged(16);
		updateTotalDuration();
	}

	@Override
	public long getWorkDuration() {
		return workDuration;
	}

	public void setTotalDuration(long totalDuration) {
		// Marks nothing dirty; the next input setter overwrites this value through
		// updateTotalDuration.
		this.totalDuration = totalDuration;
		notifyPropertyChanged(5);
	}

	@Override
	public long getRestDuration() {
		return restDuration;
	}

	public void setCoolDownDuration(long duration) {
		coolDownDuration = duration;
		dirty = true;
		notifyPropertyChanged(8);
		updateTotalDuration();
	}

	@Override
	public boolean isLastRestDisabled() {
		return lastRestDisabled;
	}

	@Override
	public long getBreakDuration() {
		return breakDuration;
	}

	@Override
	public int getExerciseCount() {
		return exerciseCount;
	}

	@Override
	public int getSetCount() {
		return setCount;
	}

	@Override
	public long getDuration() {
		return totalDuration;
	}

	@Override
	public String getExerciseNames() {
		return exerciseNames;
	}

	@Override
	public String getSetNames() {
		return setNames;
	}

	@Override
	public boolean isCoolDownEnabled() {
		return coolDownEnabled;
	}

	@Override
	public long getCoolDownDuration() {
		return coolDownDuration;
	}

	public void resetExerciseNames() {
		// Drops the last exercise name; the counterpart of generateExerciseNames.
		setExerciseNames(ExerciseListJson.removeLastItem(getExerciseNames()));
	}

	/**
	 * Counterpart of generateSetNames and routed through setSetNames, so dirty is set; setCount is
	 * left unchanged.
	 */
	public void resetSetNames() {
		setSetNames(ExerciseListJson.removeLastItem(getSetNames()));
	}

	/**
	 * False after the Context or Timer constructor; a parceled item keeps whatever value was
	 * written.
	 */
	public boolean isDirty() {
		return dirty;
	}

	public void setExerciseNames(String exerciseNames) {
		this.exerciseNames = exerciseNames;
		dirty = true;
		notifyPropertyChanged(9);
	}

	public void generateExerciseNames(Context context) {
		// Like generateSetNames, this changes only the names string; exerciseCount is not updated
		// here.
		setExerciseNames(ExerciseListJson.appendExercise(context, getExerciseNames()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(name);
		// Booleans travel as single bytes, 1 for true, and the Parcel constructor treats any
		// nonzero byte as true.
		dest.writeByte((byte)(warmUpEnabled ? 1 : 0));
		dest.writeByte((byte)(lastRestDisabled ? 1 : 0));
		dest.writeByte((byte)(coolDownEnabled ? 1 : 0));
		dest.writeLong(warmUpDuration);
		dest.writeLong(workDuration);
		dest.writeLong(restDuration);
		dest.writeLong(breakDuration);
		dest.writeLong(coolDownDuration);
		dest.writeInt(exerciseCount);
		dest.writeInt(setCount);
		dest.writeLong(totalDuration);
		dest.writeString(exerciseNames);
		dest.writeString(setNames);
		// Dirty is parceled too, so unsaved edits stay flagged after the item is restored.
		dest.writeByte((byte)(dirty ? 1 : 0));
	}

	/**
	 * createFromParcel and newArray just delegate to the two helper methods below.
	 */
	public static final Parcelable.Creator<TimerItem> CREATOR = new Parcelable.Creator<TimerItem>() {
		public TimerItem createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public TimerItem[] newArray(int size) {
			return newArrayOf(size);
		}

		public TimerItem readFromParcel(Parcel in) {
			return new TimerItem(in);
		}

		public TimerItem[] newArrayOf(int size) {
			return new TimerItem[size];
		}
	};
}
