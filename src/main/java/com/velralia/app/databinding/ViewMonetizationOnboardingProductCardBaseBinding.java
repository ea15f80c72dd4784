/*
 * Binds the base product card layout: a MaterialCardView background, a single title, three
 * numbered text lines, a decorative divider, and an info area made of an active background image,
 * an info title and a Group. Either inflate overload creates the card and hands its root to bind.
 * bind resolves nine children by id and takes the tenth reference, viewRoot, from the root itself.
 * If every child is present, getRoot and viewRoot return the same ConstraintLayout.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.R;

public final class ViewMonetizationOnboardingProductCardBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardBackground;

  @NonNull
  public final ImageView imageViewInfoBackgroundActive;

  @NonNull
  public final TextView textViewInfoTitle;

  @NonNull
  public final TextView textViewLine1;

  @NonNull
  public final TextView textViewLine3;

  @NonNull
  public final TextView textViewLine4;

  @NonNull
  public final TextView textViewTitleSingle;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewDecorativeLine;

  /**
   * viewInfo is a ConstraintLayout Group, and its visibility applies to every view the layout
   * lists as a member, so one call can show or hide all of them.
   */
  @NonNull
  public final Group viewInfo;

  /**
   * This is the same object as rootView, exposed under its layout id so callers can reach it by
   * that name as well as through getRoot.
   */
  @NonNull
  public final ConstraintLayout viewRoot;

  private ViewMonetizationOnboardingProductCardBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardBackground,
      @NonNull ImageView imageViewInfoBackgroundActive, @NonNull TextView textViewInfoTitle,
      @NonNull TextView textViewLine1, @NonNull TextView textViewLine3,
      @NonNull TextView textViewLine4, @NonNull TextView textViewTitleSingle,
      @NonNull View viewDecorativeLine, @NonNull Group viewInfo,
      @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.imageViewInfoBackgroundActive = imageViewInfoBackgroundActive;
    this.textViewInfoTitle = textViewInfoTitle;
    this.textViewLine1 = textViewLine1;
    this.textViewLine3 = textViewLine3;
    this.textViewLine4 = textViewLine4;
    this.textViewTitleSingle = textViewTitleSingle;
    this.viewDecorativeLine = viewDecorativeLine;
    this.viewInfo = viewInfo;
    this.viewRoot = viewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardBaseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardBaseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation, so the root keeps layout params derived from parent. The
    // root is added only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_product_card_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardBaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nine ids are checked in order, with id updated first each time. For example, if both
    // textViewLine3 and viewInfo are missing, the break happens at textViewLine3 and only that id
    // is reported.
    missingId: {
      id = R.id.cardBackground;
      MaterialCardView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.imageViewInfoBackgroundActive;
      ImageView imageViewInfoBackgroundActive = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInfoBackgroundActive == null) {
        break missingId;
      }

      id = R.id.textViewInfoTitle;
      TextView textViewInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfoTitle == null) {
        break missingId;
      }

      id = R.id.textViewLine1;
      TextView textViewLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewLine1 == null) {
        break missingId;
      }

      id = R.id.textViewLine3;
      TextView textViewLine3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewLine3 == null) {
        break missingId;
      }

      id = R.id.textViewLine4;
      TextView textViewLine4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewLine4 == null) {
        break missingId;
      }

      id = R.id.textViewTitleSingle;
      TextView textViewTitleSingle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleSingle == null) {
        break missingId;
      }

      id = R.id.viewDecorativeLine;
      View viewDecorativeLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDecorativeLine == null) {
        break missingId;
      }

      id = R.id.viewInfo;
      Group viewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }

      // The root layout itself carries the viewRoot id.
      ConstraintLayout viewRoot = (ConstraintLayout) rootView;

      // rootView is cast twice, once for viewRoot above and once here. If it is not a
      // ConstraintLayout, the cast for viewRoot throws ClassCastException before this constructor
      // runs.
      return new ViewMonetizationOnboardingProductCardBaseBinding((ConstraintLayout) rootView,
          cardBackground, imageViewInfoBackgroundActive, textViewInfoTitle, textViewLine1,
          textViewLine3, textViewLine4, textViewTitleSingle, viewDecorativeLine, viewInfo,
          viewRoot);
    }
    // getResourceName resolves id against rootView's resources, so the thrown NullPointerException
    // carries the readable name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
