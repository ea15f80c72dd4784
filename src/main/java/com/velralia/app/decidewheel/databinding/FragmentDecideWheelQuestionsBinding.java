/*
 * Abstract binding for the question list screen holding its RecyclerView and Toolbar, with static
 * inflate and bind entry points for the questions layout. Overloads without a component pass the
 * default one on to their deprecated counterparts, which hand the layout resource to the base
 * class. No view-model variable is declared, so this binding carries only view references.
 */
package com.velralia.app.decidewheel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velralia.app.decidewheel.R;

public abstract class FragmentDecideWheelQuestionsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views are passed in already resolved; this constructor only stores them after the base
   * class is set up with the field count.
   */
  protected FragmentDecideWheelQuestionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent decides whether the inflated root is added to parent, which may be null when
    // it is false.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentDecideWheelQuestionsBinding>inflateInternal(inflater, R.layout.fragment_decide_wheel_questions, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root is inflated unattached and must be added by the caller.
    return ViewDataBinding.<FragmentDecideWheelQuestionsBinding>inflateInternal(inflater, R.layout.fragment_decide_wheel_questions, null, false, component);
  }

  @NonNull
  public static FragmentDecideWheelQuestionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDecideWheelQuestionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Fails if the view's tag does not name the questions layout, since the mapper checks the tag
    // before building the binding.
    return (FragmentDecideWheelQuestionsBinding)bind(component, view, R.layout.fragment_decide_wheel_questions);
  }
}
