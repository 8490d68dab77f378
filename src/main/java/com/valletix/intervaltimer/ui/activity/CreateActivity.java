/*
 * Edits one interval timer and saves it in the background. The timer is either a new one or one
 * passed in through the "TimerKey" intent extra. onCreate binds the layout and builds two
 * parcelable models: a TimerItem holding the timer being edited and a ScreenState for screen-only
 * state, both restored from the saved-instance bundle on recreation. Counter, duration, rename and
 * checkbox events from views and dialogs all write into the TimerItem. Saving runs loader 0 with
 * the TimerItem and ends the screen with RESULT_OK when it finishes; closing with unsaved changes
 * first asks for confirmation through DiscardDialog.
 */
package com.valletix.intervaltimer.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.binding.ActivityCreateBinding;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.persistence.loader.NewTimerIdLoader;
import com.valletix.intervaltimer.ui.dialog.DiscardDialog;
import com.valletix.intervaltimer.ui.dialog.DurationDialog;
import com.valletix.intervaltimer.ui.dialog.RenameDialog;
import com.valletix.intervaltimer.ui.model.ScreenState;
import com.valletix.intervaltimer.ui.model.TimerItem;
import com.valletix.intervaltimer.ui.view.CounterView;
import com.valletix.intervaltimer.util.ClickThrottle;

public class CreateActivity extends AppCompatActivity implements
        DiscardDialog.DiscardListener,
        DurationDialog.DurationListener,
        RenameDialog.OnNamesChangedListener,
        CounterView.OnCounterClickListener {

    /**
     * Generated binding for the layout. It must exist before either model is created, because both
     * init methods hand their model to it.
     */
    private ActivityCreateBinding binding;

    /**
     * Screen-level state bound as the layout's view model; it reacts to checkbox changes and is
     * saved under "CreateViewModelKey".
     */
    private ScreenState createViewModel;

    /**
     * The timer being edited. Every listener below writes into it, and it is both the layout's
     * handler and the payload that saveTimer stores.
     */
    private TimerItem timerViewModel;

    /**
     * Callbacks for loader 0, the save request started by saveTimer.
     */
    private final LoaderManager.LoaderCallbacks<Long> loaderCallbacks = new LoaderManager.LoaderCallbacks<Long>() {

        @Override
        public Loader<Long> onCreateLoader(int id, Bundle bundle) {
            return new NewTimerIdLoader(CreateActivity.this, bundle);
        }

        @Override
        public void onLoadFinished(Loader<Long> loader, Long result) {
            // LoaderManager reuses a live loader with the same id, so loader 0 is destroyed here
            // so that a later initLoader with id 0 builds a new loader with new arguments.
            destroyLoader();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onLoaderReset(Loader<Long> loader) {
        }
    };

    /**
     * Restored state wins over the intent, so edits survive recreation. Only a fresh start reads
     * "TimerKey", the extra that MainActivity.onEditTimer sets; without it, a blank TimerItem
     * built from this context is used.
     */
    private void initTimerViewModel(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            timerViewModel = savedInstanceState.getParcelable("TimerViewModelKey");
        } else {
            Timer timer = getIntent().getParcelableExtra("TimerKey");
            timerViewModel = timer != null ? new TimerItem(timer) : new TimerItem(this);
        }
        binding.setHandler(timerViewModel);
    }

    private void initCreateViewModel(Bundle savedInstanceState) {
        createViewModel = savedInstanceState != null
                ? (ScreenState) savedInstanceState.getParcelable("CreateViewModelKey")
                : new ScreenState();
        binding.setViewModel(createViewModel);
    }

    private LoaderManager obtainLoaderManager() {
        return LoaderManager.getInstance(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(AppCompatResources.getDrawable(this, R.drawable.ic_close));
        }
    }

    /**
     * Shared by the back key and the home (close) button. A dirty TimerItem leads to
     * DiscardDialog, whose confirmation arrives in onDiscardConfirmed; a clean one finishes at
     * once.
     */
    private void handleClose() {
        if (timerViewModel.isDirty()) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    private void showDiscardDialog() {
        DiscardDialog dialog = new DiscardDialog();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Fills in a default name first so the bundled TimerItem carries one. If loader 0 is still
     * running from an earlier tap, initLoader returns that loader instead of starting a second
     * save.
     */
    private void saveTimer() {
        timerViewModel.ensureDefaultName(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("NewTimerKey", timerViewModel);
        obtainLoaderManager().initLoader(0, bundle, loaderCallbacks);
    }

    private void destroyLoader() {
        obtainLoaderManager().destroyLoader(0);
    }

    //------------------------------------------------------------------------------
    // Listeners
    //------------------------------------------------------------------------------


    @Override
    public void onCounterChanged(int counterId, int oldCount, int newCount) {
        // The reps counter drives the set count and set names, and the sets counter drives the
        // exercise count and names. A rise, e.g. 3 to 4, generates names; a drop or an unchanged
        // count, e.g. 4 to 3, resets them. Other counter ids are ignored.
        switch (counterId) {
            case R.id.reps_counter:
                timerViewModel.setSetCount(newCount);
                if (oldCount < newCount) {
                    timerViewModel.generateSetNames(this);
                } else {
                    timerViewModel.resetSetNames();
                }
                break;
            case R.id.sets_counter:
                timerViewModel.setExerciseCount(newCount);
                if (oldCount < newCount) {
                    timerViewModel.generateExerciseNames(this);
                } else {
                    timerViewModel.resetExerciseNames();
                }
                break;
        }
    }

    @Override
    public void onDurationSet(int resourceId, long millis) {
        // resourceId is the view id that showDurationPicker gave to DurationDialog, so each
        // container maps back to its own phase. Unknown ids change nothing.
        switch (resourceId) {
            case R.id.warm_up_container:
                timerViewModel.setWarmUpDuration(millis);
                break;
            case R.id.exercise_container:
                timerViewModel.setWorkDuration(millis);
                break;
            case R.id.break_container:
                timerViewModel.setBreakDuration(millis);
                break;
            case R.id.rest_container:
                timerViewModel.setRestDuration(millis);
                break;
            case R.id.cool_down_container:
                timerViewModel.setCoolDownDuration(millis);
                break;
        }
    }

    @Override
    public void onNamesChanged(boolean areExerciseNames, String names) {
        // The flag is the last argument given to RenameDialog.newInstance: true from
        // showExerciseRenameDialog, false from showSetRenameDialog.
        if (areExerciseNames) {
            timerViewModel.setExerciseNames(names);
        } else {
            timerViewModel.setSetNames(names);
        }
    }

    @Override
    public void onDiscardConfirmed() {
        finish();
    }

    //------------------------------------------------------------------------------
    // Click handlers
    //------------------------------------------------------------------------------

    public void showDurationPicker(View view, long timeInMillis) {
        // The dialog is built only when ClickThrottle.tryClick returns true; otherwise the tap is
        // dropped. The view id travels through the dialog and comes back in onDurationSet.
        if (ClickThrottle.tryClick()) {
            DurationDialog dialog = DurationDialog.newInstance(view.getId(), timeInMillis);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    public void onCheckedChanged(View view, boolean checked) {
        // Both checkboxes pass their state to the ScreenState, and checking the cool-down box also
        // scrolls to the bottom. Other view ids are ignored.
        switch (view.getId()) {
            case R.id.warm_up_checkBox:
                createViewModel.onContainerFocusChanged(view, checked);
                break;
            case R.id.cool_down_checkBox:
                createViewModel.onContainerFocusChanged(view, checked);
                if (checked) {
                    createViewModel.scrollToBottom(binding.scrollView);
                }
                break;
        }
    }

    public void showExerciseRenameDialog() {
        // The title also serves as the fragment tag. The current names and count seed the dialog,
        // and the result returns through onNamesChanged.
        if (ClickThrottle.tryClick()) {
            String title = getString(R.string.rename_exercises);
            RenameDialog.newInstance(title, timerViewModel.getExerciseNames(), timerViewModel.getExerciseCount(), true)
                    .show(getSupportFragmentManager(), title);
        }
    }

    public void showSetRenameDialog() {
        // Same as the exercise dialog but for set names; the false flag routes the result to
        // setSetNames.
        if (ClickThrottle.tryClick()) {
            String title = getString(R.string.rename_sets);
            RenameDialog.newInstance(title, timerViewModel.getSetNames(), timerViewModel.getSetCount(), false)
                    .show(getSupportFragmentManager(), title);
        }
    }

    //------------------------------------------------------------------------------
    // Lifecycle methods
    //------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        handleClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is created and given this activity before the models, since both init
        // methods call setters on it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create);
        binding.setActivity(this);
        initTimerViewModel(savedInstanceState);
        initCreateViewModel(savedInstanceState);

        // The toolbar must be installed first, because setupActionBar reads it back through
        // getSupportActionBar.
        setSupportActionBar(binding.toolbar);
        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleClose();
                return true;
            case R.id.create_timer_action:
                saveTimer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read by initTimerViewModel and initCreateViewModel.
        outState.putParcelable("TimerViewModelKey", timerViewModel);
        outState.putParcelable("CreateViewModelKey", createViewModel);
    }
}
