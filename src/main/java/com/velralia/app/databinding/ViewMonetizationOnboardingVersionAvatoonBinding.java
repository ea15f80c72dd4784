/*
 * Wraps one inflated onboarding layout and holds references to its eight required child views, so
 * callers reach them without their own findViewById calls. Both inflate overloads build the tree
 * from R.layout.view_monetization_onboarding_version_avatoon and hand its root to bind. bind looks
 * up each view by ID in field order and passes the results to the private constructor, which
 * stores them in final fields. bind can also wrap a tree inflated elsewhere, but it throws as soon
 * as one required ID is absent, so a binding never exists with a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.R;
import com.velralia.app.monetization.views.MonetizationOnboardingProductCardAvatoonView;

public final class ViewMonetizationOnboardingVersionAvatoonBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot with its concrete
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView banners;

  /**
   * Typed as MaterialCardView in this layout, while the other onboarding bindings type
   * bottomLayout as ConstraintLayout, so code shared across them cannot assume one type.
   */
  @NonNull
  public final MaterialCardView bottomLayout;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView mirrorProLogo;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final FrameLayout viewClose;

  @NonNull
  public final MonetizationOnboardingProductCardAvatoonView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingProductCardAvatoonView viewPriceCard2;

  private ViewMonetizationOnboardingVersionAvatoonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView banners, @NonNull MaterialCardView bottomLayout,
      @NonNull TextView header, @NonNull ImageView mirrorProLogo, @NonNull Button unlockStickers,
      @NonNull FrameLayout viewClose,
      @NonNull MonetizationOnboardingProductCardAvatoonView viewPriceCard1,
      @NonNull MonetizationOnboardingProductCardAvatoonView viewPriceCard2) {
    this.rootView = rootView;
    this.banners = banners;
    this.bottomLayout = bottomLayout;
    this.header = header;
    this.mirrorProLogo = mirrorProLogo;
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
  public static ViewMonetizationOnboardingVersionAvatoonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes take effect only once the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionAvatoonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params from it; attaching is left
    // false here and done by addView below, so the same root reaches bind either way.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_avatoon, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionAvatoonBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is declared outside the labeled block so that after any break it still holds the ID whose
    // lookup just failed.
    missingId: {
      id = R.id.banners;
      RecyclerView banners = ViewBindings.findChildViewById(rootView, id);
      if (banners == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      MaterialCardView bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.mirrorProLogo;
      ImageView mirrorProLogo = ViewBindings.findChildViewById(rootView, id);
      if (mirrorProLogo == null) {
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
      MonetizationOnboardingProductCardAvatoonView viewPriceCard1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard1 == null) {
        break missingId;
      }

      id = R.id.viewPriceCard2;
      MonetizationOnboardingProductCardAvatoonView viewPriceCard2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPriceCard2 == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException here even when all eight children were found.
      return new ViewMonetizationOnboardingVersionAvatoonBinding((ConstraintLayout) rootView,
          banners, bottomLayout, header, mirrorProLogo, unlockStickers, viewClose, viewPriceCard1,
          viewPriceCard2);
    }
    // Example: if banners through unlockStickers are found but viewClose is not, id still equals
    // R.id.viewClose and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
