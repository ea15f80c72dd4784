/*
 * Declares the typed view holder for the fragment_monetization_onboarding_v3 layout. It holds a
 * header, a close container, a ViewPager2 of banners with a CirclePagerIndicatorView, and the same
 * bottom-section binding type that the V2 layout uses. A subclass supplies the views through the
 * protected constructor and implements setViewModel. The static inflate and bind methods all
 * target the fragment_monetization_onboarding_v3 layout id.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.R;
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel;
import com.velralia.app.views.main.emojis.CirclePagerIndicatorView;

public abstract class FragmentMonetizationOnboardingV3Binding extends ViewDataBinding {
  @NonNull
  public final ViewMonetizationOnboardingV2BottomBinding bottomLayout;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final FrameLayout viewClose;

  @NonNull
  public final CirclePagerIndicatorView viewPageIndicator;

  @NonNull
  public final ViewPager2 viewPagerBanners;

  @Bindable
  protected MonetizationOnboardingViewModel mViewModel;

  protected FragmentMonetizationOnboardingV3Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewMonetizationOnboardingV2BottomBinding bottomLayout,
      TextView textViewHeader, ConstraintLayout topLayout, FrameLayout viewClose,
      CirclePagerIndicatorView viewPageIndicator, ViewPager2 viewPagerBanners) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    // The bottom binding is attached as a child binding right after it is stored.
    setContainedBinding(this.bottomLayout);
    this.textViewHeader = textViewHeader;
    this.topLayout = topLayout;
    this.viewClose = viewClose;
    this.viewPageIndicator = viewPageIndicator;
    this.viewPagerBanners = viewPagerBanners;
  }

  /**
   * The subclass stores the view model and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMonetizationOnboardingV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that supplies the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMonetizationOnboardingV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentMonetizationOnboardingV3Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v3, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMonetizationOnboardingV3Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMonetizationOnboardingV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMonetizationOnboardingV3Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v3, null, false, component);
  }

  public static FragmentMonetizationOnboardingV3Binding bind(@NonNull View view) {
    // The view must be the root of fragment_monetization_onboarding_v3 for this binding type to be
    // produced.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMonetizationOnboardingV3Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The generic bind returns a ViewDataBinding, hence the cast.
    return (FragmentMonetizationOnboardingV3Binding)bind(component, view, R.layout.fragment_monetization_onboarding_v3);
  }
}
