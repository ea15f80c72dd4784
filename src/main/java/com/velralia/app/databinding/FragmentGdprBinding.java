/*
 * Gives typed access to the views of the fragment_gdpr layout: three MirrorTextViews, three
 * CheckBoxes and a MirrorButton for submitting. It also holds a GdprViewModel that the subclass
 * stores through setViewModel and that getViewModel reads back. The static inflate and bind
 * methods pass the layout id to ViewDataBinding, which creates the implementing subclass and hands
 * it the views. The plain overloads supply DataBindingUtil's default component before delegating
 * to the deprecated ones that take it as Object.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.GdprViewModel;
import com.velralia.app.views.MirrorButton;
import com.velralia.app.views.MirrorTextView;

public abstract class FragmentGdprBinding extends ViewDataBinding {
  @NonNull
  public final MirrorTextView fragmentGdprAgreeWithTermsText;

  @NonNull
  public final MirrorButton fragmentGdprButtonSubmit;

  @NonNull
  public final CheckBox fragmentGdprCheckAgreeWithTerms;

  @NonNull
  public final CheckBox fragmentGdprCheckGivePermissionToContactMe;

  @NonNull
  public final CheckBox fragmentGdprCheckGivePermissionToProcessData;

  @NonNull
  public final MirrorTextView fragmentGdprText;

  @NonNull
  public final MirrorTextView fragmentGdprTitle;

  /**
   * Written only by the subclass's setViewModel and null until then. While it is null, a click on
   * the submit button does nothing.
   */
  @Bindable
  protected GdprViewModel mViewModel;

  /**
   * Parameters are in alphabetical field order. The three CheckBox parameters and the three
   * MirrorTextView parameters share types, so a reordering compiles but binds the wrong views.
   */
  protected FragmentGdprBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MirrorTextView fragmentGdprAgreeWithTermsText, MirrorButton fragmentGdprButtonSubmit,
      CheckBox fragmentGdprCheckAgreeWithTerms,
      CheckBox fragmentGdprCheckGivePermissionToContactMe,
      CheckBox fragmentGdprCheckGivePermissionToProcessData, MirrorTextView fragmentGdprText,
      MirrorTextView fragmentGdprTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentGdprAgreeWithTermsText = fragmentGdprAgreeWithTermsText;
    this.fragmentGdprButtonSubmit = fragmentGdprButtonSubmit;
    this.fragmentGdprCheckAgreeWithTerms = fragmentGdprCheckAgreeWithTerms;
    this.fragmentGdprCheckGivePermissionToContactMe = fragmentGdprCheckGivePermissionToContactMe;
    this.fragmentGdprCheckGivePermissionToProcessData = fragmentGdprCheckGivePermissionToProcessData;
    this.fragmentGdprText = fragmentGdprText;
    this.fragmentGdprTitle = fragmentGdprTitle;
  }

  /**
   * The implementation stores the model, marks it dirty and notifies listeners of property id 1.
   */
  public abstract void setViewModel(@Nullable GdprViewModel viewModel);

  @Nullable
  public GdprViewModel getViewModel() {
    // Returns the last value passed to setViewModel, or null if none was set.
    return mViewModel;
  }

  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root. false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGdprBinding>inflateInternal(inflater, R.layout.fragment_gdpr, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the caller adds the root to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGdprBinding>inflateInternal(inflater, R.layout.fragment_gdpr, null, false, component);
  }

  public static FragmentGdprBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentGdprBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from fragment_gdpr.
    return (FragmentGdprBinding)bind(component, view, R.layout.fragment_gdpr);
  }
}
