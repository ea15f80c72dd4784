/*
 * Wraps one inflated onboarding layout and holds references to its seven required child views, two
 * of them vertical dark price cards. Both inflate overloads build the tree from
 * R.layout.view_monetization_onboarding_version_dark_vertical_1 and pass its root to bind. bind
 * checks each ID in field order and then builds the binding through the private constructor. It
 * throws on the first absent ID, so every public field of a returned binding is set.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.monetization.views.MonetizationOnboardingProductCardDarkVerticalView;

public final class ViewMonetizationOnboardingVersionDarkVertical1Binding implements ViewBinding {
  /**
   * Root of the tree, exposed through getRoot as a ConstraintLayout; bind casts the incoming root
   * to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final ImageView topLayoutGradientBackground;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final FrameLayout viewClose;

  /**
   * Only two cards here, of the dark vertical type, against three dark cards in the dark binding.
   * Card code written for one binding does not carry over unchanged.
   */
  @NonNull
  public final MonetizationOnboardingProductCardDarkVerticalView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingProductCardDarkVerticalView viewPriceCard2;

  private ViewMonetizationOnboardingVersionDarkVertical1Binding(
      @NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bottomLayout,
      @NonNull FrameLayout topLayout, @NonNull ImageView topLayoutGradientBackground,
      @NonNull Button unlockStickers, @NonNull FrameLayout viewClose,
      @NonNull MonetizationOnboardingProductCardDarkVerticalView viewPriceCard1,
      @NonNull MonetizationOnboardingProductCardDarkVerticalView viewPriceCard2) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.topLayout = topLayout;
    this.topLayoutGradientBackground = topLayoutGradientBackground;
    this.unlockStickers = unlockStickers;
    this.viewClose = viewClose;
    this.viewPriceCard1 = viewPriceCard1;
    this.viewPriceCard2 = viewPriceCard2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkVertical1Binding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attach: the root stays detached, with its layout_ attributes unresolved
    // until a caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkVertical1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lets the inflater build layout params; attaching is done separately below so
    // bind always gets the inflated root.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_dark_vertical_1, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkVertical1Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // A failed lookup breaks out of this block with id still holding that ID, skipping the
    // constructor call.
    missingId: {
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      FrameLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.topLayoutGradientBackground;
      ImageView topLayoutGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutGradientBackground == null) {
        break missingId;
      }

      id = R.id.unlockStickers;
      Button unlockStickers = ViewBindings.findChildViewById(rootView, id);
      if (unlockStickers == null) {
        break missingId;
      }

      id = R.id.viewClose;
      FrameLayout viewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewClose == null) {
        break missingId;
      }

      id = R.id.viewPriceCard1;
      MonetizationOnboardingProductCardDarkVerticalView viewPriceCard1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard1 == null) {
        break missingId;
      }

      id = R.id.viewPriceCard2;
      MonetizationOnboardingProductCardDarkVerticalView viewPriceCard2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard2 == null) {
        break missingId;
      }

      // Reached only when all seven views exist. The cast then throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ViewMonetizationOnboardingVersionDarkVertical1Binding((ConstraintLayout) rootView,
          bottomLayout, topLayout, topLayoutGradientBackground, unlockStickers, viewClose,
          viewPriceCard1, viewPriceCard2);
    }
    // Example: if viewPriceCard1 is found but viewPriceCard2 is not, id equals R.id.viewPriceCard2
    // and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
