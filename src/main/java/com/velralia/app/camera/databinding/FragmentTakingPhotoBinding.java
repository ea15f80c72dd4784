/*
 * Gives typed references to the thirteen child views of the photo-taking screen. These include the
 * app's CameraView and MaskableFrameLayout along with buttons, text views and two guidelines. Both
 * inflate overloads inflate R.layout.fragment_taking_photo and hand the root to bind, the only
 * caller of the private constructor. bind looks up every view in a fixed order and throws on the
 * first one that is absent, so a returned binding never has a null field. The root must be a
 * ConstraintLayout.
 */
package com.velralia.app.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.camera.R;
import com.velralia.app.camera.views.CameraView;
import com.velralia.app.views.MaskableFrameLayout;

public final class FragmentTakingPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonChangeCameraFacing;

  @NonNull
  public final TextView buttonMoveToLogin;

  @NonNull
  public final TextView buttonSkipTakingPhoto;

  @NonNull
  public final ImageButton buttonTakePhotoFromGallery;

  @NonNull
  public final MaskableFrameLayout cameraLayout;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final TextView emotionHint;

  /**
   * Guidelines are real views in the hierarchy, so they are looked up and required like any other
   * child, and bind fails if either is absent.
   */
  @NonNull
  public final Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineLeft;

  @NonNull
  public final Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineRight;

  @NonNull
  public final FrameLayout frontCameraFlashLayout;

  @NonNull
  public final ImageButton imageButtonBack;

  /**
   * Exposed as a FrameLayout even though it serves as the take-photo control, so only FrameLayout
   * methods are available on it here.
   */
  @NonNull
  public final FrameLayout imageButtonTakePhoto;

  /**
   * Found by R.id.view_button_take_photo_camera_icon, the same id that ViewButtonTakePhotoBinding
   * binds as its icon.
   */
  @NonNull
  public final ImageView viewButtonTakePhotoCameraIcon;

  /**
   * Private; only bind creates instances, after it has confirmed that every view exists.
   */
  private FragmentTakingPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonChangeCameraFacing, @NonNull TextView buttonMoveToLogin,
      @NonNull TextView buttonSkipTakingPhoto, @NonNull ImageButton buttonTakePhotoFromGallery,
      @NonNull MaskableFrameLayout cameraLayout, @NonNull CameraView cameraView,
      @NonNull TextView emotionHint,
      @NonNull Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineLeft,
      @NonNull Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineRight,
      @NonNull FrameLayout frontCameraFlashLayout, @NonNull ImageButton imageButtonBack,
      @NonNull FrameLayout imageButtonTakePhoto,
      @NonNull ImageView viewButtonTakePhotoCameraIcon) {
    this.rootView = rootView;
    this.buttonChangeCameraFacing = buttonChangeCameraFacing;
    this.buttonMoveToLogin = buttonMoveToLogin;
    this.buttonSkipTakingPhoto = buttonSkipTakingPhoto;
    this.buttonTakePhotoFromGallery = buttonTakePhotoFromGallery;
    this.cameraLayout = cameraLayout;
    this.cameraView = cameraView;
    this.emotionHint = emotionHint;
    this.fragmentTakePhotoImageviewEmojiMaskGuidlineLeft = fragmentTakePhotoImageviewEmojiMaskGuidlineLeft;
    this.fragmentTakePhotoImageviewEmojiMaskGuidlineRight = fragmentTakePhotoImageviewEmojiMaskGuidlineRight;
    this.frontCameraFlashLayout = frontCameraFlashLayout;
    this.imageButtonBack = imageButtonBack;
    this.imageButtonTakePhoto = imageButtonTakePhoto;
    this.viewButtonTakePhotoCameraIcon = viewButtonTakePhotoCameraIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not turned into layout params and
    // the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root; the optional attach is done
    // separately by addView, so bind always receives the inflated root and not parent.
    View root = inflater.inflate(R.layout.fragment_taking_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTakingPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup so that a break leaves it naming the missing view; for example,
    // if cameraView is absent, the five lookups before it succeed, id holds R.id.cameraView, and
    // the remaining seven are skipped.
    missingId: {
      id = R.id.buttonChangeCameraFacing;
      ImageButton buttonChangeCameraFacing = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeCameraFacing == null) {
        break missingId;
      }

      id = R.id.buttonMoveToLogin;
      TextView buttonMoveToLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonMoveToLogin == null) {
        break missingId;
      }

      id = R.id.buttonSkipTakingPhoto;
      TextView buttonSkipTakingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkipTakingPhoto == null) {
        break missingId;
      }

      id = R.id.buttonTakePhotoFromGallery;
      ImageButton buttonTakePhotoFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (buttonTakePhotoFromGallery == null) {
        break missingId;
      }

      id = R.id.cameraLayout;
      // findChildViewById is generic, so the result is cast to MaskableFrameLayout at this
      // assignment; a view of another class with this id would throw ClassCastException here
      // rather than returning null.
      MaskableFrameLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.cameraView;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.emotionHint;
      TextView emotionHint = ViewBindings.findChildViewById(rootView, id);
      if (emotionHint == null) {
        break missingId;
      }

      id = R.id.fragment_take_photo_imageview_emoji_mask_guidline_left;
      Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineLeft = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTakePhotoImageviewEmojiMaskGuidlineLeft == null) {
        break missingId;
      }

      id = R.id.fragment_take_photo_imageview_emoji_mask_guidline_right;
      Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineRight = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTakePhotoImageviewEmojiMaskGuidlineRight == null) {
        break missingId;
      }

      id = R.id.frontCameraFlashLayout;
      FrameLayout frontCameraFlashLayout = ViewBindings.findChildViewById(rootView, id);
      if (frontCameraFlashLayout == null) {
        break missingId;
      }

      id = R.id.imageButtonBack;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.imageButtonTakePhoto;
      FrameLayout imageButtonTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonTakePhoto == null) {
        break missingId;
      }

      id = R.id.view_button_take_photo_camera_icon;
      ImageView viewButtonTakePhotoCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonTakePhotoCameraIcon == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have succeeded; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new FragmentTakingPhotoBinding((ConstraintLayout) rootView, buttonChangeCameraFacing,
          buttonMoveToLogin, buttonSkipTakingPhoto, buttonTakePhotoFromGallery, cameraLayout,
          cameraView, emotionHint, fragmentTakePhotoImageviewEmojiMaskGuidlineLeft,
          fragmentTakePhotoImageviewEmojiMaskGuidlineRight, frontCameraFlashLayout,
          imageButtonBack, imageButtonTakePhoto, viewButtonTakePhotoCameraIcon);
    }
    // The readable resource name of the first missing id goes into the exception message, so the
    // failure points to the exact absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
