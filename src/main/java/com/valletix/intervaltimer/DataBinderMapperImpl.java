/*
 * Maps Android layout resource ids and view tags to this app's binding classes. getDataBinder
 * turns a resource id into a local index from 1 to 5 through LAYOUT_IDS and requires the root view
 * to carry a tag. It then matches that tag against the layout's variant strings and builds the
 * matching binding; ids it does not know give null. getLayoutId goes the other way, from a tag
 * string to a resource id through LayoutTagLookup. collectDependencies hands back the
 * base-adapters library mapper.
 */
package com.valletix.intervaltimer;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valletix.intervaltimer.binding.ActivityMainBinding;
import com.valletix.intervaltimer.binding.CreateTimerBinding;
import com.valletix.intervaltimer.binding.ItemBinding;
import com.valletix.intervaltimer.binding.ItemTimerBinding;
import com.valletix.intervaltimer.binding.RunBinding;
import com.valletix.intervaltimer.binding.TextBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Values start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only mean
   * "not one of these layouts".
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(5);

  static {
    LAYOUT_IDS.put(R.layout.activity_create, 1);
    LAYOUT_IDS.put(R.layout.activity_main, 2);
    LAYOUT_IDS.put(R.layout.activity_run, 3);
    LAYOUT_IDS.put(R.layout.item_header, 4);
    LAYOUT_IDS.put(R.layout.item_timer, 5);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId
      ) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // A miss gives index 0, which skips the switch and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names which file variant was inflated, so without it no binding class can be
      // chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_create_0".equals(tag)) {
            return new CreateTimerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_create is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_run_0".equals(tag)) {
            return new RunBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_run is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/item_header_0".equals(tag)) {
            return new TextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_header is invalid. Received: " + tag);
        }
        // item_timer has two variants that share one resource id. For example, the tag
        // "layout/item_timer_0" builds an ItemBinding, while "layout-land/item_timer_0" builds an
        // ItemTimerBinding.
        case  5: {
          if ("layout/item_timer_0".equals(tag)) {
            return new ItemBinding(bindingComponent, view);
          }
          if ("layout-land/item_timer_0".equals(tag)) {
            return new ItemTimerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_timer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Every input returns null here; for a known layout id it only checks that the first view has a
   * tag, and throws if it does not.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId
      ) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered like an unknown tag, with 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagLookup.tagToLayoutId.get(tag);
    // The Integer is checked for null before it is unboxed, so an unknown tag gives 0 and not a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holding the map in a nested class means Java fills it on the first getLayoutId lookup, not
   * when the outer class loads. Two keys map to R.layout.item_timer, one for each variant.
   */
  private static class LayoutTagLookup {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(6);
    static {
      tagToLayoutId.put("layout/activity_create_0", R.layout.activity_create);
      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout/activity_run_0", R.layout.activity_run);
      tagToLayoutId.put("layout/item_header_0", R.layout.item_header);
      tagToLayoutId.put("layout/item_timer_0", R.layout.item_timer);
      tagToLayoutId.put("layout-land/item_timer_0", R.layout.item_timer);
    }
  }
}
