/*
 * Robolectric tests that drive CreateActivity through its views. start builds the activity with an
 * optional timer extra and bind finds its data binding. Helpers tap rows, type on the
 * DurationDialog keypad, press counter buttons and read back row values, the header total and the
 * saved timers. Each test starts from a reset app state and checks what the screen shows and what
 * TimerStorage holds after saving.
 */
package com.valletix.intervaltimer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.TestSupport;
import com.valletix.intervaltimer.binding.ActivityCreateBinding;
import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.ui.dialog.DiscardDialog;
import com.valletix.intervaltimer.ui.dialog.DurationDialog;
import com.valletix.intervaltimer.ui.dialog.RenameDialog;
import com.valletix.intervaltimer.ui.model.TimerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The create/edit screen (jobs 10-18), started as MainActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned on each start; recreate() replaces the activity, so bind() must run again after
     * it.
     */
    private ActivityController<CreateActivity> controller;
    private CreateActivity activity;
    private ActivityCreateBinding b;

    /**
     * Running both before and after each test clears the statics either way, so a previous test's
     * database holder or click time never carries over.
     */
    @Before
    @After
    public void resetApp() {
        TestSupport.resetApp();
    }

    private void start(Timer timer) {
        Intent intent = new Intent(app, CreateActivity.class);
        if (timer != null) {
            // Editing passes the timer under "TimerKey"; without it the screen opens a new timer.
            intent.putExtra("TimerKey", timer);
        }
        // setup() takes the activity through create, start and resume, so its views exist.
        controller = Robolectric.buildActivity(CreateActivity.class, intent).setup();
        bind();
    }

    private void bind() {
        activity = controller.get();
        // The binding is looked up from a view inside the layout rather than kept from creation.
        b = DataBindingUtil.findBinding(activity.findViewById(R.id.create_scroll_view));
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 600 ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps as a user does: after the click throttle's window. */
    private static void tap(View view) {
        idle();
        view.performClick();
        idle();
    }

    private View row(int id) {
        return activity.findViewById(id);
    }

    private static String value(View row) {
        // A row's second child holds its value text, e.g. "00:30".
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    private String headerTotal() {
        // The header is the collapsing toolbar's second child; its first child shows the total.
        return ((TextView) ((ViewGroup) b.collapsingToolbar.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    private <T extends DialogFragment> T dialog(Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        // Null when no fragment of that class is attached, which homeWithoutChangesCloses relies
        // on.
        return null;
    }

    private AlertDialog alert(Class<? extends DialogFragment> cls) {
        return (AlertDialog) dialog(cls).getDialog();
    }

    private static void keys(AlertDialog keypad, int... digits) {
        int[] rows = {R.id.first, R.id.second, R.id.third};
        int[] cols = {R.id.key_left, R.id.key_middle, R.id.key_right};
        for (int digit : digits) {
            // Digits 1 to 9 sit in a 3 by 3 grid at row (d-1)/3 and column (d-1)%3, so 5 is the
            // second row's middle key and 7 the third row's left key; 0 is the middle key of the
            // fourth row.
            View row = keypad.findViewById(digit == 0 ? R.id.fourth : rows[(digit - 1) / 3]);
            row.findViewById(digit == 0 ? R.id.key_middle : cols[(digit - 1) % 3]).performClick();
        }
    }

    private static String shown(AlertDialog keypad) {
        // Reads the display as the minutes tens digit, the minutes ones digit, a colon, then the
        // seconds text.
        return ((TextView) keypad.findViewById(R.id.minutes_tens)).getText().toString()
                + ((TextView) keypad.findViewById(R.id.minutes_ones)).getText()
                + ":" + ((TextView) keypad.findViewById(R.id.seconds)).getText();
    }

    /** Taps the row, clears the keypad, types the digits and confirms. */
    private void setDuration(int rowId, int... digits) {
        tap(row(rowId));
        AlertDialog keypad = alert(DurationDialog.class);
        // A long press on delete clears the keypad to 00:00, so only the typed digits count.
        keypad.findViewById(R.id.delete).performLongClick();
        keys(keypad, digits);
        keypad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void plus(View counter, int times) {
        for (int i = 0; i < times; i++) {
            // Each click adds one to the count; idle runs once after all clicks.
            counter.findViewById(R.id.counter_plus).performClick();
        }
        idle();
    }

    private void save() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.create_timer_action);
        // Saving finishes the activity; waitUntil polls isFinishing before storage is read.
        TestSupport.waitUntil(activity::isFinishing);
    }

    private List<Timer> saved() {
        return TimerStorage.loadAllTimers(app);
    }

    /** Opens the row's rename dialog and reads each field (its hint when empty). */
    private List<String> names(View renameRow) {
        tap(renameRow);
        DialogFragment fragment = dialog(RenameDialog.class);
        ViewGroup fields = fragment.getDialog().findViewById(R.id.rename_content_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextInputLayout field = (TextInputLayout) fields.getChildAt(i);
            String text = field.getEditText().getText().toString();
            names.add(text.isEmpty() ? field.getHint().toString() : text);
        }
        fragment.dismiss();
        idle();
        return names;
    }

    // A "Legs" timer, every row through its own keypad.
    @Test
    public void newTimerLegsShowsTotalAndSaves() throws Exception {
        start(null);
        b.nameInput.setText("Legs");
        tap(row(R.id.warm_up_checkBox));
        // Digits fill from the right, so 1,0,0 reads 01:00 and 3,0 reads 00:30.
        setDuration(R.id.warm_up_container, 1, 0, 0);
        setDuration(R.id.exercise_container, 3, 0);
        setDuration(R.id.rest_container, 1, 0);
        setDuration(R.id.break_container, 1, 0, 0);
        tap(row(R.id.reps_container));
        // Counters start at 1: two presses make 3 exercises and one press makes 2 sets.
        plus(b.cyclesCounter, 2);
        tap(row(R.id.sets_container));
        plus(b.setsCounter, 1);

        assertEquals("01:00", value(row(R.id.warm_up_container)));
        assertEquals("00:30", value(row(R.id.exercise_container)));
        assertEquals("00:10", value(row(R.id.rest_container)));
        assertEquals("01:00", value(row(R.id.break_container)));
        assertEquals("3", value(row(R.id.reps_container)));
        assertEquals("2", value(row(R.id.sets_container)));
        assertTrue(b.repeatSwitch.isChecked());
        assertFalse(b.vibrateCheckBox.isChecked());
        // Per set, 3 × 30 s of work plus 2 × 10 s of rest (the last rest is skipped while
        // repeatSwitch is checked) is 110 s. Two sets make 220 s; one 60 s break and the 60 s
        // warm-up bring it to 340 s.
        assertEquals("05:40", headerTotal());

        save();
        List<Timer> timers = saved();
        assertEquals(1, timers.size());
        Timer timer = timers.get(0);
        assertEquals("Legs", timer.getName());
        // 340000 ms is the same 05:40 the header shows.
        assertEquals(340000L, timer.getDuration());
        assertEquals(3, timer.getExerciseCount());
        assertEquals(2, timer.getSetCount());
    }

    // An empty name saves as the default name.
    @Test
    public void emptyNameSavesDefaultName() throws Exception {
        start(null);
        save();
        assertEquals(app.getString(R.string.default_timer_name), saved().get(0).getName());
    }

    // Collapsing the app bar fades the header out and shows the total as the title.
    @Test
    public void collapsedAppBarShowsTotalAsTitle() {
        start(null);
        setDuration(R.id.exercise_container, 4, 5);
        // The title is the toolbar's last TextView child; it stays hidden while the app bar is
        // expanded.
        TextView title = null;
        for (int i = 0; i < b.toolbar.getChildCount(); i++) {
            if (b.toolbar.getChildAt(i) instanceof TextView) {
                title = (TextView) b.toolbar.getChildAt(i);
            }
        }
        assertNotNull(title);
        assertEquals(View.GONE, title.getVisibility());

        // Collapses without animation; the title total is the 45 s of work typed above.
        b.appBar.setExpanded(false, false);
        idle();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("00:45", title.getText().toString());
        assertEquals(0f, b.collapsingToolbar.getChildAt(1).getAlpha(), 0.01f);
    }

    // The keypad opens on the tapped row's value, edits digits and lands in that row.
    @Test
    public void keypadTypesDurationIntoTappedRow() {
        start(null);
        tap(row(R.id.cool_down_checkBox));
        tap(row(R.id.cool_down_container));
        AlertDialog keypad = alert(DurationDialog.class);
        assertEquals("05:00", shown(keypad));
        keypad.findViewById(R.id.delete).performLongClick();
        assertEquals("00:00", shown(keypad));
        // Typing 1,3,0,7 shifts digits in from the right up to 13:07; one delete drops the last
        // digit, giving 01:30.
        keys(keypad, 1, 3, 0, 7);
        keypad.findViewById(R.id.delete).performClick();
        assertEquals("01:30", shown(keypad));
        keypad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("01:30", value(row(R.id.cool_down_container)));
        // Only the cool-down row changes. Warm-up keeps its 05:00 default but is unchecked, so the
        // total is the 90 s of cool-down alone.
        assertEquals("05:00", value(row(R.id.warm_up_container)));
        assertEquals("01:30", headerTotal());
    }

    // The check boxes show and hide their rows and count them in the total.
    @Test
    public void warmUpCheckBoxShowsRowAndCountsIt() {
        start(null);
        assertEquals(View.GONE, row(R.id.warm_up_container).getVisibility());
        tap(row(R.id.warm_up_checkBox));
        assertEquals(View.VISIBLE, row(R.id.warm_up_container).getVisibility());
        // Checking adds the default 05:00 warm-up to a total that is otherwise 00:00.
        assertEquals("05:00", headerTotal());
        tap(row(R.id.warm_up_checkBox));
        assertEquals(View.GONE, row(R.id.warm_up_container).getVisibility());
        assertEquals("00:00", headerTotal());
    }

    // The skip-last-rest row toggles its switch and the last rest in the total.
    @Test
    public void skipLastRestRowTogglesLastRest() {
        start(null);
        setDuration(R.id.rest_container, 1, 0);
        // With one exercise and the last rest skipped, the 10 s rest does not count.
        assertEquals("00:00", headerTotal());
        // Tapping the row flips repeatSwitch off, so the single rest counts; tapping the switch
        // itself flips it back.
        tap(b.intervalLayout);
        assertFalse(b.repeatSwitch.isChecked());
        assertEquals("00:10", headerTotal());
        tap(b.repeatSwitch);
        assertEquals("00:00", headerTotal());
    }

    // Each counter changes the count it shows; the item names follow, up and down.
    @Test
    public void countersChangeTheirCountAndNames() {
        start(null);
        tap(row(R.id.reps_container));
        // Only the tapped row's counter is shown.
        assertEquals(View.VISIBLE, b.cyclesCounter.getVisibility());
        assertEquals(View.GONE, b.setsCounter.getVisibility());
        plus(b.cyclesCounter, 2);
        assertEquals("3", value(row(R.id.reps_container)));
        assertEquals("1", value(row(R.id.sets_container)));
        assertEquals(3, names(b.buttonLayout).size());

        tap(row(R.id.sets_container));
        assertEquals(View.GONE, b.cyclesCounter.getVisibility());
        plus(b.setsCounter, 2);
        // Two pluses from 1 and then one minus leave 2 sets, and the set names shrink back to two.
        b.setsCounter.findViewById(R.id.counter_minus).performClick();
        idle();
        assertEquals("2", value(row(R.id.sets_container)));
        assertEquals(Arrays.asList("Set 1", "Set 2"), names(b.rootLayout));
    }

    // A 21-character name is refused and keeps the dialog open; reset empties the fields.
    @Test
    public void renameRejectsLongNameAndResets() {
        start(null);
        tap(b.buttonLayout);
        AlertDialog rename = alert(RenameDialog.class);
        EditText field = ((TextInputLayout) ((ViewGroup) rename.findViewById(R.id.rename_content_layout))
                .getChildAt(0)).getEditText();
        field.setText("abcdefghijklmnopqrstu");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.incorrect_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());

        // The neutral button empties the field without closing the dialog.
        rename.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("", field.getText().toString());
        field.setText("Squats");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(rename.isShowing());
        assertEquals(Arrays.asList("Squats"), names(b.buttonLayout));
    }

    // Editing a saved timer replaces its row.
    @Test
    public void editedTimerReplacesItsRow() throws Exception {
        // A default TimerItem is saved first, so the screen opens an existing timer by its stored
        // id.
        long id = TimerStorage.saveTimer(app, new TimerItem(app));
        start(TimerStorage.loadTimer(app, id));
        tap(row(R.id.reps_container));
        // Three presses from 1 give 4 exercises; after saving there is still one row, under the
        // same id.
        plus(b.cyclesCounter, 3);
        save();
        List<Timer> timers = saved();
        assertEquals(1, timers.size());
        assertEquals(Long.valueOf(id), timers.get(0).getId());
        assertEquals(4, timers.get(0).getExerciseCount());
    }

    // Back with changes asks first; confirming closes.
    @Test
    public void backWithChangesAsksToDiscard() {
        start(null);
        b.nameInput.setText("Arms");
        activity.onBackPressed();
        idle();
        // Back with a changed name shows DiscardDialog instead of finishing.
        assertFalse(activity.isFinishing());
        alert(DiscardDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    // Home without changes closes at once.
    @Test
    public void homeWithoutChangesCloses() {
        start(null);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertNull(dialog(DiscardDialog.class));
    }

    // Recreation keeps typed values and an open keypad's digits.
    @Test
    public void recreationKeepsValuesAndKeypadDigits() {
        start(null);
        setDuration(R.id.exercise_container, 4, 5);
        tap(row(R.id.rest_container));
        // These digits are typed into the open rest keypad but not confirmed.
        keys(alert(DurationDialog.class), 1, 3);

        // DurationDialog restores its digits from saved state, so the recreated keypad shows 00:13
        // and its OK still reaches the rest row.
        controller.recreate();
        bind();
        assertEquals("00:45", value(row(R.id.exercise_container)));
        AlertDialog keypad = alert(DurationDialog.class);
        assertEquals("00:13", shown(keypad));
        keypad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("00:13", value(row(R.id.rest_container)));
    }

    // An open rename dialog keeps its typed names across recreation.
    @Test
    public void recreationKeepsRenameDialogNames() {
        start(null);
        tap(b.rootLayout);
        ((TextInputLayout) ((ViewGroup) alert(RenameDialog.class).findViewById(R.id.rename_content_layout))
                .getChildAt(0)).getEditText().setText("Warm set");

        // The recreated rename dialog must still hold the typed text, which OK then saves as the
        // set's name.
        controller.recreate();
        bind();
        AlertDialog rename = alert(RenameDialog.class);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Warm set"), names(b.rootLayout));
    }
}
