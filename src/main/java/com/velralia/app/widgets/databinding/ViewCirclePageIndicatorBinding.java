/*
 * Wraps the view_circle_page_indicator layout, whose only exposed view is its root LinearLayout,
 * reachable both through getRoot and through the mainLayout field.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.widgets.R;

public final class ViewCirclePageIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView; bind sets it by casting the root rather than by looking up a child.
   */
  @NonNull
  public final LinearLayout mainLayout;

  private ViewCirclePageIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCirclePageIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCirclePageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_circle_page_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCirclePageIndicatorBinding bind(@NonNull View rootView) {
    // The explicit null check gives a NullPointerException naming rootView, since the @NonNull
    // annotation alone does not stop a null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed, so bind cannot fail on a missing id. A root that is not a LinearLayout
    // throws ClassCastException here.
    LinearLayout mainLayout = (LinearLayout) rootView;

    return new ViewCirclePageIndicatorBinding((LinearLayout) rootView, mainLayout);
  }
}
