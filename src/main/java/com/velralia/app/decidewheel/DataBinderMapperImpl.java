/*
 * Maps a layout resource and its inflated root view to the matching binding class for the three
 * decide-wheel layouts. A layout id is first translated through a small table into a local number.
 * The root view's tag must then equal the expected layout tag before the binding is constructed,
 * and an unknown layout yields null. Reverse lookups turn a tag string back into a layout id and a
 * variable id back into its name. One further mapper from the base adapters library is reported as
 * a dependency.
 */
package com.velralia.app.decidewheel;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.decidewheel.databinding.FragmentDecideWheelBindingImpl;
import com.velralia.app.decidewheel.databinding.FragmentDecideWheelQuestionsBindingImpl;
import com.velralia.app.decidewheel.databinding.FragmentNavigationDecideWheelBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTDECIDEWHEEL = 1;

  private static final int LAYOUT_FRAGMENTDECIDEWHEELQUESTIONS = 2;

  private static final int LAYOUT_FRAGMENTNAVIGATIONDECIDEWHEEL = 3;

  /**
   * Translates resource layout ids to the local numbers 1–3; SparseIntArray.get returns 0 for
   * absent keys, so 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_decide_wheel, LAYOUT_FRAGMENTDECIDEWHEEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_decide_wheel_questions, LAYOUT_FRAGMENTDECIDEWHEELQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_navigation_decide_wheel, LAYOUT_FRAGMENTNAVIGATIONDECIDEWHEEL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_decide_wheel gives 1, and with tag
    // "layout/fragment_decide_wheel_0" the result is a FragmentDecideWheelBindingImpl; any other
    // layout id gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag identifies which layout variant was inflated; an untagged root is rejected
      // outright rather than bound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTDECIDEWHEEL: {
          if ("layout/fragment_decide_wheel_0".equals(tag)) {
            return new FragmentDecideWheelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_decide_wheel is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDECIDEWHEELQUESTIONS: {
          if ("layout/fragment_decide_wheel_questions_0".equals(tag)) {
            return new FragmentDecideWheelQuestionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_decide_wheel_questions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNAVIGATIONDECIDEWHEEL: {
          if ("layout/fragment_navigation_decide_wheel_0".equals(tag)) {
            return new FragmentNavigationDecideWheelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_navigation_decide_wheel is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: after the tag check on the first view it returns null for every layout
    // handled here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag check above; unknown or null tags map to 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids without an entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_decide_wheel_0", R.layout.fragment_decide_wheel);
      sKeys.put("layout/fragment_decide_wheel_questions_0", R.layout.fragment_decide_wheel_questions);
      sKeys.put("layout/fragment_navigation_decide_wheel_0", R.layout.fragment_navigation_decide_wheel);
    }
  }
}
