/*
 * Abstract binding for the decide-wheel screen: it holds references to its nine id'd views and the
 * current view model, and offers static entry points to inflate the layout or bind an existing
 * view. Each inflate or bind overload without a component argument fills in the default component
 * and delegates to its deprecated counterpart. That counterpart passes the fixed layout resource
 * to the base class so the mapper can pick the concrete binding. Subclasses supply setViewModel
 * and the actual view updates.
 */
package com.velralia.app.decidewheel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.decidewheel.R;
import com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel;
import com.velralia.app.decidewheel.views.DecideWheelView;

public abstract class FragmentDecideWheelBinding extends ViewDataBinding {
  @NonNull
  public final Button closeTooltipOverlay;

  @NonNull
  public final DecideWheelView decideWheel;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final LinearLayout questionSelector;

  @NonNull
  public final Button shareSticker;

  @NonNull
  public final Space shareStickerTopPadding;

  @NonNull
  public final Button spinWheel;

  @NonNull
  public final TextView textViewChooseQuestion;

  @NonNull
  public final FrameLayout tooltipOvelayBackground;

  @Bindable
  protected DecideWheelViewModel mViewModel;

  /**
   * The view arguments arrive already resolved from the root view; _localFieldCount tells the base
   * class how many observable fields it may track.
   */
  protected FragmentDecideWheelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button closeTooltipOverlay, DecideWheelView decideWheel, ImageView imageViewArrow,
      LinearLayout questionSelector, Button shareSticker, Space shareStickerTopPadding,
      Button spinWheel, TextView textViewChooseQuestion, FrameLayout tooltipOvelayBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeTooltipOverlay = closeTooltipOverlay;
    this.decideWheel = decideWheel;
    this.imageViewArrow = imageViewArrow;
    this.questionSelector = questionSelector;
    this.shareSticker = shareSticker;
    this.shareStickerTopPadding = shareStickerTopPadding;
    this.spinWheel = spinWheel;
    this.textViewChooseQuestion = textViewChooseQuestion;
    this.tooltipOvelayBackground = tooltipOvelayBackground;
  }

  public abstract void setViewModel(@Nullable DecideWheelViewModel viewModel);

  @Nullable
  public DecideWheelViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentDecideWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent decides whether the inflated root is added to parent; parent may be null when
    // it is false.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDecideWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentDecideWheelBinding>inflateInternal(inflater, R.layout.fragment_decide_wheel, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentDecideWheelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDecideWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDecideWheelBinding>inflateInternal(inflater, R.layout.fragment_decide_wheel, null, false, component);
  }

  @NonNull
  public static FragmentDecideWheelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDecideWheelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns this layout's binding, and it rejects a view whose
    // tag does not match this layout.
    return (FragmentDecideWheelBinding)bind(component, view, R.layout.fragment_decide_wheel);
  }
}
