/*
 * Gives typed, final access to the nine required child views of one inflated layout. Both inflate
 * overloads inflate the layout and pass its root to bind, and bind can also be called directly on
 * a root that is already inflated. bind looks the views up in a fixed order and constructs the
 * binding only when all nine are found. If a view is missing, bind throws an exception naming the
 * resource of the first one it failed to find.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.monetization.views.MonetizationOnboardingThreePoinsAdView;

public final class ViewMonetizationOnboardingVersionFacefallBinding implements ViewBinding {
  /**
   * Returned only through getRoot; bind fills it by casting the root to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * A Guideline is bound and required like any other view here, although it only anchors other
   * views.
   */
  @NonNull
  public final Guideline facefallBg2Top;

  @NonNull
  public final ImageView facefallLogo1;

  @NonNull
  public final ImageView facefallLogo2;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceHeader;

  @NonNull
  public final MonetizationOnboardingThreePoinsAdView textBlock;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final FrameLayout viewClose;

  /**
   * Private, so instances come only from bind after each view has been found; every argument is
   * therefore non-null.
   */
  private ViewMonetizationOnboardingVersionFacefallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull Guideline facefallBg2Top,
      @NonNull ImageView facefallLogo1, @NonNull ImageView facefallLogo2, @NonNull TextView price,
      @NonNull TextView priceHeader, @NonNull MonetizationOnboardingThreePoinsAdView textBlock,
      @NonNull Button unlockStickers, @NonNull FrameLayout viewClose) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.facefallBg2Top = facefallBg2Top;
    this.facefallLogo1 = facefallLogo1;
    this.facefallLogo2 = facefallLogo2;
    this.price = price;
    this.priceHeader = priceHeader;
    this.textBlock = textBlock;
    this.unlockStickers = unlockStickers;
    this.viewClose = viewClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionFacefallBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container-derived layout params when it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionFacefallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout's root and not parent;
    // parent is still passed so the root gets fitting layout params.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_facefall, parent, false);
    // Attachment is done here instead; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionFacefallBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so it names the failing view once the block is left.
    int id;
    // The first null breaks out and the remaining lookups are skipped. The code below the block is
    // reached only on that failure path.
    missingId: {
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.facefallBg2Top;
      Guideline facefallBg2Top = ViewBindings.findChildViewById(rootView, id);
      if (facefallBg2Top == null) {
        break missingId;
      }

      id = R.id.facefallLogo1;
      ImageView facefallLogo1 = ViewBindings.findChildViewById(rootView, id);
      if (facefallLogo1 == null) {
        break missingId;
      }

      id = R.id.facefallLogo2;
      ImageView facefallLogo2 = ViewBindings.findChildViewById(rootView, id);
      if (facefallLogo2 == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceHeader;
      TextView priceHeader = ViewBindings.findChildViewById(rootView, id);
      if (priceHeader == null) {
        break missingId;
      }

      id = R.id.textBlock;
      MonetizationOnboardingThreePoinsAdView textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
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

      // Reached only when all nine views exist; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new ViewMonetizationOnboardingVersionFacefallBinding((ConstraintLayout) rootView,
          bottomLayout, facefallBg2Top, facefallLogo1, facefallLogo2, price, priceHeader, textBlock,
          unlockStickers, viewClose);
    }
    // Example: if bottomLayout through facefallLogo2 are found but price is missing, id still
    // holds price's id, so the message ends with price's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
