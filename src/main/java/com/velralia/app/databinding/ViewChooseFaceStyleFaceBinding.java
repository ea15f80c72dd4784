/*
 * Wraps a layout whose views are inflated straight into a caller-supplied parent, exposing a
 * ShapeableImageView and an ImageView. There is no standalone inflate overload. The parent itself
 * becomes the root, so getRoot returns the container the caller passed in, not a view created
 * here. bind finds both children by ID under that container and throws naming the first one
 * missing.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.R;

public final class ViewChooseFaceStyleFaceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView imageViewFace;

  @NonNull
  public final ImageView imageViewSelectedIcon;

  private ViewChooseFaceStyleFaceBinding(@NonNull View rootView,
      @NonNull ShapeableImageView imageViewFace, @NonNull ImageView imageViewSelectedIcon) {
    this.rootView = rootView;
    this.imageViewFace = imageViewFace;
    this.imageViewSelectedIcon = imageViewSelectedIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChooseFaceStyleFaceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check turns a null
    // parent into an immediate, named exception.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. That is why parent, not the
    // return value, is handed to bind.
    inflater.inflate(R.layout.view_choose_face_style_face, parent);
    // Because the children live directly in parent, bind searches parent for them. A parent that
    // already holds views with the same IDs could match those instead.
    return bind(parent);
  }

  @NonNull
  public static ViewChooseFaceStyleFaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewFace;
      ShapeableImageView imageViewFace = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFace == null) {
        break missingId;
      }

      id = R.id.imageViewSelectedIcon;
      ImageView imageViewSelectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSelectedIcon == null) {
        break missingId;
      }

      // No cast is applied, so any View type is accepted as the root.
      return new ViewChooseFaceStyleFaceBinding(rootView, imageViewFace, imageViewSelectedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
