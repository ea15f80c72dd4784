/*
 * Wraps the create-sticker layout in an object that holds its ConstraintLayout root and a single
 * StickerView. Inflation produces an unattached root, optionally adds it to a parent, and always
 * ends in bind. bind builds the object only after the StickerView is found by ID.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.views.main.emojis.StickerView;

public final class ViewCreateStickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StickerView stickerViewBackground;

  private ViewCreateStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull StickerView stickerViewBackground) {
    this.rootView = rootView;
    this.stickerViewBackground = stickerViewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root LayoutParams from the parent's type while returning
    // the layout's own root.
    View root = inflater.inflate(R.layout.view_create_sticker, parent, false);
    if (attachToParent) {
      // Runs only when the flag is true, and then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // StickerView is an app class, so this ID must be declared with that class in the layout.
      id = R.id.stickerViewBackground;
      StickerView stickerViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (stickerViewBackground == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ViewCreateStickerBinding((ConstraintLayout) rootView, stickerViewBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
