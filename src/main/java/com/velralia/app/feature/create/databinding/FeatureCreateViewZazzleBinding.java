/*
 * Binds the merch card: a MaterialCardView root with a banner, a create-merch button, three
 * ImagePreviewView children, header and description text, and a topLayout ConstraintLayout.
 * inflate builds the tree detached, adds it to the parent only when asked, then calls bind. bind
 * looks up the eight children by ID in a fixed order. It builds the binding only when all are
 * found, otherwise it throws naming the first missing ID.
 */
package com.velralia.app.feature.create.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.create.R;
import com.velralia.app.widgets.ImagePreviewView;

public final class FeatureCreateViewZazzleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final MaterialButton buttonCreateMerch;

  /**
   * Uses the same ID names as the stories layout (buttonCustomSticker, buttonStories,
   * cardBackground), each again typed ImagePreviewView. Both bindings therefore expose the same
   * three preview fields.
   */
  @NonNull
  public final ImagePreviewView buttonCustomSticker;

  @NonNull
  public final ImagePreviewView buttonStories;

  @NonNull
  public final ImagePreviewView cardBackground;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  /**
   * A ConstraintLayout nested inside the card root. It is found by ID like the other children, not
   * taken as the root.
   */
  @NonNull
  public final ConstraintLayout topLayout;

  private FeatureCreateViewZazzleBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView banner, @NonNull MaterialButton buttonCreateMerch,
      @NonNull ImagePreviewView buttonCustomSticker, @NonNull ImagePreviewView buttonStories,
      @NonNull ImagePreviewView cardBackground, @NonNull TextView description,
      @NonNull TextView header, @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonCreateMerch = buttonCreateMerch;
    this.buttonCustomSticker = buttonCustomSticker;
    this.buttonStories = buttonStories;
    this.cardBackground = cardBackground;
    this.description = description;
    this.header = header;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureCreateViewZazzleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to no parent and no attach. The returned root has no parent and no
    // parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureCreateViewZazzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the inflater from adding the view itself. The explicit
    // addView below is the only attaching step and requires a non-null parent.
    View root = inflater.inflate(R.layout.feature_create_view_zazzle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureCreateViewZazzleBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. The first null result breaks out with id
    // naming that view, and later lookups never run.
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.buttonCreateMerch;
      MaterialButton buttonCreateMerch = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateMerch == null) {
        break missingId;
      }

      id = R.id.buttonCustomSticker;
      ImagePreviewView buttonCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (buttonCustomSticker == null) {
        break missingId;
      }

      id = R.id.buttonStories;
      ImagePreviewView buttonStories = ViewBindings.findChildViewById(rootView, id);
      if (buttonStories == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      ImagePreviewView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Last lookup, checked after header. If both header and topLayout are missing, the error
      // names header.
      id = R.id.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Reached only with all eight children found. The root is then cast to MaterialCardView, and
      // a root of another type throws ClassCastException.
      return new FeatureCreateViewZazzleBinding((MaterialCardView) rootView, banner,
          buttonCreateMerch, buttonCustomSticker, buttonStories, cardBackground, description,
          header, topLayout);
    }
    // Builds the error from the resource name of the ID left in id, for example the one for
    // R.id.buttonCreateMerch if that was the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
