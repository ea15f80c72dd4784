/*
 * Gives typed, final access to the child views of one inflated layout. Callers get an instance
 * either from one of the two inflate overloads, which inflate the layout and then call bind, or by
 * calling bind directly on a root that is already inflated. bind checks eleven required children
 * in a fixed order and constructs the binding only if all of them exist. If any is absent, it
 * throws an exception naming the resource of the first one that is missing. The fields never
 * change after construction.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.monetization.views.MonetizationOnboardingProductCardDarkVerticalView;
import com.velralia.app.monetization.views.MonetizationOnboardingThreePoinsAdView;

public final class ViewMonetizationOnboardingVersionDarkVertical3Binding implements ViewBinding {
  /**
   * Only getRoot returns this. bind assigns it by casting the root it was given, so it is a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View blackbox;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView faces;

  @NonNull
  public final ImageView logo2;

  @NonNull
  public final MonetizationOnboardingThreePoinsAdView textBlock;

  @NonNull
  public final ImageView topLayoutGradientBackground;

  /**
   * Bound as a view and checked for presence in bind like every other field, even though a
   * Guideline only anchors other views.
   */
  @NonNull
  public final Guideline topLayoutGradientBackgroundTop;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final FrameLayout viewClose;

  /**
   * Shares its type with viewPriceCard2; the two are distinguished only by the id used for each
   * lookup in bind.
   */
  @NonNull
  public final MonetizationOnboardingProductCardDarkVerticalView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingProductCardDarkVerticalView viewPriceCard2;

  /**
   * Private, so instances exist only after bind has found every view; no argument reaching here is
   * null.
   */
  private ViewMonetizationOnboardingVersionDarkVertical3Binding(
      @NonNull ConstraintLayout rootView, @NonNull View blackbox,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView faces, @NonNull ImageView logo2,
      @NonNull MonetizationOnboardingThreePoinsAdView textBlock,
      @NonNull ImageView topLayoutGradientBackground,
      @NonNull Guideline topLayoutGradientBackgroundTop, @NonNull Button unlockStickers,
      @NonNull FrameLayout viewClose,
      @NonNull MonetizationOnboardingProductCardDarkVerticalView viewPriceCard1,
      @NonNull MonetizationOnboardingProductCardDarkVerticalView viewPriceCard2) {
    this.rootView = rootView;
    this.blackbox = blackbox;
    this.bottomLayout = bottomLayout;
    this.faces = faces;
    this.logo2 = logo2;
    this.textBlock = textBlock;
    this.topLayoutGradientBackground = topLayoutGradientBackground;
    this.topLayoutGradientBackgroundTop = topLayoutGradientBackgroundTop;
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
  public static ViewMonetizationOnboardingVersionDarkVertical3Binding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout params cannot be generated from a container at
    // inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkVertical3Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the inflater returns the layout's own root instead of
    // parent, which bind needs. The parent argument is still passed so the root gets layout params
    // that fit it.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_dark_vertical_3, parent, false);
    // Adding to parent happens here by hand; a null parent with attachToParent true fails on this
    // call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkVertical3Binding bind(@NonNull View rootView) {
    // Always assigned before its lookup, so when the block is left early it identifies the failing
    // view.
    int id;
    // A null from any lookup leaves this block at once, and later views are never looked up. Code
    // after the block runs only when a view is missing.
    missingId: {
      id = R.id.blackbox;
      // Searches below rootView for a view with this id; a null result means the layout lacks it.
      View blackbox = ViewBindings.findChildViewById(rootView, id);
      if (blackbox == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.faces;
      ImageView faces = ViewBindings.findChildViewById(rootView, id);
      if (faces == null) {
        break missingId;
      }

      id = R.id.logo2;
      ImageView logo2 = ViewBindings.findChildViewById(rootView, id);
      if (logo2 == null) {
        break missingId;
      }

      id = R.id.textBlock;
      MonetizationOnboardingThreePoinsAdView textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }

      id = R.id.topLayoutGradientBackground;
      ImageView topLayoutGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutGradientBackground == null) {
        break missingId;
      }

      id = R.id.topLayoutGradientBackgroundTop;
      Guideline topLayoutGradientBackgroundTop = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutGradientBackgroundTop == null) {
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

      // Runs only after all eleven views are found; a root of another type makes this cast throw
      // ClassCastException.
      return new ViewMonetizationOnboardingVersionDarkVertical3Binding((ConstraintLayout) rootView,
          blackbox, bottomLayout, faces, logo2, textBlock, topLayoutGradientBackground,
          topLayoutGradientBackgroundTop, unlockStickers, viewClose, viewPriceCard1, viewPriceCard2);
    }
    // Example: if blackbox, bottomLayout and faces are found but logo2 is missing, id holds
    // logo2's id, so the exception message carries logo2's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
