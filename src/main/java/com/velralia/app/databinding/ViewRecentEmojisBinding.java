/*
 * Binds the view_recent_emojis layout and exposes only its LinearLayout root, since no child view
 * is bound. Both inflate overloads end in bind, which checks the root for null and casts it.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

public final class ViewRecentEmojisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewRecentEmojisBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecentEmojisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecentEmojisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root. Any attaching is done by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_recent_emojis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecentEmojisBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a LinearLayout throws ClassCastException here.
    return new ViewRecentEmojisBinding((LinearLayout) rootView);
  }
}
