/*
 * Wraps the creation-in-progress layout, exposing only its RelativeLayout root because it has no
 * children with IDs. bind performs no lookups; it checks for null and casts.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

public final class ViewEmojiCreationInProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ViewEmojiCreationInProgressBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmojiCreationInProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmojiCreationInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for LayoutParams here. Adding to it is done below.
    View root = inflater.inflate(R.layout.view_emoji_creation_in_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmojiCreationInProgressBinding bind(@NonNull View rootView) {
    // There are no child lookups that would otherwise dereference rootView, and casting null
    // succeeds. Without this check, a null argument would yield a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the root element to be a RelativeLayout.
    return new ViewEmojiCreationInProgressBinding((RelativeLayout) rootView);
  }
}
