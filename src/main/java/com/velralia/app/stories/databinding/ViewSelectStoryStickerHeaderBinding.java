/*
 * Binds view_select_story_sticker_header, whose root is itself a TextView, so the root and
 * textViewHeader fields refer to one view. There are no child lookups; bind only null-checks and
 * casts the root.
 */
package com.velralia.app.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.stories.R;

public final class ViewSelectStoryStickerHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final TextView textViewHeader;

  private ViewSelectStoryStickerHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView textViewHeader) {
    this.rootView = rootView;
    this.textViewHeader = textViewHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectStoryStickerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectStoryStickerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the TextView itself; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.view_select_story_sticker_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectStoryStickerHeaderBinding bind(@NonNull View rootView) {
    // Annotations are not enforced at runtime, so the null check is made explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView textView = (TextView) rootView;

    return new ViewSelectStoryStickerHeaderBinding((TextView) rootView, textView);
  }
}
