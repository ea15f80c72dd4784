/*
 * Holds typed references to the views of the WhatsApp monetization onboarding layout and one
 * bindable MonetizationOnboardingViewModel variable. Instances come from the inflate or bind
 * factories, which forward with the default component to ViewDataBinding's inflateInternal or bind
 * for fragment_whats_app_monetization_onboarding. A subclass fills the seven view fields through
 * the protected constructor and implements setViewModel. The views read the model only after it
 * has been set and a binding pass has run.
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
import com.velralia.app.monetization.MonetizationOnboardingViewModel;

/**
 * The seven view fields are final and non-null once constructed. mViewModel is the only mutable
 * state and starts as null.
 */
public abstract class FragmentWhatsAppMonetizationOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ImageView onboardingImage;

  @NonNull
  public final TextView priceDescriptionText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button unlockStickersButton;

  @Bindable
  protected MonetizationOnboardingViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable objects the subclass tracks; the concrete
   * subclass passes 1, for the price LiveData.
   */
  protected FragmentWhatsAppMonetizationOnboardingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cancelButton, TextView hint, ImageView onboardingImage,
      TextView priceDescriptionText, TextView priceText, TextView title, Button unlockStickersButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.hint = hint;
    this.onboardingImage = onboardingImage;
    this.priceDescriptionText = priceDescriptionText;
    this.priceText = priceText;
    this.title = title;
    this.unlockStickersButton = unlockStickersButton;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind. Passing null is allowed,
   * and the bound price text then becomes null.
   */
  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    // Returns null until setViewModel has been called with a model.
    return mViewModel;
  }

  @NonNull
  public static FragmentWhatsAppMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, which is null unless one was installed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWhatsAppMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the tree is returned detached, and no parent layout
    // params are applied.
    return ViewDataBinding.<FragmentWhatsAppMonetizationOnboardingBinding>inflateInternal(inflater, R.layout.fragment_whats_app_monetization_onboarding, null, false, component);
  }

  @NonNull
  public static FragmentWhatsAppMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWhatsAppMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new view is also added to root, so callers must not add it
    // again.
    return ViewDataBinding.<FragmentWhatsAppMonetizationOnboardingBinding>inflateInternal(inflater, R.layout.fragment_whats_app_monetization_onboarding, root, attachToRoot, component);
  }

  public static FragmentWhatsAppMonetizationOnboardingBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated fragment_whats_app_monetization_onboarding
    // tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWhatsAppMonetizationOnboardingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentWhatsAppMonetizationOnboardingBinding)bind(component, view, R.layout.fragment_whats_app_monetization_onboarding);
  }
}
