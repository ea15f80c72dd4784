/*
 * Builds typed references to the four ImageViews of the banner layout
 * R.layout.view_monetization_onboarding_version_avatoon_banner_3. The inflate overloads create the
 * tree and hand its root to bind. bind finds bannerBottom, bannerTop, starsLeft and starsRight, in
 * that order, by ID. It passes them with the root cast to ConstraintLayout to the private
 * constructor. Callers read the views from the public fields and the root from getRoot. If any ID
 * is absent from the layout, bind throws instead of returning.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewMonetizationOnboardingVersionAvatoonBanner3Binding implements ViewBinding {
  /**
   * Root of the tree. The cast in bind means a root of any type other than ConstraintLayout throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bannerBottom;

  @NonNull
  public final ImageView bannerTop;

  @NonNull
  public final ImageView starsLeft;

  @NonNull
  public final ImageView starsRight;

  /**
   * Called only by bind, after all four views have been found.
   */
  private ViewMonetizationOnboardingVersionAvatoonBanner3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bannerBottom, @NonNull ImageView bannerTop, @NonNull ImageView starsLeft,
      @NonNull ImageView starsRight) {
    this.rootView = rootView;
    this.bannerBottom = bannerBottom;
    this.bannerTop = bannerTop;
    this.starsLeft = starsLeft;
    this.starsRight = starsRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionAvatoonBanner3Binding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes cannot be turned into LayoutParams until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionAvatoonBanner3Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root matching LayoutParams, while still
    // returning the banner root itself.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_avatoon_banner_3, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its ID in id before the lookup, so a break leaves id naming the first view
   * not found. For example, if bannerTop is missing, the exception names bannerTop, and starsLeft
   * is never searched.
   */
  @NonNull
  public static ViewMonetizationOnboardingVersionAvatoonBanner3Binding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.bannerBottom;
      ImageView bannerBottom = ViewBindings.findChildViewById(rootView, id);
      if (bannerBottom == null) {
        break missingId;
      }

      id = R.id.bannerTop;
      ImageView bannerTop = ViewBindings.findChildViewById(rootView, id);
      if (bannerTop == null) {
        break missingId;
      }

      id = R.id.starsLeft;
      ImageView starsLeft = ViewBindings.findChildViewById(rootView, id);
      if (starsLeft == null) {
        break missingId;
      }

      id = R.id.starsRight;
      ImageView starsRight = ViewBindings.findChildViewById(rootView, id);
      if (starsRight == null) {
        break missingId;
      }

      return new ViewMonetizationOnboardingVersionAvatoonBanner3Binding((ConstraintLayout) rootView,
          bannerBottom, bannerTop, starsLeft, starsRight);
    }
    // Maps the failing ID to its package:type/entry resource name, so the message shows which
    // entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
