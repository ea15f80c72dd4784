/*
 * Holds typed references into the view_onboarding_keyboard_longtap_memoji layout: the
 * ConstraintLayout root, a picker ImageView and a title TextView. inflate creates the view tree
 * and hands its root to bind. bind searches for the picker, then the title, and returns a holder
 * only when both resolve, so each field stays fixed for the life of the instance.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.keyboard.R;

public final class ViewOnboardingKeyboardLongtapMemojiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView viewOnboardingKeyboardLongtapMemojiPicker;

  @NonNull
  public final TextView viewOnboardingKeyboardLongtapMemojiTitle;

  private ViewOnboardingKeyboardLongtapMemojiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView viewOnboardingKeyboardLongtapMemojiPicker,
      @NonNull TextView viewOnboardingKeyboardLongtapMemojiTitle) {
    this.rootView = rootView;
    this.viewOnboardingKeyboardLongtapMemojiPicker = viewOnboardingKeyboardLongtapMemojiPicker;
    this.viewOnboardingKeyboardLongtapMemojiTitle = viewOnboardingKeyboardLongtapMemojiTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnboardingKeyboardLongtapMemojiBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false, so the result is not in any
    // hierarchy yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnboardingKeyboardLongtapMemojiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means the inflater returns the inflated root rather than the
    // parent, so bind always receives the layout's own root; the code then adds it to parent
    // itself.
    View root = inflater.inflate(R.layout.view_onboarding_keyboard_longtap_memoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnboardingKeyboardLongtapMemojiBinding bind(@NonNull View rootView) {
    int id;
    // The search runs picker first, then title, and id tracks the current search so a break
    // reports exactly the child that was absent.
    missingId: {
      id = R.id.view_onboarding_keyboard_longtap_memoji_picker;
      ImageView viewOnboardingKeyboardLongtapMemojiPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewOnboardingKeyboardLongtapMemojiPicker == null) {
        break missingId;
      }

      id = R.id.view_onboarding_keyboard_longtap_memoji_title;
      TextView viewOnboardingKeyboardLongtapMemojiTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOnboardingKeyboardLongtapMemojiTitle == null) {
        break missingId;
      }

      return new ViewOnboardingKeyboardLongtapMemojiBinding((ConstraintLayout) rootView,
          viewOnboardingKeyboardLongtapMemojiPicker, viewOnboardingKeyboardLongtapMemojiTitle);
    }
    // Fails with a NullPointerException naming the missing ID, for example the title's resource
    // name when the picker resolves but the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
