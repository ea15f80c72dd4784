/*
 * Declares the typed view holder for the fragment_monetization_onboarding_v2 layout. It offers
 * public final fields for that layout's views and for the included bottom section's binding, plus
 * the bindable view model. A subclass fills the fields through the protected constructor and
 * implements setViewModel. Callers obtain an instance through the static inflate or bind methods,
 * which all resolve to the same layout id.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel;

public abstract class FragmentMonetizationOnboardingV2Binding extends ViewDataBinding {
  @NonNull
  public final ViewMonetizationOnboardingV2BottomBinding bottomLayout;

  @NonNull
  public final Guideline guidelineTopTextBegin;

  @NonNull
  public final Guideline guidelineTopTextEnd;

  @NonNull
  public final ImageView imageViewDiamondIcon;

  @NonNull
  public final ImageView imageViewVictoryIcon;

  @NonNull
  public final ImageView imageViewWhatsAppIcon;

  @NonNull
  public final LinearLayout textBlock;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final TextView textViewShareWithFriends;

  @NonNull
  public final TextView textViewUniqueStickers;

  @NonNull
  public final TextView textViewWhatsApp;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final FrameLayout viewClose;

  @Bindable
  protected MonetizationOnboardingViewModel mViewModel;

  protected FragmentMonetizationOnboardingV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewMonetizationOnboardingV2BottomBinding bottomLayout,
      Guideline guidelineTopTextBegin, Guideline guidelineTopTextEnd,
      ImageView imageViewDiamondIcon, ImageView imageViewVictoryIcon,
      ImageView imageViewWhatsAppIcon, LinearLayout textBlock, TextView textViewHeader,
      TextView textViewShareWithFriends, TextView textViewUniqueStickers,
      TextView textViewWhatsApp, ConstraintLayout topLayout, FrameLayout viewClose) {
    // _localFieldCount is the number of observable slots the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    // Attaches the included bottom binding to this one as a child binding right after the field is
    // set.
    setContainedBinding(this.bottomLayout);
    this.guidelineTopTextBegin = guidelineTopTextBegin;
    this.guidelineTopTextEnd = guidelineTopTextEnd;
    this.imageViewDiamondIcon = imageViewDiamondIcon;
    this.imageViewVictoryIcon = imageViewVictoryIcon;
    this.imageViewWhatsAppIcon = imageViewWhatsAppIcon;
    this.textBlock = textBlock;
    this.textViewHeader = textViewHeader;
    this.textViewShareWithFriends = textViewShareWithFriends;
    this.textViewUniqueStickers = textViewUniqueStickers;
    this.textViewWhatsApp = textViewWhatsApp;
    this.topLayout = topLayout;
    this.viewClose = viewClose;
  }

  /**
   * Implemented by the subclass, which also records the change and requests a rebind.
   */
  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMonetizationOnboardingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that supplies the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMonetizationOnboardingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout with root as parent; with attachToRoot false, root only supplies layout
    // parameters and the caller adds the view itself.
    return ViewDataBinding.<FragmentMonetizationOnboardingV2Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMonetizationOnboardingV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMonetizationOnboardingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMonetizationOnboardingV2Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v2, null, false, component);
  }

  /**
   * Wraps a view that is already inflated; that view must be the root of
   * fragment_monetization_onboarding_v2, because that layout id decides which binding is produced.
   */
  public static FragmentMonetizationOnboardingV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMonetizationOnboardingV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The generic bind returns a ViewDataBinding, hence the cast to this type.
    return (FragmentMonetizationOnboardingV2Binding)bind(component, view, R.layout.fragment_monetization_onboarding_v2);
  }
}
