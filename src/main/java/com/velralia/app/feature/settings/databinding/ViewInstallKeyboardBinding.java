/*
 * Binds the view_install_keyboard layout: a ConstraintLayout root with a description TextView, an
 * ImageView and a title TextView. inflate creates the tree from R.layout.view_install_keyboard and
 * hands it to bind. bind finds the three children by id and wraps them in an immutable binding, or
 * throws an NPE naming the first missing child.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewInstallKeyboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView viewInstallKeyboardDescription;

  @NonNull
  public final ImageView viewInstallKeyboardImage;

  @NonNull
  public final TextView viewInstallKeyboardTitle;

  private ViewInstallKeyboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView viewInstallKeyboardDescription, @NonNull ImageView viewInstallKeyboardImage,
      @NonNull TextView viewInstallKeyboardTitle) {
    this.rootView = rootView;
    this.viewInstallKeyboardDescription = viewInstallKeyboardDescription;
    this.viewInstallKeyboardImage = viewInstallKeyboardImage;
    this.viewInstallKeyboardTitle = viewInstallKeyboardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInstallKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no parent-derived layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInstallKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The explicit addView below is then the only
    // attach, so the root never ends up added twice.
    View root = inflater.inflate(R.layout.view_install_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInstallKeyboardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookups run description, image, title. A miss at any step skips the remaining lookups and
    // leaves id at the failed one.
    missingId: {
      id = R.id.view_install_keyboard_description;
      TextView viewInstallKeyboardDescription = ViewBindings.findChildViewById(rootView, id);
      if (viewInstallKeyboardDescription == null) {
        break missingId;
      }

      id = R.id.view_install_keyboard_image;
      ImageView viewInstallKeyboardImage = ViewBindings.findChildViewById(rootView, id);
      if (viewInstallKeyboardImage == null) {
        break missingId;
      }

      id = R.id.view_install_keyboard_title;
      TextView viewInstallKeyboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewInstallKeyboardTitle == null) {
        break missingId;
      }

      // All three children were found. The cast still fails with ClassCastException if the root is
      // not a ConstraintLayout.
      return new ViewInstallKeyboardBinding((ConstraintLayout) rootView,
          viewInstallKeyboardDescription, viewInstallKeyboardImage, viewInstallKeyboardTitle);
    }
    // Example: if description and image exist but title does not, id is
    // view_install_keyboard_title and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
