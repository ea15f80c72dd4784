/*
 * Binds the three views of the take-photo button layout. This layout is inflated straight into a
 * parent that the caller supplies rather than standing alone as its own root. inflate adds the
 * layout's views to that parent and then binds the parent itself, so getRoot returns the container
 * that was passed in. bind throws on the first view it cannot find, checking the progress bar,
 * then the background, then the icon.
 */
package com.velralia.app.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.camera.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ViewButtonTakePhotoBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever container was handed to bind, not a view created
   * by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final ImageView viewButtonTakePhotoBackground;

  @NonNull
  public final ImageView viewButtonTakePhotoCameraIcon;

  private ViewButtonTakePhotoBinding(@NonNull View rootView, @NonNull MaterialProgressBar progressBar,
      @NonNull ImageView viewButtonTakePhotoBackground,
      @NonNull ImageView viewButtonTakePhotoCameraIcon) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.viewButtonTakePhotoBackground = viewButtonTakePhotoBackground;
    this.viewButtonTakePhotoCameraIcon = viewButtonTakePhotoCameraIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonTakePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout's views are added to it; this class has no standalone
    // inflate overload.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater attaches the inflated views to parent,
    // so the lookups in bind search parent.
    inflater.inflate(R.layout.view_button_take_photo, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewButtonTakePhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id records the view being sought, so a failed lookup leaves it naming that view; for
    // example, if only the progress bar is found, id holds R.id.view_button_take_photo_background.
    missingId: {
      id = R.id.progressBar;
      MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.view_button_take_photo_background;
      ImageView viewButtonTakePhotoBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonTakePhotoBackground == null) {
        break missingId;
      }

      id = R.id.view_button_take_photo_camera_icon;
      ImageView viewButtonTakePhotoCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonTakePhotoCameraIcon == null) {
        break missingId;
      }

      // The root is passed through without a cast, so any View containing these three children can
      // be bound.
      return new ViewButtonTakePhotoBinding(rootView, progressBar, viewButtonTakePhotoBackground,
          viewButtonTakePhotoCameraIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
