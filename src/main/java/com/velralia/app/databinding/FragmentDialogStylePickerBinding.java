/*
 * Gives typed access to the views of the fragment_dialog_style_picker layout: an avatar FaceView,
 * two face-style FaceViews each paired with a name TextView, a divider ImageView, a description
 * TextView and a change-style Button. Creation goes through the static inflate and bind methods,
 * which pass the layout id to ViewDataBinding. ViewDataBinding builds the implementing subclass,
 * and that subclass fills the final fields through the protected constructor. The non-deprecated
 * overloads add DataBindingUtil's default component and forward to the deprecated ones.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.views.constructor.FaceView;

public abstract class FragmentDialogStylePickerBinding extends ViewDataBinding {
  @NonNull
  public final FaceView avatarView;

  @NonNull
  public final Button changeStyleButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView dividerImage;

  @NonNull
  public final TextView faceStyleAnimeNameView;

  @NonNull
  public final FaceView faceStyleAnimeView;

  @NonNull
  public final TextView faceStyleDefaultNameView;

  @NonNull
  public final FaceView faceStyleDefaultView;

  /**
   * Parameters follow the fields in alphabetical order, not layout order. There are three FaceView
   * and three TextView parameters, so a swap among them compiles but points a field at the wrong
   * view.
   */
  protected FragmentDialogStylePickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FaceView avatarView, Button changeStyleButton, TextView description,
      ImageView dividerImage, TextView faceStyleAnimeNameView, FaceView faceStyleAnimeView,
      TextView faceStyleDefaultNameView, FaceView faceStyleDefaultView) {
    // The superclass records the component, the root and the count of observed fields before the
    // view fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.changeStyleButton = changeStyleButton;
    this.description = description;
    this.dividerImage = dividerImage;
    this.faceStyleAnimeNameView = faceStyleAnimeNameView;
    this.faceStyleAnimeView = faceStyleAnimeView;
    this.faceStyleDefaultNameView = faceStyleDefaultNameView;
    this.faceStyleDefaultView = faceStyleDefaultView;
  }

  @NonNull
  public static FragmentDialogStylePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root. false uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogStylePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource id decides which binding class inflateInternal creates.
    return ViewDataBinding.<FragmentDialogStylePickerBinding>inflateInternal(inflater, R.layout.fragment_dialog_style_picker, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogStylePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is not attached anywhere yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogStylePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogStylePickerBinding>inflateInternal(inflater, R.layout.fragment_dialog_style_picker, null, false, component);
  }

  public static FragmentDialogStylePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentDialogStylePickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view was inflated from fragment_dialog_style_picker.
    return (FragmentDialogStylePickerBinding)bind(component, view, R.layout.fragment_dialog_style_picker);
  }
}
