/*
 * Holds typed references to the views of the view_monetization_onboarding_v2_bottom layout: three
 * price cards, each paired with a check image and a shadow image by the numeric suffix, plus an
 * unlock button and a text for continuing without a subscription. It also carries one bindable
 * view model variable. The inflate and bind factories forward with the default component to
 * ViewDataBinding's inflateInternal or bind for this layout, and a subclass fills the fields
 * through the protected constructor and implements setViewModel.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel;
import com.velralia.app.monetization.views.MonetizationOnboardingPriceCardView;

/**
 * The view model type is imported from com.velralia.app.fragments.main, not from
 * com.velralia.app.monetization. Despite the shared simple name, an instance of the other class
 * cannot be passed to setViewModel.
 */
public abstract class ViewMonetizationOnboardingV2BottomBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewContinueWithoutSubscription;

  @NonNull
  public final Button unlockStickers;

  /**
   * viewCheckPriceCard1 to 3 belong to the price cards with the same suffix; the code here does
   * not link them, so callers must keep the suffixes matched.
   */
  @NonNull
  public final ImageView viewCheckPriceCard1;

  @NonNull
  public final ImageView viewCheckPriceCard2;

  @NonNull
  public final ImageView viewCheckPriceCard3;

  /**
   * The three cards use the app's MonetizationOnboardingPriceCardView, so the layout must declare
   * that exact class for the constructor's casts to succeed.
   */
  @NonNull
  public final MonetizationOnboardingPriceCardView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingPriceCardView viewPriceCard2;

  @NonNull
  public final MonetizationOnboardingPriceCardView viewPriceCard3;

  /**
   * One shadow image per card, matched to its card by the same suffix.
   */
  @NonNull
  public final ImageView viewShadowPriceCard1;

  @NonNull
  public final ImageView viewShadowPriceCard2;

  @NonNull
  public final ImageView viewShadowPriceCard3;

  /**
   * Only setViewModel writes this field, so that the change is marked dirty and a rebind is
   * requested. It is null until set.
   */
  @Bindable
  protected MonetizationOnboardingViewModel mViewModel;

  /**
   * All eleven views arrive non-null and are stored once; _localFieldCount tells the base class
   * how many observable objects the subclass tracks.
   */
  protected ViewMonetizationOnboardingV2BottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textViewContinueWithoutSubscription, Button unlockStickers,
      ImageView viewCheckPriceCard1, ImageView viewCheckPriceCard2, ImageView viewCheckPriceCard3,
      MonetizationOnboardingPriceCardView viewPriceCard1,
      MonetizationOnboardingPriceCardView viewPriceCard2,
      MonetizationOnboardingPriceCardView viewPriceCard3, ImageView viewShadowPriceCard1,
      ImageView viewShadowPriceCard2, ImageView viewShadowPriceCard3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewContinueWithoutSubscription = textViewContinueWithoutSubscription;
    this.unlockStickers = unlockStickers;
    this.viewCheckPriceCard1 = viewCheckPriceCard1;
    this.viewCheckPriceCard2 = viewCheckPriceCard2;
    this.viewCheckPriceCard3 = viewCheckPriceCard3;
    this.viewPriceCard1 = viewPriceCard1;
    this.viewPriceCard2 = viewPriceCard2;
    this.viewPriceCard3 = viewPriceCard3;
    this.viewShadowPriceCard1 = viewShadowPriceCard1;
    this.viewShadowPriceCard2 = viewShadowPriceCard2;
    this.viewShadowPriceCard3 = viewShadowPriceCard3;
  }

  /**
   * Implemented by the subclass, which must store the model and request a rebind for the views to
   * update.
   */
  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ViewMonetizationOnboardingV2BottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil, which is null unless one was installed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMonetizationOnboardingV2BottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the tree is returned detached, and no parent layout
    // params are applied.
    return ViewDataBinding.<ViewMonetizationOnboardingV2BottomBinding>inflateInternal(inflater, R.layout.view_monetization_onboarding_v2_bottom, null, false, component);
  }

  @NonNull
  public static ViewMonetizationOnboardingV2BottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMonetizationOnboardingV2BottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the view is also added to root, so callers must not add it again.
    return ViewDataBinding.<ViewMonetizationOnboardingV2BottomBinding>inflateInternal(inflater, R.layout.view_monetization_onboarding_v2_bottom, root, attachToRoot, component);
  }

  public static ViewMonetizationOnboardingV2BottomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMonetizationOnboardingV2BottomBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from view_monetization_onboarding_v2_bottom; the
    // layout id passed along selects the matching subclass.
    return (ViewMonetizationOnboardingV2BottomBinding)bind(component, view, R.layout.view_monetization_onboarding_v2_bottom);
  }
}
