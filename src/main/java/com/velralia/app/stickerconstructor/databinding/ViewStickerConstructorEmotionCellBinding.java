/*
 * Wraps the emotion cell layout, which has no child views bound by id, so the binding carries only
 * its root. inflate adds the layout's views to the given parent and binds that parent; bind
 * accepts any non-null view and never looks anything up.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorEmotionCellBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewStickerConstructorEmotionCellBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerConstructorEmotionCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_emotion_cell, parent);
    return bind(parent);
  }

  /**
   * The only failure here is a null rootView, reported as a NullPointerException with the message
   * rootView.
   */
  @NonNull
  public static ViewStickerConstructorEmotionCellBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewStickerConstructorEmotionCellBinding(rootView);
  }
}
