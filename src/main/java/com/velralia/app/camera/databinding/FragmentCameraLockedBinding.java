/*
 * Holds typed references to the nine child views of the camera-locked screen, so callers do not
 * have to look each one up again. Both inflate overloads inflate R.layout.fragment_camera_locked
 * and pass its root to bind, which is the only place the private constructor is called. bind looks
 * up every required child in a fixed order and throws on the first one that is absent, so a
 * returned binding never holds a null field. The root view must be a ConstraintLayout, because
 * bind casts it to that type.
 */
package com.velralia.app.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.camera.R;

public final class FragmentCameraLockedBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot; it is private, so callers reach it only
   * through the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final MaterialButton fragmentCameraLockedStartupButtonCameraAccess;

  @NonNull
  public final MaterialButton fragmentCameraLockedStartupButtonSignIn;

  @NonNull
  public final MaterialButton fragmentCameraLockedStartupButtonSkip;

  @NonNull
  public final MaterialButton fragmentCameraLockedStartupButtonUseGallery;

  @NonNull
  public final TextView fragmentCameraLockedStartupTextCameraLocked;

  @NonNull
  public final TextView fragmentCameraLockedStartupTextCameraLockedMessage;

  @NonNull
  public final TextView fragmentCameraLockedStartupTextOr;

  @NonNull
  public final ImageButton imageButtonBack;

  /**
   * Private so that instances come only from bind, after every view has been found; the
   * constructor just stores the references and checks nothing.
   */
  private FragmentCameraLockedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cameraImage,
      @NonNull MaterialButton fragmentCameraLockedStartupButtonCameraAccess,
      @NonNull MaterialButton fragmentCameraLockedStartupButtonSignIn,
      @NonNull MaterialButton fragmentCameraLockedStartupButtonSkip,
      @NonNull MaterialButton fragmentCameraLockedStartupButtonUseGallery,
      @NonNull TextView fragmentCameraLockedStartupTextCameraLocked,
      @NonNull TextView fragmentCameraLockedStartupTextCameraLockedMessage,
      @NonNull TextView fragmentCameraLockedStartupTextOr, @NonNull ImageButton imageButtonBack) {
    this.rootView = rootView;
    this.cameraImage = cameraImage;
    this.fragmentCameraLockedStartupButtonCameraAccess = fragmentCameraLockedStartupButtonCameraAccess;
    this.fragmentCameraLockedStartupButtonSignIn = fragmentCameraLockedStartupButtonSignIn;
    this.fragmentCameraLockedStartupButtonSkip = fragmentCameraLockedStartupButtonSkip;
    this.fragmentCameraLockedStartupButtonUseGallery = fragmentCameraLockedStartupButtonUseGallery;
    this.fragmentCameraLockedStartupTextCameraLocked = fragmentCameraLockedStartupTextCameraLocked;
    this.fragmentCameraLockedStartupTextCameraLockedMessage = fragmentCameraLockedStartupTextCameraLockedMessage;
    this.fragmentCameraLockedStartupTextOr = fragmentCameraLockedStartupTextOr;
    this.imageButtonBack = imageButtonBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraLockedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so the root's layout
    // attributes from the XML are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraLockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so parent is used only to build the root's layout
    // params and the call returns the inflated view itself; attaching, when asked for, is done by
    // the addView below, so root stays the layout's own view rather than parent.
    View root = inflater.inflate(R.layout.fragment_camera_locked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraLockedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its resource id in id before the lookup, so a null result breaks out with
    // id naming that view; for example, if cameraImage and the camera-access button are found but
    // the sign-in button is not, id holds R.id.fragment_camera_locked_startup_button_sign_in and
    // the later six views are never searched.
    missingId: {
      id = R.id.cameraImage;
      ImageView cameraImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraImage == null) {
        break missingId;
      }

      id = R.id.fragment_camera_locked_startup_button_camera_access;
      MaterialButton fragmentCameraLockedStartupButtonCameraAccess = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraLockedStartupButtonCameraAccess == null) {
        break missingId;
      }

      id = R.id.fragment_camera_locked_startup_button_sign_in;
      MaterialButton fragmentCameraLockedStartupButtonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraLockedStartupButtonSignIn == null) {
        break missingId;
      }

      id = R.id.fragment_camera_locked_startup_button_skip;
      MaterialButton fragmentCameraLockedStartupButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraLockedStartupButtonSkip == null) {
        break missingId;
      }

      id = R.id.fragment_camera_locked_startup_button_use_gallery;
      MaterialButton fragmentCameraLockedStartupButtonUseGallery = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraLockedStartupButtonUseGallery == null) {
        break missingId;
      }

      id = R.id.fragment_camera_locked_startup_text_camera_locked;
      TextView fragmentCameraLockedStartupTextCameraLocked = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraLockedStartupTextCameraLocked == null) {
        break missingId;
      }

      id = R.id.fragment_camera_locked_startup_text_camera_locked_message;
      TextView fragmentCameraLockedStartupTextCameraLockedMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraLockedStartupTextCameraLockedMessage == null) {
        break missingId;
      }

      id = R.id.fragment_camera_locked_startup_text_or;
      TextView fragmentCameraLockedStartupTextOr = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCameraLockedStartupTextOr == null) {
        break missingId;
      }

      id = R.id.imageButtonBack;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentCameraLockedBinding((ConstraintLayout) rootView, cameraImage,
          fragmentCameraLockedStartupButtonCameraAccess, fragmentCameraLockedStartupButtonSignIn,
          fragmentCameraLockedStartupButtonSkip, fragmentCameraLockedStartupButtonUseGallery,
          fragmentCameraLockedStartupTextCameraLocked,
          fragmentCameraLockedStartupTextCameraLockedMessage, fragmentCameraLockedStartupTextOr,
          imageButtonBack);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message
    // identifies the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
