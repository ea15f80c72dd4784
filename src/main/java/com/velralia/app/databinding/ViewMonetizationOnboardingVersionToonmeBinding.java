/*
 * Gives typed, final access to the ten required child views of one inflated layout. The inflate
 * overloads create the layout and pass its root to bind, and bind can also be called directly with
 * an existing root. bind looks up each view in a fixed order and builds the binding only if every
 * one is present. If any view is absent, bind throws an exception naming the resource of the first
 * one it could not find.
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

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.R;

public final class ViewMonetizationOnboardingVersionToonmeBinding implements ViewBinding {
  /**
   * Returned through getRoot only; bind sets it by casting the given root to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView banner1;

  @NonNull
  public final ImageView banner2;

  /**
   * Typed MaterialCardView, so bind's lookup expects the view under this id to be a card.
   */
  @NonNull
  public final MaterialCardView bottomLayout;

  @NonNull
  public final TextView header1;

  @NonNull
  public final TextView header2;

  @NonNull
  public final ImageView mirrorProLogo;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final FrameLayout viewClose;

  /**
   * Private, so every instance is built by bind after all ten lookups succeed; no argument is
   * null.
   */
  private ViewMonetizationOnboardingVersionToonmeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView banner1, @NonNull ImageView banner2,
      @NonNull MaterialCardView bottomLayout, @NonNull TextView header1, @NonNull TextView header2,
      @NonNull ImageView mirrorProLogo, @NonNull TextView price, @NonNull TextView subtitle2,
      @NonNull Button unlockStickers, @NonNull FrameLayout viewClose) {
    this.rootView = rootView;
    this.banner1 = banner1;
    this.banner2 = banner2;
    this.bottomLayout = bottomLayout;
    this.header1 = header1;
    this.header2 = header2;
    this.mirrorProLogo = mirrorProLogo;
    this.price = price;
    this.subtitle2 = subtitle2;
    this.unlockStickers = unlockStickers;
    this.viewClose = viewClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionToonmeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionToonmeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root and not parent, which bind needs.
    // Giving parent still lets the root get matching layout params.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_version_toonme, parent, false);
    // Attaching is done by hand, so a null parent with attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingVersionToonmeBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so it keeps the id of the view that was not found.
    int id;
    // Any null result breaks out of this block and skips the remaining lookups. Only a missing
    // view leads to the code that follows it.
    missingId: {
      id = R.id.banner1;
      ImageView banner1 = ViewBindings.findChildViewById(rootView, id);
      if (banner1 == null) {
        break missingId;
      }

      id = R.id.banner2;
      ImageView banner2 = ViewBindings.findChildViewById(rootView, id);
      if (banner2 == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      MaterialCardView bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.header1;
      TextView header1 = ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      TextView header2 = ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.mirrorProLogo;
      ImageView mirrorProLogo = ViewBindings.findChildViewById(rootView, id);
      if (mirrorProLogo == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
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

      // Reached when all ten views are found; a root that is not a ConstraintLayout makes this
      // cast throw ClassCastException.
      return new ViewMonetizationOnboardingVersionToonmeBinding((ConstraintLayout) rootView, banner1,
          banner2, bottomLayout, header1, header2, mirrorProLogo, price, subtitle2, unlockStickers,
          viewClose);
    }
    // Example: if banner1 and banner2 are found but bottomLayout is not, id holds bottomLayout's
    // id, so the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
