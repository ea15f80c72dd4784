/*
 * Wraps view_face_selector_item, a FrameLayout root holding one FaceView. The inflate overloads
 * create the tree and pass it to bind. bind requires the FaceView to be present below the root and
 * otherwise throws with its resource name.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.FaceView;
import com.velralia.feature.keyboard.R;

public final class ViewFaceSelectorItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FaceView viewFaceSelectorItemImageView;

  private ViewFaceSelectorItemBinding(@NonNull FrameLayout rootView,
      @NonNull FaceView viewFaceSelectorItemImageView) {
    this.rootView = rootView;
    this.viewFaceSelectorItemImageView = viewFaceSelectorItemImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFaceSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFaceSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching is done afterwards by addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_face_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFaceSelectorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one id is checked, so the error path can only ever report
      // view_face_selector_item_image_view.
      id = R.id.view_face_selector_item_image_view;
      // The lookup searches the root's children, so the FaceView must sit below the FrameLayout
      // rather than be the root. A view of another class under this id fails with
      // ClassCastException at this assignment.
      FaceView viewFaceSelectorItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (viewFaceSelectorItemImageView == null) {
        break missingId;
      }

      // The FrameLayout cast runs after the successful lookup, so a root of another type fails
      // here instead of with the missing-id message.
      return new ViewFaceSelectorItemBinding((FrameLayout) rootView, viewFaceSelectorItemImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
