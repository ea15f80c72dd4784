/*
 * Holds typed references to the views of the settings layout and the bindable SettingsViewModel,
 * and provides static factories that inflate the layout or bind an existing view of it. The
 * constructor only stores the views it is given. An implementing subclass supplies those views and
 * implements setViewModel. Each factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_settings, and the non-deprecated overloads fill in DataBindingUtil's default
 * component.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.SettingsViewModel;
import com.velralia.app.views.BannersView;
import com.velralia.app.views.main.settings.SettingsLogOutView;
import com.velralia.app.views.main.settings.SettingsMenuItemView;
import com.velralia.app.views.main.settings.SettingsSignUpView;

/**
 * Abstract: this class holds no binding logic, and setViewModel is left to the subclass.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so a binding instance always
   * refers to the same view objects.
   */
  @NonNull
  public final LinearLayout fragmentSettingsLinearLayout;

  @NonNull
  public final SettingsMenuItemView menuItemChangeLanguage;

  @NonNull
  public final SettingsMenuItemView menuItemChangeStyle;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View menuItemChangeStyleLine;

  @NonNull
  public final SettingsMenuItemView menuItemDeleteAccount;

  @NonNull
  public final SettingsMenuItemView menuItemInstagramStoryManual;

  @NonNull
  public final SettingsMenuItemView menuItemInstallKeyboard;

  @NonNull
  public final SettingsMenuItemView menuItemKeyboardSettings;

  @NonNull
  public final SettingsMenuItemView menuItemPairedStickersManual;

  @NonNull
  public final SettingsMenuItemView menuItemSendFeedback;

  @NonNull
  public final SettingsMenuItemView menuItemShareApp;

  @NonNull
  public final SettingsMenuItemView menuItemShowRateDialog;

  @NonNull
  public final SettingsMenuItemView menuItemStickerPackExportManual;

  @NonNull
  public final SettingsMenuItemView menuItemUnlockStickers;

  @NonNull
  public final SettingsMenuItemView menuItemWatermark;

  @NonNull
  public final BannersView viewBanners;

  @NonNull
  public final SettingsLogOutView viewLogOut;

  @NonNull
  public final SettingsSignUpView viewSignUp;

  /**
   * Protected so the subclass's setViewModel can store it. getViewModel returns null until a value
   * is set.
   */
  @Bindable
  protected SettingsViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers. The remaining
   * arguments are the views the subclass extracted from the inflated layout.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout fragmentSettingsLinearLayout, SettingsMenuItemView menuItemChangeLanguage,
      SettingsMenuItemView menuItemChangeStyle, View menuItemChangeStyleLine,
      SettingsMenuItemView menuItemDeleteAccount,
      SettingsMenuItemView menuItemInstagramStoryManual,
      SettingsMenuItemView menuItemInstallKeyboard, SettingsMenuItemView menuItemKeyboardSettings,
      SettingsMenuItemView menuItemPairedStickersManual, SettingsMenuItemView menuItemSendFeedback,
      SettingsMenuItemView menuItemShareApp, SettingsMenuItemView menuItemShowRateDialog,
      SettingsMenuItemView menuItemStickerPackExportManual,
      SettingsMenuItemView menuItemUnlockStickers, SettingsMenuItemView menuItemWatermark,
      BannersView viewBanners, SettingsLogOutView viewLogOut, SettingsSignUpView viewSignUp) {
    // The super constructor runs first and records the component, root and observer slot count
    // before any view field is filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentSettingsLinearLayout = fragmentSettingsLinearLayout;
    this.menuItemChangeLanguage = menuItemChangeLanguage;
    this.menuItemChangeStyle = menuItemChangeStyle;
    this.menuItemChangeStyleLine = menuItemChangeStyleLine;
    this.menuItemDeleteAccount = menuItemDeleteAccount;
    this.menuItemInstagramStoryManual = menuItemInstagramStoryManual;
    this.menuItemInstallKeyboard = menuItemInstallKeyboard;
    this.menuItemKeyboardSettings = menuItemKeyboardSettings;
    this.menuItemPairedStickersManual = menuItemPairedStickersManual;
    this.menuItemSendFeedback = menuItemSendFeedback;
    this.menuItemShareApp = menuItemShareApp;
    this.menuItemShowRateDialog = menuItemShowRateDialog;
    this.menuItemStickerPackExportManual = menuItemStickerPackExportManual;
    this.menuItemUnlockStickers = menuItemUnlockStickers;
    this.menuItemWatermark = menuItemWatermark;
    this.viewBanners = viewBanners;
    this.viewLogOut = viewLogOut;
    this.viewSignUp = viewSignUp;
  }

  public SettingsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * getViewModel reads mViewModel, so an implementation has to store the value there for the
   * getter to return it.
   */
  public abstract void setViewModel(@Nullable SettingsViewModel viewModel);

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so callers do not have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_settings with root as the parent. With attachToRoot true the inflated view
    // is added to root; otherwise root only supplies layout parameters.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view stays detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * For a view already inflated from fragment_settings, this attaches a binding to it instead of
   * inflating again.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_settings.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
