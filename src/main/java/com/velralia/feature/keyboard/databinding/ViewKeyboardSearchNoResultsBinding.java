/*
 * Binds the view_keyboard_search_no_results layout: a RelativeLayout root and one required
 * ImageView child. inflate creates the tree detached, adds it to the parent only when asked, and
 * passes it to bind. bind fails with an exception if the image view cannot be found.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.keyboard.R;

public final class ViewKeyboardSearchNoResultsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView viewKeyboardSearchNoResultsEmoji;

  private ViewKeyboardSearchNoResultsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView viewKeyboardSearchNoResultsEmoji) {
    this.rootView = rootView;
    this.viewKeyboardSearchNoResultsEmoji = viewKeyboardSearchNoResultsEmoji;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardSearchNoResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardSearchNoResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_keyboard_search_no_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardSearchNoResultsBinding bind(@NonNull View rootView) {
    // With a single lookup, id on leaving the block can only be
    // R.id.view_keyboard_search_no_results_emoji, so the error message always names that view.
    int id;
    missingId: {
      id = R.id.view_keyboard_search_no_results_emoji;
      // Assigning to ImageView means a view of another class under this id throws
      // ClassCastException here instead of reaching the null check.
      ImageView viewKeyboardSearchNoResultsEmoji = ViewBindings.findChildViewById(rootView, id);
      if (viewKeyboardSearchNoResultsEmoji == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout to match getRoot; a different root element class throws
      // ClassCastException.
      return new ViewKeyboardSearchNoResultsBinding((RelativeLayout) rootView,
          viewKeyboardSearchNoResultsEmoji);
    }
    // The message comes from the resource name, in package:type/entry form, not the raw integer
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
