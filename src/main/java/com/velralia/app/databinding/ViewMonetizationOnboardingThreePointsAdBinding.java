/*
 * Binds three checkmark ImageViews that the layout
 * R.layout.view_monetization_onboarding_three_points_ad places directly inside a caller's
 * container. inflate adds the layout's views to parent, and parent itself then becomes the binding
 * root, so getRoot returns the container rather than a new view.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewMonetizationOnboardingThreePointsAdBinding implements ViewBinding {
  /**
   * Typed as View, not as a layout class, because it is whatever view was passed to bind, such as
   * the container given to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView checkmark1;

  @NonNull
  public final ImageView checkmark2;

  @NonNull
  public final ImageView checkmark3;

  private ViewMonetizationOnboardingThreePointsAdBinding(@NonNull View rootView,
      @NonNull ImageView checkmark1, @NonNull ImageView checkmark2, @NonNull ImageView checkmark3) {
    this.rootView = rootView;
    this.checkmark1 = checkmark1;
    this.checkmark2 = checkmark2;
    this.checkmark3 = checkmark3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingThreePointsAdBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checked at runtime despite the annotation. A null parent fails here, with the name "parent"
    // in the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups below search
    // parent.
    inflater.inflate(R.layout.view_monetization_onboarding_three_points_ad, parent);
    return bind(parent);
  }

  /**
   * Returns a binding only if all three checkmarks are found. Otherwise it throws, naming the
   * first ID that is missing.
   */
  @NonNull
  public static ViewMonetizationOnboardingThreePointsAdBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.checkmark1;
      ImageView checkmark1 = ViewBindings.findChildViewById(rootView, id);
      if (checkmark1 == null) {
        break missingId;
      }

      id = R.id.checkmark2;
      ImageView checkmark2 = ViewBindings.findChildViewById(rootView, id);
      if (checkmark2 == null) {
        break missingId;
      }

      id = R.id.checkmark3;
      ImageView checkmark3 = ViewBindings.findChildViewById(rootView, id);
      if (checkmark3 == null) {
        break missingId;
      }

      return new ViewMonetizationOnboardingThreePointsAdBinding(rootView, checkmark1, checkmark2,
          checkmark3);
    }
    // id holds the last ID attempted, which is the one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
