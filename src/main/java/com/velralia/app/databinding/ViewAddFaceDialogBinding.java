/*
 * Wraps the add-face dialog layout in an object that holds its LinearLayout root and one FaceView
 * child. Both inflate overloads produce an unattached root, optionally add it to a parent, and
 * then call bind. bind builds the object only if the FaceView is found.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.widgets.FaceView;

public final class ViewAddFaceDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FaceView newFaceImage;

  private ViewAddFaceDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FaceView newFaceImage) {
    this.rootView = rootView;
    this.newFaceImage = newFaceImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddFaceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddFaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams for the root but is not attached here. Attaching happens
    // only in the branch below.
    View root = inflater.inflate(R.layout.view_add_face_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddFaceDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the single required child. If it is absent, the break reaches the exception with
      // this ID.
      id = R.id.newFaceImage;
      FaceView newFaceImage = ViewBindings.findChildViewById(rootView, id);
      if (newFaceImage == null) {
        break missingId;
      }

      // The cast requires the root element to be a LinearLayout.
      return new ViewAddFaceDialogBinding((LinearLayout) rootView, newFaceImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
