/*
 * Builds typed references to the views of the product card layout
 * R.layout.view_monetization_onboarding_product_card_dark. Both inflate overloads create the view
 * tree and pass its root to bind. bind finds thirteen child views by ID and passes them, with the
 * root cast to ConstraintLayout, to the private constructor. After that the instance only holds
 * these references, and callers reach the views through the public fields and getRoot. bind can
 * also be called on a tree inflated elsewhere, and it throws an exception naming the first
 * required ID it cannot find.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.R;

public final class ViewMonetizationOnboardingProductCardDarkBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the root to ConstraintLayout, so
   * binding a tree whose root is any other type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardBackground;

  @NonNull
  public final ImageView imageViewInfoBackgroundActive;

  @NonNull
  public final ImageView imageViewInfoBackgroundInactive;

  /**
   * Space draws nothing, so this field and the other Space fields are useful only for their size
   * and position.
   */
  @NonNull
  public final Space middleOfImageViewInfoBackground;

  @NonNull
  public final Space middleOfViewCheckPriceCard;

  @NonNull
  public final TextView textViewInfoTitle;

  @NonNull
  public final Space textViewInfoTitlePaddingEnd;

  @NonNull
  public final Space textViewInfoTitlePaddingStart;

  @NonNull
  public final TextView textViewLine1;

  @NonNull
  public final TextView textViewLine3;

  @NonNull
  public final TextView textViewTitleSingle;

  @NonNull
  public final ImageView viewCheckPriceCard1;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing
   * viewInfo's visibility also changes those member views.
   */
  @NonNull
  public final Group viewInfo;

  /**
   * This is the same object as rootView, because bind casts the one root view twice. Both fields
   * therefore always point at one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout viewRoot;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private ViewMonetizationOnboardingProductCardDarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardBackground, @NonNull ImageView imageViewInfoBackgroundActive,
      @NonNull ImageView imageViewInfoBackgroundInactive,
      @NonNull Space middleOfImageViewInfoBackground, @NonNull Space middleOfViewCheckPriceCard,
      @NonNull TextView textViewInfoTitle, @NonNull Space textViewInfoTitlePaddingEnd,
      @NonNull Space textViewInfoTitlePaddingStart, @NonNull TextView textViewLine1,
      @NonNull TextView textViewLine3, @NonNull TextView textViewTitleSingle,
      @NonNull ImageView viewCheckPriceCard1, @NonNull Group viewInfo,
      @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.imageViewInfoBackgroundActive = imageViewInfoBackgroundActive;
    this.imageViewInfoBackgroundInactive = imageViewInfoBackgroundInactive;
    this.middleOfImageViewInfoBackground = middleOfImageViewInfoBackground;
    this.middleOfViewCheckPriceCard = middleOfViewCheckPriceCard;
    this.textViewInfoTitle = textViewInfoTitle;
    this.textViewInfoTitlePaddingEnd = textViewInfoTitlePaddingEnd;
    this.textViewInfoTitlePaddingStart = textViewInfoTitlePaddingStart;
    this.textViewLine1 = textViewLine1;
    this.textViewLine3 = textViewLine3;
    this.textViewTitleSingle = textViewTitleSingle;
    this.viewCheckPriceCard1 = viewCheckPriceCard1;
    this.viewInfo = viewInfo;
    this.viewRoot = viewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardDarkBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonetizationOnboardingProductCardDarkBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so that the root gets LayoutParams of the parent's type. Attaching is
    // done by addView below, so the view returned here is always the card root, never parent.
    View root = inflater.inflate(R.layout.view_monetization_onboarding_product_card_dark, parent, false);
    if (attachToParent) {
      // With attachToParent set to true, the caller must supply a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order inside a labelled block. id always holds the ID last
   * tried, so after a break it names the first missing view. For example, if cardBackground is
   * found but imageViewInfoBackgroundActive is not, the block exits at the second lookup, and the
   * exception reports that second view's resource name.
   */
  @NonNull
  public static ViewMonetizationOnboardingProductCardDarkBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its ID.
    int id;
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

      id = R.id.imageViewInfoBackgroundInactive;
      ImageView imageViewInfoBackgroundInactive = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInfoBackgroundInactive == null) {
        break missingId;
      }

      id = R.id.middleOfImageViewInfoBackground;
      Space middleOfImageViewInfoBackground = ViewBindings.findChildViewById(rootView, id);
      if (middleOfImageViewInfoBackground == null) {
        break missingId;
      }

      id = R.id.middleOfViewCheckPriceCard;
      Space middleOfViewCheckPriceCard = ViewBindings.findChildViewById(rootView, id);
      if (middleOfViewCheckPriceCard == null) {
        break missingId;
      }

      id = R.id.textViewInfoTitle;
      TextView textViewInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfoTitle == null) {
        break missingId;
      }

      id = R.id.textViewInfoTitlePaddingEnd;
      Space textViewInfoTitlePaddingEnd = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfoTitlePaddingEnd == null) {
        break missingId;
      }

      id = R.id.textViewInfoTitlePaddingStart;
      Space textViewInfoTitlePaddingStart = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfoTitlePaddingStart == null) {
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

      id = R.id.textViewTitleSingle;
      TextView textViewTitleSingle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleSingle == null) {
        break missingId;
      }

      id = R.id.viewCheckPriceCard1;
      ImageView viewCheckPriceCard1 = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckPriceCard1 == null) {
        break missingId;
      }

      id = R.id.viewInfo;
      Group viewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }

      // If the layout's root is not a ConstraintLayout, this cast throws ClassCastException before
      // any binding is built.
      ConstraintLayout viewRoot = (ConstraintLayout) rootView;

      return new ViewMonetizationOnboardingProductCardDarkBinding((ConstraintLayout) rootView,
          cardBackground, imageViewInfoBackgroundActive, imageViewInfoBackgroundInactive,
          middleOfImageViewInfoBackground, middleOfViewCheckPriceCard, textViewInfoTitle,
          textViewInfoTitlePaddingEnd, textViewInfoTitlePaddingStart, textViewLine1, textViewLine3,
          textViewTitleSingle, viewCheckPriceCard1, viewInfo, viewRoot);
    }
    // getResourceName returns the full package:type/entry form, so the message identifies the
    // exact ID entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any required view fails here, and no partly filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
