/*
 * Gives typed, final access to the child views of one inflated layout, so callers do not repeat id
 * lookups. Callers get an instance in one of two ways: through either inflate overload, which both
 * finish in bind, or by passing an already inflated root straight to bind. bind looks up the
 * eleven required child views in a fixed order and builds the instance only when every one is
 * found. Otherwise it throws, naming the resource of the first view it could not find. After
 * construction the object holds only these references and has no mutable state.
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

public final class ViewMonetizationOnboardingVersionDarkVertical2Binding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and returned by getRoot, and it is typed
   * ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View blackbox;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * Guidelines are bound like any other child, so bind fails if they are missing even though they
   * only serve as positioning anchors.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView logo2;

  @NonNull
  public final MonetizationOnboardingThreePoinsAdView textBlock;

  @NonNull
  public final ImageView topLayoutGradientBackground;

  @NonNull
  public final Guideline topLayoutGradientBackgroundTop;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final FrameLayout viewClose;

  /**
   * Both price cards have the same view type; only the id each was found under in bind tells them
   * apart.
   */
  @NonNull
  public final MonetizationOnboardingProductCardDarkVerticalView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingProductCardDarkVerticalView viewPriceCard2;

  private ViewMonetizationOnboardingVersionDarkVertical2Binding(
      @NonNull ConstraintLayout rootView, @NonNull View blackbox,
      @NonNull ConstraintLayout bottomLayout, @NonNull Guideline guidelineCenter,
      @NonNull ImageView logo2, @NonNull MonetizationOnboardingThreePoinsAdView textBlock,
      @NonNull ImageView topLayoutGradientBackground,
      @NonNull Guideline topLayoutGradientBackgroundTop, @NonNull Button unlockStickers,
      @NonNull FrameLayout viewClose,
      @NonNull MonetizationOnboardingProductCardDarkVerticalView viewPriceCard1,
      @NonNull MonetizationOnboardingProductCardDarkVerticalView viewPriceCard2) {
    this.rootView = rootView;
    this.blackbox = blackbox;
    this.bottomLayout = bottomLayout;
    this.guidelineCenter = guidelineCenter;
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
  public static ViewMonetizationOnboardingVersionDarkVertical2Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container to build the root's layout params from;
    // use the three-argument overload when the view will sit in a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkVertical2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true the inflater returns the parent instead
    // of the layout's root, and bind needs the root itself. Passing the parent still lets the root
    // get matching layout params.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_dark_vertical_2, parent, false);
    // Attachment is done by hand instead, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionDarkVertical2Binding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id that was not found.
    int id;
    // The first null lookup breaks out of this block and the remaining lookups are skipped. Code
    // after the block runs only on failure, because success returns from inside it.
    missingId: {
      id = R.id.blackbox;
      // Searches the views under rootView for the id and returns null when none matches.
      View blackbox = ViewBindings.findChildViewById(rootView, id);
      if (blackbox == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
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

      // Reached only when all eleven lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ViewMonetizationOnboardingVersionDarkVertical2Binding((ConstraintLayout) rootView,
          blackbox, bottomLayout, guidelineCenter, logo2, textBlock, topLayoutGradientBackground,
          topLayoutGradientBackgroundTop, unlockStickers, viewClose, viewPriceCard1, viewPriceCard2);
    }
    // Example: if blackbox through guidelineCenter are found but logo2 is not, id still holds
    // logo2's id, so the message ends with logo2's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
