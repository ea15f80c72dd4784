/*
 * Binds a layout of three create buttons (custom sticker, stories, merch) whose views are inflated
 * straight into a caller's parent, so the parent becomes the binding root. inflate adds the
 * layout's views to the parent and then calls bind on that parent. bind looks up thirteen child
 * views by ID in a fixed order. It either builds the binding holding all of them or throws, naming
 * the first ID that is absent.
 */
package com.velralia.app.feature.create.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.create.R;

public final class FeatureCreateViewButtonsBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given. Through inflate, that is the caller's parent, not a view
   * created from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCardView buttonCustomSticker;

  @NonNull
  public final MaterialCardView buttonStories;

  @NonNull
  public final MaterialCardView cardBackground;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageViewIconCustomSticker;

  @NonNull
  public final ImageView imageViewIconMerch;

  @NonNull
  public final ImageView imageViewIconStories;

  @NonNull
  public final TextView textViewCustomSticker;

  @NonNull
  public final TextView textViewMerch;

  @NonNull
  public final TextView textViewStories;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references in the
   * layout.
   */
  @NonNull
  public final Group visibilityGroupCustomSticker;

  @NonNull
  public final Group visibilityGroupMerch;

  @NonNull
  public final Group visibilityGroupStories;

  private FeatureCreateViewButtonsBinding(@NonNull View rootView,
      @NonNull MaterialCardView buttonCustomSticker, @NonNull MaterialCardView buttonStories,
      @NonNull MaterialCardView cardBackground, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageViewIconCustomSticker, @NonNull ImageView imageViewIconMerch,
      @NonNull ImageView imageViewIconStories, @NonNull TextView textViewCustomSticker,
      @NonNull TextView textViewMerch, @NonNull TextView textViewStories,
      @NonNull Group visibilityGroupCustomSticker, @NonNull Group visibilityGroupMerch,
      @NonNull Group visibilityGroupStories) {
    this.rootView = rootView;
    this.buttonCustomSticker = buttonCustomSticker;
    this.buttonStories = buttonStories;
    this.cardBackground = cardBackground;
    this.guidelineCenter = guidelineCenter;
    this.imageViewIconCustomSticker = imageViewIconCustomSticker;
    this.imageViewIconMerch = imageViewIconMerch;
    this.imageViewIconStories = imageViewIconStories;
    this.textViewCustomSticker = textViewCustomSticker;
    this.textViewMerch = textViewMerch;
    this.textViewStories = textViewStories;
    this.visibilityGroupCustomSticker = visibilityGroupCustomSticker;
    this.visibilityGroupMerch = visibilityGroupMerch;
    this.visibilityGroupStories = visibilityGroupStories;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureCreateViewButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the views are attached directly to it and it becomes the
    // binding root. A null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument LayoutInflater.inflate attaches the inflated views
    // to it. The return value is ignored because bind works on parent.
    inflater.inflate(R.layout.feature_create_view_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static FeatureCreateViewButtonsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its ID in id before searching. A break therefore leaves id set to the ID
    // of the first missing view, for the error after the block.
    missingId: {
      id = R.id.buttonCustomSticker;
      // findChildViewById searches the root's descendants, not the root itself. It returns null
      // when the ID is not found or the root is not a ViewGroup.
      MaterialCardView buttonCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (buttonCustomSticker == null) {
        break missingId;
      }

      id = R.id.buttonStories;
      MaterialCardView buttonStories = ViewBindings.findChildViewById(rootView, id);
      if (buttonStories == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      MaterialCardView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.imageViewIconCustomSticker;
      ImageView imageViewIconCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIconCustomSticker == null) {
        break missingId;
      }

      id = R.id.imageViewIconMerch;
      ImageView imageViewIconMerch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIconMerch == null) {
        break missingId;
      }

      id = R.id.imageViewIconStories;
      ImageView imageViewIconStories = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIconStories == null) {
        break missingId;
      }

      id = R.id.textViewCustomSticker;
      TextView textViewCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (textViewCustomSticker == null) {
        break missingId;
      }

      id = R.id.textViewMerch;
      TextView textViewMerch = ViewBindings.findChildViewById(rootView, id);
      if (textViewMerch == null) {
        break missingId;
      }

      id = R.id.textViewStories;
      TextView textViewStories = ViewBindings.findChildViewById(rootView, id);
      if (textViewStories == null) {
        break missingId;
      }

      id = R.id.visibilityGroupCustomSticker;
      Group visibilityGroupCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (visibilityGroupCustomSticker == null) {
        break missingId;
      }

      id = R.id.visibilityGroupMerch;
      Group visibilityGroupMerch = ViewBindings.findChildViewById(rootView, id);
      if (visibilityGroupMerch == null) {
        break missingId;
      }

      id = R.id.visibilityGroupStories;
      Group visibilityGroupStories = ViewBindings.findChildViewById(rootView, id);
      if (visibilityGroupStories == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. Arguments must follow the constructor's
      // parameter order, since several share a type and a swap would still compile.
      return new FeatureCreateViewButtonsBinding(rootView, buttonCustomSticker, buttonStories,
          cardBackground, guidelineCenter, imageViewIconCustomSticker, imageViewIconMerch,
          imageViewIconStories, textViewCustomSticker, textViewMerch, textViewStories,
          visibilityGroupCustomSticker, visibilityGroupMerch, visibilityGroupStories);
    }
    // Example: if only textViewMerch is absent, the eight earlier lookups pass and id holds
    // R.id.textViewMerch. The message then ends with that ID's resource name, and views later in
    // the order are never checked. getResourceName throws Resources.NotFoundException for an ID
    // unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
