/*
 * Declares typed, final references to seven views of the fragment_share_stories layout, set once
 * by the constructor, along with static factories that return this type. Each inflate overload
 * ends in ViewDataBinding.inflateInternal with that layout id, and each bind overload ends in the
 * base bind with the same id. The overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.core.view.StoryConstructorView;

public abstract class FragmentShareStoriesBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageView saveImage;

  @NonNull
  public final ImageView shareMore;

  @NonNull
  public final FrameLayout shareToFacebook;

  @NonNull
  public final FrameLayout shareToInstagram;

  @NonNull
  public final FrameLayout shareToWhatsApp;

  @NonNull
  public final StoryConstructorView storyConstructor;

  /**
   * A subclass passes its observer-slot count to the base class along with the views it located,
   * in this parameter order. The fields are final, so they never change after construction.
   */
  protected FragmentShareStoriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, ImageView saveImage, ImageView shareMore, FrameLayout shareToFacebook,
      FrameLayout shareToInstagram, FrameLayout shareToWhatsApp, StoryConstructorView storyConstructor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.saveImage = saveImage;
    this.shareMore = shareMore;
    this.shareToFacebook = shareToFacebook;
    this.shareToInstagram = shareToInstagram;
    this.shareToWhatsApp = shareToWhatsApp;
    this.storyConstructor = storyConstructor;
  }

  /**
   * This overload inflates with a null parent and attachToRoot false, so the root comes back
   * detached and no parent's layout params are applied.
   */
  @NonNull
  public static FragmentShareStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareStoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentShareStoriesBinding>inflateInternal(inflater, R.layout.fragment_share_stories,
      null, false, component);
  }

  @NonNull
  public static FragmentShareStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentShareStoriesBinding>inflateInternal(inflater, R.layout.fragment_share_stories,
      root, attachToRoot, component);
  }

  /**
   * Expects a view already inflated from fragment_share_stories. The cast assumes the base returns
   * a binding for that layout.
   */
  @NonNull
  public static FragmentShareStoriesBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareStoriesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentShareStoriesBinding)bind(component, view, R.layout.fragment_share_stories);
  }
}
