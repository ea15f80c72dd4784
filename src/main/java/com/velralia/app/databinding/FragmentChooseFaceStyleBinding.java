/*
 * Gives typed access to the views of the fragment_choose_face_style layout: an avatar FaceView,
 * two face-style FaceViews, a ConstraintLayout container, a continue Button and two TextViews. The
 * static inflate and bind methods pass the layout resource to ViewDataBinding, which creates the
 * implementing subclass and hands the looked-up views to the protected constructor. Callers then
 * read the public final fields directly. The plain overloads supply DataBindingUtil's default
 * component and delegate to the deprecated overloads that take it as Object.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.views.constructor.FaceView;

public abstract class FragmentChooseFaceStyleBinding extends ViewDataBinding {
  @NonNull
  public final FaceView avatarView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final FaceView faceStyleAnimeView;

  @NonNull
  public final FaceView faceStyleDefaultView;

  @NonNull
  public final TextView hint;

  /**
   * Argument order must match what the subclass passes. avatarView, faceStyleAnimeView and
   * faceStyleDefaultView are all FaceView, so swapping two of them still compiles but wires the
   * wrong view to a field. _localFieldCount goes to the superclass as the number of observed
   * fields.
   */
  protected FragmentChooseFaceStyleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FaceView avatarView, ConstraintLayout container, Button continueButton,
      TextView description, FaceView faceStyleAnimeView, FaceView faceStyleDefaultView,
      TextView hint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.container = container;
    this.continueButton = continueButton;
    this.description = description;
    this.faceStyleAnimeView = faceStyleAnimeView;
    this.faceStyleDefaultView = faceStyleDefaultView;
    this.hint = hint;
  }

  @NonNull
  public static FragmentChooseFaceStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentChooseFaceStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which binding class inflateInternal builds, so the result can be
    // returned as this type.
    return ViewDataBinding.<FragmentChooseFaceStyleBinding>inflateInternal(inflater, R.layout.fragment_choose_face_style, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseFaceStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentChooseFaceStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChooseFaceStyleBinding>inflateInternal(inflater, R.layout.fragment_choose_face_style, null, false, component);
  }

  public static FragmentChooseFaceStyleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentChooseFaceStyleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view of this layout. The cast relies on ViewDataBinding resolving
    // the layout id to this type's subclass.
    return (FragmentChooseFaceStyleBinding)bind(component, view, R.layout.fragment_choose_face_style);
  }
}
