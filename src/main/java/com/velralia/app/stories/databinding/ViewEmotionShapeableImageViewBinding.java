/*
 * Binds view_emotion_shapeable_image_view, whose root is a ShapeableImageView with no child views
 * to look up. inflate creates it detached, optionally adds it to a parent, then bind wraps the
 * root.
 */
package com.velralia.app.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.stories.R;

public final class ViewEmotionShapeableImageViewBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  private ViewEmotionShapeableImageViewBinding(@NonNull ShapeableImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmotionShapeableImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmotionShapeableImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; attachment is left to the check below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_emotion_shapeable_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmotionShapeableImageViewBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at runtime, so a null root is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root type throws ClassCastException.
    return new ViewEmotionShapeableImageViewBinding((ShapeableImageView) rootView);
  }
}
