/*
 * Binds a Timer to a list row by showing the first character of its name, the name and its
 * duration as formatted by TimeUtil. setState and invalidateAll set dirty bits under the object
 * lock and request a rebind. executeBindings later reads and clears those bits under the same
 * lock. It writes the three texts only when either of the two low bits is set.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.util.TimeUtil;

public class ItemTimerBinding extends ItemBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the more button's id to slot 4, so mapBindings stores that button in bindings[4], which
     * the constructor passes to the base class.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_more_button, 4);
    }

    private final LinearLayout itemLayout;
    private final TextView initialText;
    private final TextView nameText;
    private final TextView durationText;

    /**
     * Starts with every bit set, so a bind that runs before setState still passes the 0b11 test
     * and writes all three texts.
     */
    private long mDirtyFlags = -1;

    public ItemTimerBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills five slots: 0 to 3 hold the row layout and its three texts, and 4
        // holds the more button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, ItemTimerBinding.sIncludes, ItemTimerBinding.sViewsWithIds));
    }

    private ItemTimerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageButton) bindings[4]
        );

        itemLayout = (LinearLayout) bindings[0];
        itemLayout.setTag(null);

        initialText = (TextView) bindings[1];
        initialText.setTag(null);

        nameText = (TextView) bindings[2];
        nameText.setTag(null);

        durationText = (TextView) bindings[3];
        durationText.setTag(null);

        setRootTag(root);
        // Schedules the first bind once every view field is assigned.
        invalidateAll();
    }


    @Override
    public void setState(Timer state) {
        this.mState = state;
        synchronized (this) {
            // Bit 0 marks a new state; it is set under the lock that executeBindings uses to read
            // and reset the flags, so a change made during a bind waits for the next one.
            mDirtyFlags |= 0b1;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags together means every bit set after this point is kept for
        // the next bind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        Timer state = mState;

        String textFromState = null;

        String initial = null;
        String formattedDuration = null;
        long duration = 0;
        char firstChar = 0;
        if ((dirtyFlags & 0b11) != 0) {


            // A null state leaves the name null and the duration 0, so the row shows no name and
            // the formatted value of 0.
            if (state != null) {
                textFromState = state.getName();
                duration = state.getDuration();
            }

            // Example: the name "Sprint" gives firstChar 'S' and initial "S"; a null or empty name
            // leaves firstChar at 0.
            if (textFromState != null && !textFromState.isEmpty()) {
                firstChar = textFromState.charAt(0);
            }

            formattedDuration = TimeUtil.formatDuration(duration);
            initial = String.valueOf(firstChar);
        }

        if ((dirtyFlags & 0b11) != 0) {
            TextViewBindingAdapter.setText(initialText, initial);
            TextViewBindingAdapter.setText(nameText, textFromState);
            TextViewBindingAdapter.setText(durationText, formattedDuration);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so bit 0 from setState is replaced by bit 1, which passes
            // the same 0b11 test.
            mDirtyFlags = 0b10;
        }
        requestRebind();
    }
}
