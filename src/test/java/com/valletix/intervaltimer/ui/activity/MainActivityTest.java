/*
 * Drives MainActivity under Robolectric with timers saved through the test support helpers, then
 * checks the timer list, its empty state and the intents the screen starts. Each test resets the
 * app, saves the timers it needs, builds the activity through its whole lifecycle, and waits until
 * the list adapter holds the expected row count before reading any row. Whenever timers exist, row
 * 0 is the header and rows 1 to n are the timers in saved order, so n timers mean n + 1 rows. With
 * none, the count is 0 and the switcher shows its empty child. Actions are reached through the
 * first timer's bottom sheet or the options menu, and the started intents are read back from the
 * shadow activity.
 */
package com.valletix.intervaltimer.ui.activity;

import static com.valletix.intervaltimer.TestSupport.saveTimer;
import static com.valletix.intervaltimer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.TestSupport;
import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.persistence.model.TimerDBModel;
import com.valletix.intervaltimer.ui.dialog.FeedbackDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that a test can drive the lifecycle after start, such as stopping for the create
     * screen and restarting on return.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Clears stored state so that timers saved by one test never appear in another test's
        // list.
        TestSupport.resetApp();
    }

    /**
     * The rows value counts the header, so two saved timers need start(3), while no timers need
     * start(0).
     */
    private void start(final int rows) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.timer_rv);
        waitForRows(rows);
    }

    private void waitForRows(final int rows) throws Exception {
        // Polls until the adapter reaches the count, because the list may still be filling after
        // setup returns.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        // Lets the list lay out its rows and finish its item animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition finds only rows that have been laid out, which is why
        // waitForRows idles the looper before any row is read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int index) {
        // In both orientations, child 0 of a timer row is the name's first letter, child 1 the
        // name and child 2 the formatted duration.
        return ((TextView) ((android.view.ViewGroup) row).getChildAt(index)).getText().toString();
    }

    private int displayedChild() {
        // The list's parent is a ViewSwitcher: child 0 is the empty view and child 1 the list, as
        // the tests with and without timers show.
        return ((ViewSwitcher) list.getParent()).getDisplayedChild();
    }

    private View sheetRow(int id) throws Exception {
        // Always opens the menu of row 1, so every sheet action acts on the first saved timer.
        row(1).findViewById(R.id.item_more_button).performClick();
        // Idling lets the fragment transaction commit, so the sheet can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TimerMenuDialog");
        return sheet.getDialog().findViewById(id);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<Timer> saved() {
        return TimerStorage.loadAllTimers(RuntimeEnvironment.getApplication());
    }

    /**
     * Registers an activity from another package that answers the filter, so a matching implicit
     * intent resolves to a target. The DEFAULT category is added because Android resolves implicit
     * activity intents only against filters that declare it.
     */
    private static void installActivityFor(IntentFilter filter) throws PackageManager.NameNotFoundException {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Target");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(other);
        shadowOf(packageManager).addIntentFilterForActivity(other, filter);
    }

    @Test
    public void listsSavedTimersUnderTheHeader() throws Exception {
        saveTimer("Legs", 340000);
        saveTimer("Arms", 3725000);
        saveTimer("", 60000);
        start(4);

        assertEquals(1, displayedChild());
        assertEquals("Timers", ((TextView) row(0)).getText().toString());
        assertEquals("L", text(row(1), 0));
        assertEquals("Legs", text(row(1), 1));
        // 340000 ms is 5 min 40 s, shown as "05:40", and 3725000 ms is 1 h 2 min 5 s, shown as
        // "1:02:05". An hours field appears once the time reaches an hour.
        assertEquals("05:40", text(row(1), 2));
        assertEquals("Arms", text(row(2), 1));
        assertEquals("1:02:05", text(row(2), 2));
        // A timer whose name is empty still gets its row.
        assertEquals("", text(row(3), 1));
        assertEquals("01:00", text(row(3), 2));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeRowsShowTheSameTimer() throws Exception {
        saveTimer("Legs", 340000);
        saveTimer("", 60000);
        start(3);

        assertEquals("L", text(row(1), 0));
        assertEquals("Legs", text(row(1), 1));
        assertEquals("05:40", text(row(1), 2));
        assertEquals("", text(row(2), 1));
    }

    @Test
    public void withNoTimersShowsTheEmptyViewAndShakesTheFab() throws Exception {
        // Built without start because no row count is awaited; the fab's animation marks that the
        // empty state has settled.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.timer_rv);

        waitUntil(() -> !shadowOf(findFab()).getAnimations().isEmpty());
        assertEquals(0, displayedChild());
    }

    private View findFab() {
        // The fab is found by position, as the third child of the app bar's parent, so reordering
        // that layout breaks this lookup.
        return ((android.view.ViewGroup) activity.findViewById(R.id.app_bar_main).getParent()).getChildAt(2);
    }

    @Test
    public void fabOpensTheCreateScreen() throws Exception {
        start(0);

        findFab().performClick();

        assertEquals(CreateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTimerSavedOnTheCreateScreenIsListedOnReturn() throws Exception {
        start(0);
        findFab().performClick();
        // Leaves the screen as if for the create screen; the timer saved while stopped must appear
        // after restart, so the list reloads on the way back.
        controller.pause().stop();

        saveTimer("Legs", 340000);
        controller.restart().start().resume();
        waitForRows(2);

        assertEquals(1, displayedChild());
        assertEquals("Legs", text(row(1), 1));
    }

    @Test
    public void rowTapStartsTheTimerById() throws Exception {
        TimerDBModel legs = saveTimer("Legs", 340000);
        start(2);

        row(1).performClick();

        Intent run = nextStarted();
        assertEquals(RunActivity.class.getName(), run.getComponent().getClassName());
        // The -1 default makes the assertion fail if the row omits the long "TimerID" extra.
        assertEquals((long) legs.getId(), run.getLongExtra("TimerID", -1));
    }

    @Test
    public void menuEditOpensTheCreateScreenWithTheTimer() throws Exception {
        TimerDBModel legs = saveTimer("Legs", 340000);
        start(2);

        sheetRow(R.id.sheet_edit_layout).performClick();

        Intent edit = nextStarted();
        assertEquals(CreateActivity.class.getName(), edit.getComponent().getClassName());
        // Unlike a row tap, edit passes the whole timer as a parcelable under "TimerKey" rather
        // than only its id.
        Timer timer = edit.getParcelableExtra("TimerKey");
        assertEquals(legs.getId(), timer.getId());
        assertEquals("Legs", timer.getName());
    }

    @Test
    public void deleteRemovesTheRowAndUndoPutsItBackInPlace() throws Exception {
        TimerDBModel legs = saveTimer("Legs", 340000);
        saveTimer("Arms", 60000);
        start(3);

        // Deleting Legs in row 1 moves Arms up to row 1 and leaves one stored timer.
        sheetRow(R.id.sheet_delete_layout).performClick();
        waitForRows(2);
        assertEquals("Arms", text(row(1), 1));
        assertEquals(1, saved().size());

        // The snackbar's action button is the undo.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForRows(3);
        assertEquals("Legs", text(row(1), 1));
        assertEquals(2, saved().size());
        // Undo brings back the same id in first position in storage, not a new record at the end.
        assertEquals(legs.getId(), saved().get(0).getId());
    }

    @Test
    public void deletingTheLastTimerTakesTheHeaderAndUndoRebuildsIt() throws Exception {
        saveTimer("Legs", 340000);
        start(2);

        sheetRow(R.id.sheet_delete_layout).performClick();
        // Removing the only timer also drops the header, so the count falls from 2 to 0, not to 1.
        waitForRows(0);
        assertEquals(0, displayedChild());

        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForRows(2);
        assertEquals(1, displayedChild());
        assertEquals("Legs", text(row(1), 1));
    }

    @Test
    public void duplicateAppendsACopyWithANewId() throws Exception {
        TimerDBModel legs = saveTimer("Legs", 340000);
        saveTimer("Arms", 60000);
        start(3);

        sheetRow(R.id.sheet_duplicate_layout).performClick();
        waitForRows(4);

        // The copy is added after Arms, in row 3 and third in storage, with the same name and
        // duration but a different id.
        assertEquals("Legs", text(row(3), 1));
        assertEquals("05:40", text(row(3), 2));
        List<Timer> timers = saved();
        assertEquals(3, timers.size());
        assertNotEquals(legs.getId(), timers.get(2).getId());
        assertEquals("Legs", timers.get(2).getName());
    }

    @Test
    public void sendFeedbackShowsTheDialogWhoseSendStartsAnEmail() throws Exception {
        start(0);
        shadowOf(activity).clickMenuItem(R.id.action_send_feedback);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first fragment, which must be the feedback dialog just shown.
        DialogFragment feedback = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(feedback instanceof FeedbackDialog);

        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        // Installed before Send is pressed, so the mailto intent has an activity to resolve to.
        installActivityFor(mail);
        ((AlertDialog) feedback.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent email = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:" + activity.getString(R.string.feedback_email)), email.getData());
    }

    @Test
    public void recommendOpensAShareChooserWithTheStoreLinkWhenAnAppCanShare() throws Exception {
        start(0);
        shadowOf(activity).clickMenuItem(R.id.action_recommend_app);
        // With no activity able to share plain text, nothing is started; the same click after
        // installing one starts a chooser.
        assertNull(nextStarted());

        installActivityFor(new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        shadowOf(activity).clickMenuItem(R.id.action_recommend_app);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the store listing for this app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.valletix.intervaltimer"));
    }

    @Test
    public void privacyPolicyOpensThePolicyLink() throws Exception {
        start(0);

        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);

        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://policy.example/privacy-policy", view.getDataString());
    }
}
