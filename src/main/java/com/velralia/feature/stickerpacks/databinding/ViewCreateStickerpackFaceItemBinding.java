/*
 * Binds a single face item layout, a FrameLayout root holding a FaceView and a TextView for a
 * sticker count. inflate builds the tree detached unless asked to attach it. bind then checks the
 * two children in order, the image first and the count text second, before building the binding.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.FaceView;
import com.velralia.feature.stickerpacks.R;

public final class ViewCreateStickerpackFaceItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as FaceView, so the element at this id must be a FaceView or a subclass of it, or the
   * lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final FaceView viewCreateStickerpackFaceItemImageView;

  @NonNull
  public final TextView viewCreateStickerpackFaceItemStickerCount;

  private ViewCreateStickerpackFaceItemBinding(@NonNull FrameLayout rootView,
      @NonNull FaceView viewCreateStickerpackFaceItemImageView,
      @NonNull TextView viewCreateStickerpackFaceItemStickerCount) {
    this.rootView = rootView;
    this.viewCreateStickerpackFaceItemImageView = viewCreateStickerpackFaceItemImageView;
    this.viewCreateStickerpackFaceItemStickerCount = viewCreateStickerpackFaceItemStickerCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateStickerpackFaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateStickerpackFaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params during inflation. When attachToParent is true, the
    // root is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_create_stickerpack_face_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateStickerpackFaceItemBinding bind(@NonNull View rootView) {
    int id;
    // If the FaceView is missing, id still holds R.id.view_create_stickerpack_face_item_image_view
    // at the break, and the count text is never searched. If only the count is missing, the
    // message names view_create_stickerpack_face_item_sticker_count.
    missingId: {
      id = R.id.view_create_stickerpack_face_item_image_view;
      FaceView viewCreateStickerpackFaceItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (viewCreateStickerpackFaceItemImageView == null) {
        break missingId;
      }

      id = R.id.view_create_stickerpack_face_item_sticker_count;
      TextView viewCreateStickerpackFaceItemStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCreateStickerpackFaceItemStickerCount == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails here with a ClassCastException,
      // after both children were found.
      return new ViewCreateStickerpackFaceItemBinding((FrameLayout) rootView,
          viewCreateStickerpackFaceItemImageView, viewCreateStickerpackFaceItemStickerCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
