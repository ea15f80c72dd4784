/*
 * Gives typed access to the twenty views of the fragment_monetization_onboarding layout and holds
 * a MonetizationOnboardingViewModel. The week, month and year price blocks each come as a
 * FrameLayout container, a LinearLayout, a mark ImageView and a price TextView. Alongside them sit
 * labels, a title, a hint, a logo, a close image and two Buttons. The static inflate and bind
 * methods pass the layout id to ViewDataBinding, which builds the implementing subclass and fills
 * the final fields through the protected constructor. The model is stored by the subclass's
 * setViewModel and read back by getViewModel.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel;

public abstract class FragmentMonetizationOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final TextView bestPriceLabel;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView priceDescriptionText;

  /**
   * The week, month and year groups share the same four view types, so each group's fields line up
   * one to one with the other two.
   */
  @NonNull
  public final FrameLayout priceInMonthContainer;

  @NonNull
  public final LinearLayout priceInMonthLayout;

  @NonNull
  public final ImageView priceInMonthMarkImage;

  @NonNull
  public final TextView priceInMonthText;

  @NonNull
  public final FrameLayout priceInWeekContainer;

  @NonNull
  public final LinearLayout priceInWeekLayout;

  @NonNull
  public final ImageView priceInWeekMarkImage;

  @NonNull
  public final TextView priceInWeekText;

  @NonNull
  public final FrameLayout priceInYearContainer;

  @NonNull
  public final LinearLayout priceInYearLayout;

  @NonNull
  public final ImageView priceInYearMarkImage;

  @NonNull
  public final TextView priceInYearText;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button unlockStickers;

  /**
   * Holds whatever the subclass's setViewModel last stored. It is null until that method is
   * called.
   */
  @Bindable
  protected MonetizationOnboardingViewModel mViewModel;

  /**
   * Parameters follow alphabetical field order, not layout order. Several share a type: five
   * TextViews, four ImageViews, three FrameLayouts, three LinearLayouts and two Buttons. Swapping,
   * for example, priceInWeekText and priceInYearText still compiles but shows each price in the
   * other's field.
   */
  protected FragmentMonetizationOnboardingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bestPriceLabel, Button cancelButton, ImageView closeBtn,
      TextView hint, ImageView logoImage, TextView priceDescriptionText,
      FrameLayout priceInMonthContainer, LinearLayout priceInMonthLayout,
      ImageView priceInMonthMarkImage, TextView priceInMonthText, FrameLayout priceInWeekContainer,
      LinearLayout priceInWeekLayout, ImageView priceInWeekMarkImage, TextView priceInWeekText,
      FrameLayout priceInYearContainer, LinearLayout priceInYearLayout,
      ImageView priceInYearMarkImage, TextView priceInYearText, TextView title,
      Button unlockStickers) {
    // The superclass records the component, the root and the observed-field count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bestPriceLabel = bestPriceLabel;
    this.cancelButton = cancelButton;
    this.closeBtn = closeBtn;
    this.hint = hint;
    this.logoImage = logoImage;
    this.priceDescriptionText = priceDescriptionText;
    this.priceInMonthContainer = priceInMonthContainer;
    this.priceInMonthLayout = priceInMonthLayout;
    this.priceInMonthMarkImage = priceInMonthMarkImage;
    this.priceInMonthText = priceInMonthText;
    this.priceInWeekContainer = priceInWeekContainer;
    this.priceInWeekLayout = priceInWeekLayout;
    this.priceInWeekMarkImage = priceInWeekMarkImage;
    this.priceInWeekText = priceInWeekText;
    this.priceInYearContainer = priceInYearContainer;
    this.priceInYearLayout = priceInYearLayout;
    this.priceInYearMarkImage = priceInYearMarkImage;
    this.priceInYearText = priceInYearText;
    this.title = title;
    this.unlockStickers = unlockStickers;
  }

  /**
   * Subclasses store the model and schedule a rebind. The field above is the only shared state
   * getViewModel reads.
   */
  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    // Returns the last model set, or null before the first setViewModel.
    return mViewModel;
  }

  @NonNull
  public static FragmentMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root. false uses root only for layout
    // parameters and allows null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which binding class inflateInternal creates, which makes the returned
    // value this type.
    return ViewDataBinding.<FragmentMonetizationOnboardingBinding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller attaches the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument overload with a null root and attachToRoot false.
    return ViewDataBinding.<FragmentMonetizationOnboardingBinding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding, null, false, component);
  }

  public static FragmentMonetizationOnboardingBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using DataBindingUtil's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentMonetizationOnboardingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only when the view came from fragment_monetization_onboarding.
    return (FragmentMonetizationOnboardingBinding)bind(component, view, R.layout.fragment_monetization_onboarding);
  }
}
