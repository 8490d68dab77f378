/*
 * Abstract binding for the timer-creation screen. It keeps final references to that layout's
 * views, handed in once through the constructor, plus three protected variables: a TimerItem
 * handler, a ScreenState view model and a CreateActivity. Subclasses fill those variables through
 * the abstract setters.
 */
package com.valletix.intervaltimer.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletix.intervaltimer.ui.activity.CreateActivity;
import com.valletix.intervaltimer.ui.model.ScreenState;
import com.valletix.intervaltimer.ui.model.TimerItem;
import com.valletix.intervaltimer.ui.view.CounterView;

public abstract class ActivityCreateBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final CheckBox autoStartCheckBox;

  public final LinearLayout buttonLayout;

  public final LinearLayout cooldownLayout;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final CoordinatorLayout coordinator;

  /**
   * cyclesCounter and setsCounter share the CounterView type, so the compiler cannot catch it if
   * the two constructor arguments are swapped.
   */
  public final CounterView cyclesCounter;

  public final LinearLayout cyclesLayout;

  public final LinearLayout intervalLayout;

  public final TextInputEditText nameInput;

  public final TextInputLayout nameInputLayout;

  public final LinearLayout panelLayout;

  public final LinearLayout repeatLayout;

  public final SwitchCompat repeatSwitch;

  public final LinearLayout restLayout;

  public final LinearLayout rootLayout;

  public final NestedScrollView scrollView;

  public final CounterView setsCounter;

  public final TextView summaryText;

  public final TextView titleText;

  public final Toolbar toolbar;

  /**
   * vibrateCheckBox and autoStartCheckBox are both CheckBox, and many fields are LinearLayout, so
   * a wrong argument order still compiles.
   */
  public final CheckBox vibrateCheckBox;

  public final LinearLayout warmupLayout;

  public final LinearLayout workLayout;

  /**
   * These three fields start as null and change only through the setters below.
   */
  protected TimerItem handler;

  protected ScreenState viewModel;

  protected CreateActivity activity;

  /**
   * The parameters come in a different order from the fields. For example, panelLayout is the
   * second view after appBar and buttonLayout is the last, so callers must follow this list and
   * not the field order. localFieldCount goes straight to ViewDataBinding.
   */
  protected ActivityCreateBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      AppBarLayout appBar, LinearLayout panelLayout, CheckBox vibrateCheckBox,
      LinearLayout rootLayout, CoordinatorLayout coordinator, NestedScrollView scrollView,
      LinearLayout repeatLayout, LinearLayout intervalLayout, SwitchCompat repeatSwitch,
      LinearLayout restLayout, LinearLayout workLayout, LinearLayout cyclesLayout,
      CounterView cyclesCounter, LinearLayout warmupLayout, LinearLayout cooldownLayout,
      CounterView setsCounter, TextView titleText, TextView summaryText,
      TextInputLayout nameInputLayout, TextInputEditText nameInput, Toolbar toolbar,
      CollapsingToolbarLayout collapsingToolbar, CheckBox autoStartCheckBox,
      LinearLayout buttonLayout) {
    // Java requires the super call to come first, before any field is assigned.
    super(bindingComponent, root, localFieldCount);
    this.appBar = appBar;
    this.autoStartCheckBox = autoStartCheckBox;
    this.buttonLayout = buttonLayout;
    this.cooldownLayout = cooldownLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.cyclesCounter = cyclesCounter;
    this.cyclesLayout = cyclesLayout;
    this.intervalLayout = intervalLayout;
    this.nameInput = nameInput;
    this.nameInputLayout = nameInputLayout;
    this.panelLayout = panelLayout;
    this.repeatLayout = repeatLayout;
    this.repeatSwitch = repeatSwitch;
    this.restLayout = restLayout;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.setsCounter = setsCounter;
    this.summaryText = summaryText;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.vibrateCheckBox = vibrateCheckBox;
    this.warmupLayout = warmupLayout;
    this.workLayout = workLayout;
  }

  /**
   * Each setter is abstract, so a subclass decides how storing a variable updates the bound views.
   */
  public abstract void setHandler(TimerItem handler);

  public abstract void setViewModel(ScreenState viewModel);

  public abstract void setActivity(CreateActivity activity);
}
