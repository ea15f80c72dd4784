/*
 * Wraps one inflated onboarding layout and holds references to its eight required child views,
 * three of them price cards of the dark card type. Both inflate overloads build the tree from
 * R.layout.view_monetization_onboarding_version_dark and pass its root to bind. bind looks up each
 * ID in field order, then builds the binding through the private constructor. If a view is absent,
 * bind throws and names the first absent ID, so a returned binding never holds a null field.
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
import com.velralia.app.monetization.views.MonetizationOnboardingProductCardDarkView;

public final class ViewMonetizationOnboardingVersionDarkBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; the public fields are views found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same field name and ConstraintLayout type as in the base binding, though the avatoon binding
   * types bottomLayout as MaterialCardView.
   */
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
   * Three dark price cards, one more than the dark vertical binding holds. Code that loops over
   * cards must know which binding it has.
   */
  @NonNull
  public final MonetizationOnboardingProductCardDarkView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingProductCardDarkView viewPriceCard2;

  @NonNull
  public final MonetizationOnboardingProductCardDarkView viewPriceCard3;

  private ViewMonetizationOnboardingVersionDarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull FrameLayout topLayout,
      @NonNull ImageView topLayoutGradientBackground, @NonNull Button unlockStickers,
      @NonNull FrameLayout viewClose,
      @NonNull MonetizationOnboardingProductCardDarkView viewPriceCard1,
      @NonNull MonetizationOnboardingProductCardDarkView viewPriceCard2,
      @NonNull MonetizationOnboardingProductCardDarkView viewPriceCard3) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.topLayout = topLayout;
    this.topLayoutGradientBackground = topLayoutGradientBackground;
    this.unlockStickers = unlockStickers;
    this.viewClose = viewClose;
    this.viewPriceCard1 = viewPriceCard1;
    this.viewPriceCard2 = viewPriceCard2;
    this.viewPriceCard3 = viewPriceCard3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Detached result: no parent is given, so the root's layout_ attributes are not resolved
    // against a container and the caller must add getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so addView below is the only place the root joins parent
    // and bind sees the same root in both cases.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_dark, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is kept outside the labeled block so that after a break it still names the lookup that
    // failed.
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
      MonetizationOnboardingProductCardDarkView viewPriceCard1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard1 == null) {
        break missingId;
      }

      id = R.id.viewPriceCard2;
      MonetizationOnboardingProductCardDarkView viewPriceCard2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard2 == null) {
        break missingId;
      }

      id = R.id.viewPriceCard3;
      MonetizationOnboardingProductCardDarkView viewPriceCard3 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard3 == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; otherwise
      // ClassCastException is thrown after all eight lookups have succeeded.
      return new ViewMonetizationOnboardingVersionDarkBinding((ConstraintLayout) rootView,
          bottomLayout, topLayout, topLayoutGradientBackground, unlockStickers, viewClose,
          viewPriceCard1, viewPriceCard2, viewPriceCard3);
    }
    // Example: if the first four views are found but viewClose is not, id still equals
    // R.id.viewClose and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
