/*
 * Gives typed access to the view_onboarding_keyboard_friendmoji layout: its ConstraintLayout root,
 * the add ImageButton and the title TextView. Both inflate overloads funnel into bind, which looks
 * each child up under the root and builds the holder only when every child is found; otherwise it
 * throws.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.keyboard.R;

public final class ViewOnboardingKeyboardFriendmojiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton viewOnboardingKeyboardFriendmojiAdd;

  @NonNull
  public final TextView viewOnboardingKeyboardFriendmojiTitle;

  private ViewOnboardingKeyboardFriendmojiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton viewOnboardingKeyboardFriendmojiAdd,
      @NonNull TextView viewOnboardingKeyboardFriendmojiTitle) {
    this.rootView = rootView;
    this.viewOnboardingKeyboardFriendmojiAdd = viewOnboardingKeyboardFriendmojiAdd;
    this.viewOnboardingKeyboardFriendmojiTitle = viewOnboardingKeyboardFriendmojiTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnboardingKeyboardFriendmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root comes back detached and the caller must add getRoot()
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnboardingKeyboardFriendmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so parent only supplies layout params and the addView below
    // does the attaching; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.view_onboarding_keyboard_friendmoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnboardingKeyboardFriendmojiBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this labelled block leaves it holding the
    // ID of the first child not found, such as the title's ID when only the add button exists.
    missingId: {
      id = R.id.view_onboarding_keyboard_friendmoji_add;
      ImageButton viewOnboardingKeyboardFriendmojiAdd = ViewBindings.findChildViewById(rootView, id);
      if (viewOnboardingKeyboardFriendmojiAdd == null) {
        break missingId;
      }

      id = R.id.view_onboarding_keyboard_friendmoji_title;
      TextView viewOnboardingKeyboardFriendmojiTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOnboardingKeyboardFriendmojiTitle == null) {
        break missingId;
      }

      return new ViewOnboardingKeyboardFriendmojiBinding((ConstraintLayout) rootView,
          viewOnboardingKeyboardFriendmojiAdd, viewOnboardingKeyboardFriendmojiTitle);
    }
    // getResourceName maps the numeric ID back to its package:type/name form, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
