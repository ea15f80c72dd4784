/*
 * Binds the view_onboarding_keyboard_longtap_friendmoji layout to fields: a ConstraintLayout root,
 * an ImageView picker and a TextView title. The inflate overloads delegate to bind, which resolves
 * both children by ID under the root. The holder is created only if both exist, so every public
 * field is non-null once construction succeeds.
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

public final class ViewOnboardingKeyboardLongtapFriendmojiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView viewOnboardingKeyboardLongtapFriendmojiPicker;

  @NonNull
  public final TextView viewOnboardingKeyboardLongtapFriendmojiTitle;

  private ViewOnboardingKeyboardLongtapFriendmojiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView viewOnboardingKeyboardLongtapFriendmojiPicker,
      @NonNull TextView viewOnboardingKeyboardLongtapFriendmojiTitle) {
    this.rootView = rootView;
    this.viewOnboardingKeyboardLongtapFriendmojiPicker = viewOnboardingKeyboardLongtapFriendmojiPicker;
    this.viewOnboardingKeyboardLongtapFriendmojiTitle = viewOnboardingKeyboardLongtapFriendmojiTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnboardingKeyboardLongtapFriendmojiBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut for an unparented inflate; the caller is responsible for attaching getRoot() to the
    // view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnboardingKeyboardLongtapFriendmojiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater only uses parent for layout params;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_onboarding_keyboard_longtap_friendmoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnboardingKeyboardLongtapFriendmojiBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps past the return to the throw, with id left at that child's resource ID;
    // if the picker is missing, the title is never searched.
    missingId: {
      id = R.id.view_onboarding_keyboard_longtap_friendmoji_picker;
      ImageView viewOnboardingKeyboardLongtapFriendmojiPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewOnboardingKeyboardLongtapFriendmojiPicker == null) {
        break missingId;
      }

      id = R.id.view_onboarding_keyboard_longtap_friendmoji_title;
      TextView viewOnboardingKeyboardLongtapFriendmojiTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewOnboardingKeyboardLongtapFriendmojiTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a root that is not one makes this cast throw
      // ClassCastException.
      return new ViewOnboardingKeyboardLongtapFriendmojiBinding((ConstraintLayout) rootView,
          viewOnboardingKeyboardLongtapFriendmojiPicker, viewOnboardingKeyboardLongtapFriendmojiTitle);
    }
    // The numeric ID is turned into its resource name so the NullPointerException message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
