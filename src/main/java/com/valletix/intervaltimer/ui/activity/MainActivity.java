/*
 * Shows the stored timers in a list and handles the actions on them. Each background job runs as a
 * loader with a fixed id: 1 loads the list, 2 deletes, 3 restores a deleted timer, and 4
 * duplicates. Ids 2 to 4 are destroyed after their result arrives, so the next request with the
 * same id starts fresh. Results flow into TimerListAdapter, after which emptyState is refreshed. A
 * delete shows a snackbar whose undo action passes the same timer and position to the restore
 * loader.
 */
package com.valletix.intervaltimer.ui.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.binding.MainBinding;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.persistence.loader.TimerDetailLoader;
import com.valletix.intervaltimer.persistence.loader.TimerListLoader;
import com.valletix.intervaltimer.persistence.loader.TimerLoader;
import com.valletix.intervaltimer.persistence.loader.TimerStateLoader;
import com.valletix.intervaltimer.ui.adapter.TimerListAdapter;
import com.valletix.intervaltimer.ui.dialog.FeedbackDialog;
import com.valletix.intervaltimer.ui.dialog.TimerMenuDialog;
import com.valletix.intervaltimer.util.ClickThrottle;
import com.valletix.intervaltimer.util.SnackbarUtil;

import java.util.List;

public class MainActivity extends AppCompatActivity implements TimerListAdapter.TimerActionListener, TimerMenuDialog.TimerMenuListener {

    /**
     * Bound state for the layout: 1 while the adapter holds items and 0 when it is empty. onCreate
     * starts it at 1, before the first load finishes.
     */
    public ObservableInt emptyState;

    private MainBinding binding;

    private TimerListAdapter adapter;

    /**
     * Long-duration snackbar anchored to the coordinator layout.
     */
    private void showSnackbar(String message) {
        SnackbarUtil.makeSnackbar(this, binding.coordinator, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * LoaderManager.initLoader reuses a live loader with the same id and ignores new arguments.
     * Without this call, a second delete, restore or duplicate would get the old loader instead of
     * acting on the new timer.
     */
    private void stopLoader(int loaderId) {
        obtainLoaderManager().destroyLoader(loaderId);
    }

    /**
     * Uses the same two keys as onDeleteTimer, so the restore loader gets the timer and its old
     * adapter position.
     */
    private void restoreTimer(Timer timer, int position) {
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("TimerKey", timer);
        bundle.putInt("TimerITemPositionKey", position);
        obtainLoaderManager().initLoader(3, bundle, restoreCallbacks);
    }

    /**
     * The undo action captures the timer and its position; tapping undo starts the restore loader
     * with them.
     */
    private void showRemovedSnackbar(final Timer timer, final int position) {
        Snackbar snackbar = SnackbarUtil.makeSnackbar(this, binding.coordinator, getString(R.string.timer_removed_message), Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.undo_string, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restoreTimer(timer, position);
            }
        });
        snackbar.show();
    }

    private void setupRecyclerView() {
        adapter = new TimerListAdapter(this, this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * No arguments are needed. On recreation, initLoader reconnects to the existing loader 1
     * instead of starting another query.
     */
    private void loadTimers() {
        obtainLoaderManager().initLoader(1, null, timersCallbacks);
    }

    private void updateEmptyState() {
        emptyState.set(!adapter.isEmpty() ? 1 : 0);
    }

    private void showFeedbackDialog() {
        FeedbackDialog dialog = new FeedbackDialog();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * The chooser starts only if some activity can handle the plain-text send intent, so
     * startActivity is never called with no receiver.
     */
    private void recommendApp() {
        Intent intent = createShareIntent();
        Intent chooser = Intent.createChooser(intent, getString(R.string.recommend_app_title));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    /**
     * The share text comes from a string resource filled with a store address built from this
     * package name.
     */
    private Intent createShareIntent() {
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        String shareBody = getString(R.string.recommend_app_message, url);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        return intent;
    }

    /**
     * Plays the shake animation on the floating action button; it is called when the loaded list
     * is empty.
     */
    private void shakeEmptyView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        binding.fab.startAnimation(animation);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy"));
        startActivity(intent);
    }

    //------------------------------------------------------------------------------
    // Obtain LoaderManager
    //------------------------------------------------------------------------------

    private LoaderManager obtainLoaderManager() {
        return LoaderManager.getInstance(this);
    }

    //------------------------------------------------------------------------------
    // Loader callbacks
    //------------------------------------------------------------------------------

    private final LoaderManager.LoaderCallbacks<List<Timer>> timersCallbacks = new LoaderManager.LoaderCallbacks<List<Timer>>() {

        @Override
        public Loader<List<Timer>> onCreateLoader(int id, Bundle args) {
            return new TimerListLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<Timer>> loader, List<Timer> data) {
            // An empty result clears the adapter and shakes the button. Otherwise setTimers
            // replaces the whole list with a header plus the timers.
            if (data.isEmpty()) {
                adapter.clearItems();
                shakeEmptyView();
            } else {
                adapter.setTimers(data);
            }
            updateEmptyState();
        }

        @Override
        public void onLoaderReset(Loader<List<Timer>> loader) {

        }
    };

    private final LoaderManager.LoaderCallbacks<Bundle> deleteCallbacks = new LoaderManager.LoaderCallbacks<Bundle>() {

        @Override
        public Loader<Bundle> onCreateLoader(int id, Bundle args) {
            return new TimerDetailLoader(MainActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
            // The result bundle is read with the same keys the request used. The timer leaves the
            // adapter before the undo snackbar shows, and then loader 2 is destroyed so the next
            // delete starts fresh.
            Timer timer = data.getParcelable("TimerKey");
            int position = data.getInt("TimerITemPositionKey");
            adapter.removeTimer(timer);
            updateEmptyState();
            showRemovedSnackbar(timer, position);
            stopLoader(2);
        }

        @Override
        public void onLoaderReset(Loader<Bundle> loader) {

        }
    };

    private final LoaderManager.LoaderCallbacks<Bundle> restoreCallbacks = new LoaderManager.LoaderCallbacks<Bundle>() {

        @Override
        public Loader<Bundle> onCreateLoader(int id, Bundle args) {
            return new TimerStateLoader(MainActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
            // The timer goes back at its old position. If the list had emptied, addTimer rebuilds
            // the header and ignores the position. Loader 3 is then destroyed, as in the delete
            // path.
            Timer timer = data.getParcelable("TimerKey");
            int position = data.getInt("TimerITemPositionKey");
            adapter.addTimer(timer, position);
            updateEmptyState();
            stopLoader(3);
        }

        @Override
        public void onLoaderReset(Loader<Bundle> loader) {

        }
    };

    private final LoaderManager.LoaderCallbacks<Timer> duplicateCallbacks = new LoaderManager.LoaderCallbacks<Timer>() {

        @Override
        public Loader<Timer> onCreateLoader(int id, Bundle args) {
            return new TimerLoader(MainActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<Timer> loader, Timer data) {
            // The copy is appended at the index equal to the current item count, i.e. after the
            // last row.
            adapter.addTimer(data, adapter.getItemCount());
            showSnackbar(getString(R.string.duplicated));
            stopLoader(4);
        }

        @Override
        public void onLoaderReset(Loader<Timer> loader) {
        }
    };

    //------------------------------------------------------------------------------
    // Listeners
    //------------------------------------------------------------------------------

    @Override
    public void onTimerClick(Timer timer) {
        // Only the id is passed to RunActivity, under "TimerID".
        Intent intent = new Intent(this, RunActivity.class);
        intent.putExtra("TimerID", timer.getId());
        startActivity(intent);
    }

    @Override
    public void onTimerMenu(Timer timer, int position) {
        // The dialog is tagged with its class's simple name.
        TimerMenuDialog dialog = TimerMenuDialog.newInstance(timer, position);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onEditTimer(Timer timer) {
        // The whole Timer goes under "TimerKey", which CreateActivity reads to start in edit mode.
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("TimerKey", timer);
        startActivity(intent);
    }

    @Override
    public void onDeleteTimer(Timer timer, int position) {
        // The position is the adapter position given with the menu request, header row included.
        // It is kept so that undo can put the timer back in the same place.
        Bundle bundle = new Bundle(2);
        bundle.putParcelable("TimerKey", timer);
        bundle.putInt("TimerITemPositionKey", position);
        obtainLoaderManager().initLoader(2, bundle, deleteCallbacks);
    }

    @Override
    public void onDuplicateTimer(Timer timer) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("TimerKey", timer);
        obtainLoaderManager().initLoader(4, bundle, duplicateCallbacks);
    }

    public void openCreateScreen() {
        // Opens CreateActivity with no extra, so it starts with a blank timer. The tap counts only
        // if ClickThrottle.tryClick allows it.
        if (ClickThrottle.tryClick()) {
            Intent intent = new Intent(this, CreateActivity.class);
            startActivity(intent);
        }
    }

    //------------------------------------------------------------------------------
    // Lifecycle methods
    //------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setActivity(this);
        setSupportActionBar(binding.toolbar);

        emptyState = new ObservableInt(1);

        // The adapter must exist before loadTimers, because the load callback writes into it.
        setupRecyclerView();
        loadTimers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Feedback opens a dialog, recommend offers a share chooser, and privacy policy opens the
        // policy page in a viewer.
        switch (id) {
            case R.id.action_send_feedback:
                showFeedbackDialog();
                return true;
            case R.id.action_recommend_app:
                recommendApp();
                break;
            case R.id.action_privacy_policy:
                openPrivacyPolicy();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
