/*
 * Holds typed references to the views of the fragment_taking_photo layout, one public final field
 * per view with an ID, and creates them either by inflating that layout or by attaching to a view
 * inflated earlier. The inflate and bind overloads without a component argument fetch
 * DataBindingUtil's default component and forward to the deprecated overloads. Those call
 * ViewDataBinding's inflateInternal or bind with the layout resource, and a concrete subclass such
 * as FragmentTakingPhotoBindingImpl fills the fields through the protected constructor. No
 * bindable variable is declared, so instances only carry view references.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.views.MaskableFrameLayout;
import com.velralia.app.views.camera.CameraView;

/**
 * Each field is assigned exactly once in the constructor and is non-null. Field names follow the
 * layout's view IDs, as the ID map in the subclass shows, so renaming an ID in the layout renames
 * the field and breaks every caller that uses it.
 */
public abstract class FragmentTakingPhotoBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonChangeCameraFacing;

  @NonNull
  public final TextView buttonMoveToLogin;

  @NonNull
  public final ImageButton buttonTakePhotoFromGallery;

  @NonNull
  public final MaskableFrameLayout cameraLayout;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final TextView emotionHint;

  /**
   * The spelling "Guidline" comes from the view ID
   * fragment_take_photo_imageview_emoji_mask_guidline_left, so it must stay as is unless the
   * layout ID changes too.
   */
  @NonNull
  public final Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineLeft;

  @NonNull
  public final Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineRight;

  @NonNull
  public final FrameLayout frontCameraFlashLayout;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final FrameLayout imageButtonTakePhoto;

  @NonNull
  public final ImageView viewButtonTakePhotoCameraIcon;

  /**
   * _localFieldCount sizes ViewDataBinding's table of observed objects; the subclass passes 0
   * because this layout observes nothing.
   */
  protected FragmentTakingPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonChangeCameraFacing, TextView buttonMoveToLogin,
      ImageButton buttonTakePhotoFromGallery, MaskableFrameLayout cameraLayout,
      CameraView cameraView, TextView emotionHint,
      Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineLeft,
      Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineRight, FrameLayout frontCameraFlashLayout,
      ImageButton imageButtonBack, FrameLayout imageButtonTakePhoto,
      ImageView viewButtonTakePhotoCameraIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonChangeCameraFacing = buttonChangeCameraFacing;
    this.buttonMoveToLogin = buttonMoveToLogin;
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

  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated tree is returned detached, and no
    // parent layout params are applied to its root.
    return ViewDataBinding.<FragmentTakingPhotoBinding>inflateInternal(inflater, R.layout.fragment_taking_photo, null, false, component);
  }

  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent here lets the root's layout params be resolved against it even when
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is also added to root, so the caller must not
    // add it a second time.
    return ViewDataBinding.<FragmentTakingPhotoBinding>inflateInternal(inflater, R.layout.fragment_taking_photo, root, attachToRoot, component);
  }

  public static FragmentTakingPhotoBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated fragment_taking_photo tree, for example a
    // fragment's view in onViewCreated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTakingPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout resource id passed along, which selects the concrete subclass
    // for this layout.
    return (FragmentTakingPhotoBinding)bind(component, view, R.layout.fragment_taking_photo);
  }
}
