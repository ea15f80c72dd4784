/*
 * Gives typed access to the view_face_photo layout: a ConstraintLayout root with two ImageView
 * icons, a MaterialProgressBar and a ShapeableImageView. bind looks the four children up in a
 * fixed order and stops at the first missing one, throwing a NullPointerException that names it.
 * The binding is built only when all four are found.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.widgets.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ViewFacePhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconEdit;

  @NonNull
  public final ImageView iconSelected;

  /**
   * Typed as MaterialProgressBar, so the view under the progressBar id must be of that class;
   * otherwise the typed lookup result fails with ClassCastException.
   */
  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final ShapeableImageView viewFacePhotoImage;

  private ViewFacePhotoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconEdit,
      @NonNull ImageView iconSelected, @NonNull MaterialProgressBar progressBar,
      @NonNull ShapeableImageView viewFacePhotoImage) {
    this.rootView = rootView;
    this.iconEdit = iconEdit;
    this.iconSelected = iconSelected;
    this.progressBar = progressBar;
    this.viewFacePhotoImage = viewFacePhotoImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFacePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFacePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here; it is dereferenced only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_face_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFacePhotoBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Lookups run iconEdit, iconSelected, progressBar, then the image. If, say, iconEdit is found
    // but iconSelected is not, id is R.id.iconSelected at the break, so that name is reported and
    // the later views are never searched.
    missingId: {
      id = R.id.iconEdit;
      ImageView iconEdit = ViewBindings.findChildViewById(rootView, id);
      if (iconEdit == null) {
        break missingId;
      }

      id = R.id.iconSelected;
      ImageView iconSelected = ViewBindings.findChildViewById(rootView, id);
      if (iconSelected == null) {
        break missingId;
      }

      id = R.id.progressBar;
      MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.view_face_photo_image;
      ShapeableImageView viewFacePhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (viewFacePhotoImage == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded, so every field is non-null.
      return new ViewFacePhotoBinding((ConstraintLayout) rootView, iconEdit, iconSelected,
          progressBar, viewFacePhotoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
