/*
 * Binds the fragment_logout_confirmation layout, whose root is a FrameLayout, to four typed view
 * fields: two text views used as cancel and OK controls, an image view and a background view. Both
 * inflate overloads route through bind. bind checks the four IDs in a fixed order before building
 * the binding, so a constructed instance never holds a null view. getRoot returns the root for the
 * caller to place.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentLogoutConfirmationBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as FrameLayout to match the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The cancel and OK controls are TextViews, not Buttons, so these fields offer only the TextView
   * API.
   */
  @NonNull
  public final TextView fragmentLogoutConfirmationButtonCancel;

  @NonNull
  public final TextView fragmentLogoutConfirmationButtonOk;

  @NonNull
  public final ImageView fragmentLogoutConfirmationImageviewRaccoon;

  @NonNull
  public final View fragmentLogoutConfirmationTranslucentBg;

  /**
   * Private so only bind can construct it, after every argument has been checked for null.
   */
  private FragmentLogoutConfirmationBinding(@NonNull FrameLayout rootView,
      @NonNull TextView fragmentLogoutConfirmationButtonCancel,
      @NonNull TextView fragmentLogoutConfirmationButtonOk,
      @NonNull ImageView fragmentLogoutConfirmationImageviewRaccoon,
      @NonNull View fragmentLogoutConfirmationTranslucentBg) {
    this.rootView = rootView;
    this.fragmentLogoutConfirmationButtonCancel = fragmentLogoutConfirmationButtonCancel;
    this.fragmentLogoutConfirmationButtonOk = fragmentLogoutConfirmationButtonOk;
    this.fragmentLogoutConfirmationImageviewRaccoon = fragmentLogoutConfirmationImageviewRaccoon;
    this.fragmentLogoutConfirmationTranslucentBg = fragmentLogoutConfirmationTranslucentBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogoutConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, which is why attachToParent must be false here; true with a
    // null parent would fail at addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogoutConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root take layout params from
    // parent while leaving the attach decision to the flag below.
    View root = inflater.inflate(R.layout.fragment_logout_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogoutConfirmationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error message.
    int id;
    // Lookups run cancel, OK, image, then background; if both the OK view and the background are
    // absent, the message names the OK ID because it is checked first.
    missingId: {
      id = R.id.fragment_logout_confirmation_button_cancel;
      TextView fragmentLogoutConfirmationButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogoutConfirmationButtonCancel == null) {
        break missingId;
      }

      id = R.id.fragment_logout_confirmation_button_ok;
      TextView fragmentLogoutConfirmationButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogoutConfirmationButtonOk == null) {
        break missingId;
      }

      id = R.id.fragment_logout_confirmation_imageview_raccoon;
      ImageView fragmentLogoutConfirmationImageviewRaccoon = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogoutConfirmationImageviewRaccoon == null) {
        break missingId;
      }

      id = R.id.fragment_logout_confirmation_translucent_bg;
      View fragmentLogoutConfirmationTranslucentBg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLogoutConfirmationTranslucentBg == null) {
        break missingId;
      }

      // All four lookups passed; the cast throws ClassCastException if the root is not a
      // FrameLayout.
      return new FragmentLogoutConfirmationBinding((FrameLayout) rootView,
          fragmentLogoutConfirmationButtonCancel, fragmentLogoutConfirmationButtonOk,
          fragmentLogoutConfirmationImageviewRaccoon, fragmentLogoutConfirmationTranslucentBg);
    }
    // getResourceName gives the "package:type/entry" form, e.g.
    // "com.velralia.app:id/fragment_logout_confirmation_button_ok". The message therefore names
    // the entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null makes a mismatch between layout and binding fail at
    // bind time, not at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
