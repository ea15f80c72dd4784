/*
 * Wraps one inflated onboarding layout and holds references to its sixteen required child views.
 * Among them are three price cards, each with a check image and a shadow image sharing its index.
 * Both inflate overloads build the tree from R.layout.view_monetization_onboarding_version_base
 * and pass its root to bind. bind finds every view by ID in field order, then builds the binding
 * through the private constructor. If any ID is absent, bind stops at the first one and throws
 * instead of returning, so a returned binding has all sixteen fields set. Callers read the public
 * final fields and use getRoot to place or show the whole tree.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.monetization.views.MonetizationOnboardingProductCardBaseView;

public final class ViewMonetizationOnboardingVersionBaseBinding implements ViewBinding {
  /**
   * Root of the tree; getRoot returns it as a ConstraintLayout, and bind casts the incoming view
   * to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout here, unlike the MaterialCardView that the avatoon binding stores under the
   * same field name.
   */
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView textLegal;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final ImageView topLayoutBottomPick;

  @NonNull
  public final ImageView topLayoutGradientBackground;

  @NonNull
  public final Button unlockStickers;

  /**
   * The check images, the price cards and the shadow images are linked only by the trailing index
   * in their names. Code that updates card 2 has to use viewCheckPriceCard2 and
   * viewShadowPriceCard2 to stay in step, since nothing in this class pairs them.
   */
  @NonNull
  public final ImageView viewCheckPriceCard1;

  @NonNull
  public final ImageView viewCheckPriceCard2;

  @NonNull
  public final ImageView viewCheckPriceCard3;

  @NonNull
  public final FrameLayout viewClose;

  /**
   * These cards are MonetizationOnboardingProductCardBaseView, a different type from the cards in
   * the avatoon, dark and dark vertical bindings, so card-handling code cannot take one type for
   * all four layouts.
   */
  @NonNull
  public final MonetizationOnboardingProductCardBaseView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingProductCardBaseView viewPriceCard2;

  @NonNull
  public final MonetizationOnboardingProductCardBaseView viewPriceCard3;

  @NonNull
  public final ImageView viewShadowPriceCard1;

  @NonNull
  public final ImageView viewShadowPriceCard2;

  @NonNull
  public final ImageView viewShadowPriceCard3;

  private ViewMonetizationOnboardingVersionBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull TextView textLegal,
      @NonNull FrameLayout topLayout, @NonNull ImageView topLayoutBottomPick,
      @NonNull ImageView topLayoutGradientBackground, @NonNull Button unlockStickers,
      @NonNull ImageView viewCheckPriceCard1, @NonNull ImageView viewCheckPriceCard2,
      @NonNull ImageView viewCheckPriceCard3, @NonNull FrameLayout viewClose,
      @NonNull MonetizationOnboardingProductCardBaseView viewPriceCard1,
      @NonNull MonetizationOnboardingProductCardBaseView viewPriceCard2,
      @NonNull MonetizationOnboardingProductCardBaseView viewPriceCard3,
      @NonNull ImageView viewShadowPriceCard1, @NonNull ImageView viewShadowPriceCard2,
      @NonNull ImageView viewShadowPriceCard3) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.textLegal = textLegal;
    this.topLayout = topLayout;
    this.topLayoutBottomPick = topLayoutBottomPick;
    this.topLayoutGradientBackground = topLayoutGradientBackground;
    this.unlockStickers = unlockStickers;
    this.viewCheckPriceCard1 = viewCheckPriceCard1;
    this.viewCheckPriceCard2 = viewCheckPriceCard2;
    this.viewCheckPriceCard3 = viewCheckPriceCard3;
    this.viewClose = viewClose;
    this.viewPriceCard1 = viewPriceCard1;
    this.viewPriceCard2 = viewPriceCard2;
    this.viewPriceCard3 = viewPriceCard3;
    this.viewShadowPriceCard1 = viewShadowPriceCard1;
    this.viewShadowPriceCard2 = viewShadowPriceCard2;
    this.viewShadowPriceCard3 = viewShadowPriceCard3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionBaseBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root is detached and the caller must
    // add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionBaseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only supplies layout params, and addView below
    // does the attaching when asked.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_base, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionBaseBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // The label lets any failed lookup jump past the constructor call straight to the error code
    // after the block.
    missingId: {
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.textLegal;
      TextView textLegal = ViewBindings.findChildViewById(rootView, id);
      if (textLegal == null) {
        break missingId;
      }

      id = R.id.topLayout;
      FrameLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.topLayoutBottomPick;
      ImageView topLayoutBottomPick = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutBottomPick == null) {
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

      // The check images are looked up before viewClose and the price cards, so when several views
      // are absent the reported ID follows this order. Example: with both viewCheckPriceCard2 and
      // viewPriceCard1 absent, the message names viewCheckPriceCard2.
      id = R.id.viewCheckPriceCard1;
      ImageView viewCheckPriceCard1 = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckPriceCard1 == null) {
        break missingId;
      }

      id = R.id.viewCheckPriceCard2;
      ImageView viewCheckPriceCard2 = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckPriceCard2 == null) {
        break missingId;
      }

      id = R.id.viewCheckPriceCard3;
      ImageView viewCheckPriceCard3 = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckPriceCard3 == null) {
        break missingId;
      }

      id = R.id.viewClose;
      FrameLayout viewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewClose == null) {
        break missingId;
      }

      id = R.id.viewPriceCard1;
      MonetizationOnboardingProductCardBaseView viewPriceCard1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard1 == null) {
        break missingId;
      }

      id = R.id.viewPriceCard2;
      MonetizationOnboardingProductCardBaseView viewPriceCard2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard2 == null) {
        break missingId;
      }

      id = R.id.viewPriceCard3;
      MonetizationOnboardingProductCardBaseView viewPriceCard3 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard3 == null) {
        break missingId;
      }

      id = R.id.viewShadowPriceCard1;
      ImageView viewShadowPriceCard1 = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowPriceCard1 == null) {
        break missingId;
      }

      id = R.id.viewShadowPriceCard2;
      ImageView viewShadowPriceCard2 = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowPriceCard2 == null) {
        break missingId;
      }

      id = R.id.viewShadowPriceCard3;
      ImageView viewShadowPriceCard3 = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowPriceCard3 == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast then requires the root to be a
      // ConstraintLayout, or a ClassCastException is thrown.
      return new ViewMonetizationOnboardingVersionBaseBinding((ConstraintLayout) rootView,
          bottomLayout, textLegal, topLayout, topLayoutBottomPick, topLayoutGradientBackground,
          unlockStickers, viewCheckPriceCard1, viewCheckPriceCard2, viewCheckPriceCard3, viewClose,
          viewPriceCard1, viewPriceCard2, viewPriceCard3, viewShadowPriceCard1, viewShadowPriceCard2,
          viewShadowPriceCard3);
    }
    // id holds the last ID tried, which is the one not found. getResourceName turns it into its
    // full resource name for the message and throws Resources.NotFoundException if the ID has no
    // resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
