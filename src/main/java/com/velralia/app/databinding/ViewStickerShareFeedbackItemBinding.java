/*
 * Binds the view_sticker_share_feedback_item layout: a LinearLayout root holding one required
 * CheckBox, checkBoxOption. The inflate overloads create the layout and hand its root to bind.
 * bind also accepts a root inflated elsewhere, looks up the CheckBox and throws if it is missing.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewStickerShareFeedbackItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxOption;

  private ViewStickerShareFeedbackItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxOption) {
    this.rootView = rootView;
    this.checkBoxOption = checkBoxOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerShareFeedbackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStickerShareFeedbackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the item's own root. addView attaches it afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_sticker_share_feedback_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStickerShareFeedbackItemBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.checkBoxOption;
      // A view with this id that is not a CheckBox throws ClassCastException at this assignment.
      CheckBox checkBoxOption = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxOption == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewStickerShareFeedbackItemBinding((LinearLayout) rootView, checkBoxOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
