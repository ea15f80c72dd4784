/*
 * Gives typed access to a face item view: three ShapeableImageView layers (foreground, photo image
 * and selected) and a MaterialProgressBar. inflate adds R.layout.view_sticker_constructor_face to
 * a non-null parent and binds that parent, so getRoot is the parent passed in. bind looks up the
 * four ids in a fixed order and throws NullPointerException naming the first one it cannot find,
 * so a returned binding always has all four views.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.stickerconstructor.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Fields are final and set once in the private constructor, so a binding cannot be repointed to
 * other views after bind returns.
 */
public final class ViewStickerConstructorFaceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView viewStickerConstructorFacePhotoForeground;

  @NonNull
  public final ShapeableImageView viewStickerConstructorFacePhotoImage;

  @NonNull
  public final ShapeableImageView viewStickerConstructorFacePhotoSelected;

  @NonNull
  public final MaterialProgressBar viewStickerConstructorFaceProgressBar;

  private ViewStickerConstructorFaceBinding(@NonNull View rootView,
      @NonNull ShapeableImageView viewStickerConstructorFacePhotoForeground,
      @NonNull ShapeableImageView viewStickerConstructorFacePhotoImage,
      @NonNull ShapeableImageView viewStickerConstructorFacePhotoSelected,
      @NonNull MaterialProgressBar viewStickerConstructorFaceProgressBar) {
    this.rootView = rootView;
    this.viewStickerConstructorFacePhotoForeground = viewStickerConstructorFacePhotoForeground;
    this.viewStickerConstructorFacePhotoImage = viewStickerConstructorFacePhotoImage;
    this.viewStickerConstructorFacePhotoSelected = viewStickerConstructorFacePhotoSelected;
    this.viewStickerConstructorFaceProgressBar = viewStickerConstructorFaceProgressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Because the layout is attached to parent during inflation, calling this more than once with
   * the same parent adds the layout's views to it again each time.
   */
  @NonNull
  public static ViewStickerConstructorFaceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_face, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorFaceBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // Checks run foreground, photo image, selected, progress bar; with the photo image and the
    // progress bar both absent, the message names view_sticker_constructor_face_photo_image.
    missingId: {
      id = R.id.view_sticker_constructor_face_photo_foreground;
      ShapeableImageView viewStickerConstructorFacePhotoForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewStickerConstructorFacePhotoForeground == null) {
        break missingId;
      }

      id = R.id.view_sticker_constructor_face_photo_image;
      ShapeableImageView viewStickerConstructorFacePhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (viewStickerConstructorFacePhotoImage == null) {
        break missingId;
      }

      id = R.id.view_sticker_constructor_face_photo_selected;
      ShapeableImageView viewStickerConstructorFacePhotoSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewStickerConstructorFacePhotoSelected == null) {
        break missingId;
      }

      id = R.id.view_sticker_constructor_face_progress_bar;
      MaterialProgressBar viewStickerConstructorFaceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStickerConstructorFaceProgressBar == null) {
        break missingId;
      }

      // All four lookups returned non-null views by this point.
      return new ViewStickerConstructorFaceBinding(rootView, viewStickerConstructorFacePhotoForeground, viewStickerConstructorFacePhotoImage, viewStickerConstructorFacePhotoSelected, viewStickerConstructorFaceProgressBar);
    }
    // The id reported is the last one assigned before the break, that is, the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
