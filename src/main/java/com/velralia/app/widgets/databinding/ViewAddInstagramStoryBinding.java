/*
 * Wraps the root LinearLayout of the view_add_instagram_story layout, either by inflating that
 * layout or by binding a view that already exists. Both inflate overloads end in bind, which only
 * checks for null and casts, because no child views are exposed.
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

public final class ViewAddInstagramStoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewAddInstagramStoryBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddInstagramStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddInstagramStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout params.
    // Attaching happens as a separate step, so bind always receives the inflated root rather than
    // the parent.
    View root = inflater.inflate(R.layout.view_add_instagram_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddInstagramStoryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewAddInstagramStoryBinding((LinearLayout) rootView);
  }
}
