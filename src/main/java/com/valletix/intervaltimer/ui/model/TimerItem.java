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
	 * Fields are exposed through Timer methods with other names: isActive is warmUpEnabled,
	 * isPaused is restBetweenSets, isHighlighted is coolDownEnabled, getRestDuration is
	 * warmUpDuration, getStartTime is workDuration, getEndTime is restDuration, getCreatedAt is
	 * repRest, getUpdatedAt is coolDownDuration, getRounds is setCount, getCycles is repCount,
	 * getNote is setNames and getDescription is repNames. The copy constructor relies on the same
	 * mapping.
	 */
	private Long id;
	private String name;
	private boolean warmUpEnabled;
	private boolean restBetweenSets;
	private boolean coolDownEnabled;
	private long warmUpDuration;
	private long workDuration;
	private long restDuration;
	private long repRest;
	private long coolDownDuration;
	private int setCount;
	private int repCount;
	private long totalDuration;
	private String setNames;
	private String repNames;
	/**
	 * Set by every setter except setTotalDuration; ensureDefaultName does not set it either.
	 */
	private boolean dirty;

	public TimerItem(Context context) {
		id = null;
		name = null;
		warmUpEnabled = false;
		restBetweenSets = true;
		coolDownEnabled = false;
		warmUpDuration = 300000L;
		workDuration = 0;
		restDuration = 0;
		repRest = 0;
		coolDownDuration = 300000L;
		setCount = 1;
		repCount = 1;
		totalDuration = 0;
		// The name lists are built for the initial count of one.
		setNames = ExerciseListJson.buildExerciseList(context, setCount);
		repNames = ExerciseListJson.buildSetList(context, repCount);
		dirty = false;
	}

	/**
	 * totalDuration is taken as stored, not recomputed, and the copy starts clean.
	 */
	public TimerItem(Timer timer) {
		id = timer.getId();
		name = timer.getName();
		warmUpEnabled = timer.isActive();
		restBetweenSets = timer.isPaused();
		coolDownEnabled = timer.isHighlighted();
		warmUpDuration = timer.getRestDuration();
		workDuration = timer.getStartTime();
		restDuration = timer.getEndTime();
		repRest = timer.getCreatedAt();
		coolDownDuration = timer.getUpdatedAt();
		setCount = timer.getRounds();
		repCount = timer.getCycles();
		totalDuration = timer.getDuration();
		setNames = timer.getNote();
		repNames = timer.getDescription();
		dirty = false;
	}

	/**
	 * Read order must match writeToParcel.
	 */
	private TimerItem(Parcel in) {
		id = (Long)in.readValue(Long.class.getClassLoader());
		name = in.readString();
		warmUpEnabled = in.readByte() != 0;
		restBetweenSets = in.readByte() != 0;
		coolDownEnabled = in.readByte() != 0;
		warmUpDuration = in.readLong();
		workDuration = in.readLong();
		restDuration = in.readLong();
		repRest = in.readLong();
		coolDownDuration = in.readLong();
		setCount = in.readInt();
		repCount = in.readInt();
		totalDuration = in.readLong();
		setNames = in.readString();
		repNames = in.readString();
		dirty = in.readByte() != 0;
	}

	/**
	 * Example: work 30, rest 10, 3 sets, restBetweenSets on, repRest 60, 2 reps, no warm-up or
	 * cool-down. setLength is 40, totalSets is 120 - 10 = 110, and totalReps is (110 + 60) * 2 -
	 * 60 = 280. The rest after the last set is dropped only when restBetweenSets is on, and
	 * repRest counts only between reps. A repCount of 0 gives -repRest.
	 */
	private void updateTotalDuration() {
		long warmUpTime = warmUpEnabled ? warmUpDuration : 0;
		long coolDownTime = coolDownEnabled ? coolDownDuration : 0;
		long slackAfterReps = restBetweenSets ? -restDuration : 0;
		long setLength = workDuration + restDuration;
		long totalSets = setLength * setCount + slackAfterReps;
		long totalReps = (totalSets + repRest) * repCount - repRest;
		setTotalDuration(warmUpTime + totalReps + coolDownTime);
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setWarmUpDuration(long duration) {
		warmUpDuration = duration;
		dirty = true;
		notifyPropertyChanged(13);
		updateTotalDuration();
	}

	public void setName(String name) {
		// When the current name is null, any value, null included, counts as a change.
		if (this.name == null || !this.name.equals(name)) {
			this.name = name;
			dirty = true;
			notifyPropertyChanged(18);
		}
	}

	public void setWarmUpEnabled(boolean warmUpEnabled) {
		// Toggle setters do nothing for an unchanged value, while duration and count setters
		// always mark the item dirty.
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

	public void setSetCount(int setCount) {
		this.setCount = setCount;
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

	public void generateRepNames(Context context) {
		// Appends one default entry to the rep names.
		setRepNames(ExerciseListJson.appendSet(context, getDescription()));
	}

	public void ensureDefaultName(Context context) {
		// Bypasses setName, so the item is not marked dirty and no change is notified.
		name = name == null || name.isEmpty() ? context.getString(R.string.default_timer_name) : name;
	}

	public void setRepNames(String repNames) {
		this.repNames = repNames;
		dirty = true;
		notifyPropertyChanged(3);
	}

	public void setRestBetweenSets(boolean restBetweenSets) {
		if (this.restBetweenSets != restBetweenSets) {
			this.restBetweenSets = restBetweenSets;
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

	public void setRepCount(int repCount) {
		this.repCount = repCount;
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
	public boolean isActive() {
		return warmUpEnabled;
	}

	@Override
	public long getRestDuration() {
		return warmUpDuration;
	}

	public void setRepRest(long repRest) {
		this.repRest = repRest;
		dirty = true;
		notifyPropertyChanged(16);
		updateTotalDuration();
	}

	@Override
	public long getStartTime() {
		return workDuration;
	}

	/**
	 * Derived value, so it does not mark the item dirty.
	 */
	public void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
		notifyPropertyChanged(5);
	}

	@Override
	public long getEndTime() {
		return restDuration;
	}

	public void setCoolDownDuration(long duration) {
		coolDownDuration = duration;
		dirty = true;
		notifyPropertyChanged(8);
		updateTotalDuration();
	}

	@Override
	public boolean isPaused() {
		return restBetweenSets;
	}

	@Override
	public long getCreatedAt() {
		return repRest;
	}

	@Override
	public int getRounds() {
		return setCount;
	}

	@Override
	public int getCycles() {
		return repCount;
	}

	@Override
	public long getDuration() {
		return totalDuration;
	}

	@Override
	public String getNote() {
		return setNames;
	}

	@Override
	public String getDescription() {
		return repNames;
	}

	@Override
	public boolean isHighlighted() {
		return coolDownEnabled;
	}

	@Override
	public long getUpdatedAt() {
		return coolDownDuration;
	}

	public void resetSetNames() {
		// Drops the last set name; the counterpart of generateSetNames.
		setSetNames(ExerciseListJson.removeLastItem(getNote()));
	}

	public void resetRepNames() {
		setRepNames(ExerciseListJson.removeLastItem(getDescription()));
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setSetNames(String setNames) {
		this.setNames = setNames;
		dirty = true;
		notifyPropertyChanged(9);
	}

	public void generateSetNames(Context context) {
		setSetNames(ExerciseListJson.appendExercise(context, getNote()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used because id is a nullable Long.
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeByte((byte)(warmUpEnabled ? 1 : 0));
		dest.writeByte((byte)(restBetweenSets ? 1 : 0));
		dest.writeByte((byte)(coolDownEnabled ? 1 : 0));
		dest.writeLong(warmUpDuration);
		dest.writeLong(workDuration);
		dest.writeLong(restDuration);
		dest.writeLong(repRest);
		dest.writeLong(coolDownDuration);
		dest.writeInt(setCount);
		dest.writeInt(repCount);
		dest.writeLong(totalDuration);
		dest.writeString(setNames);
		dest.writeString(repNames);
		// Unlike the copy constructor, parcelling keeps the dirty flag.
		dest.writeByte((byte)(dirty ? 1 : 0));
	}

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
