/*
 * Binds a small create button whose views are inflated directly into a caller-supplied parent: a
 * MaterialCardView background, a guideline, an icon and a caption. inflate attaches the views to
 * the parent and binds on that parent, so getRoot returns the parent. bind finds the four children
 * by ID in order and throws, naming the first one absent.
 */
package com.velralia.app.feature.create.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.create.R;

public final class ViewCreateItemSmallButtonBinding implements ViewBinding {
  /**
   * Whatever view bind received. After inflate, this is the parent passed in, not a view from this
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCardView cardBackground;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageViewIconMerch;

  @NonNull
  public final TextView textViewCaption;

  private ViewCreateItemSmallButtonBinding(@NonNull View rootView,
      @NonNull MaterialCardView cardBackground, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageViewIconMerch, @NonNull TextView textViewCaption) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.guidelineCenter = guidelineCenter;
    this.imageViewIconMerch = imageViewIconMerch;
    this.textViewCaption = textViewCaption;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateItemSmallButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because the inflated views are added straight into it and it serves as
    // the root. A null parent throws here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, the two-argument inflate attaches the layout's views to it. bind
    // then searches the parent, so other children of the parent with these IDs could match too.
    inflater.inflate(R.layout.view_create_item_small_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCreateItemSmallButtonBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. A break leaves it at the ID of the first view not found,
    // which the code after the block reports.
    missingId: {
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

      id = R.id.imageViewIconMerch;
      ImageView imageViewIconMerch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIconMerch == null) {
        break missingId;
      }

      id = R.id.textViewCaption;
      TextView textViewCaption = ViewBindings.findChildViewById(rootView, id);
      if (textViewCaption == null) {
        break missingId;
      }

      // All four lookups succeeded. rootView is passed uncast because this binding's root type is
      // plain View.
      return new ViewCreateItemSmallButtonBinding(rootView, cardBackground, guidelineCenter,
          imageViewIconMerch, textViewCaption);
    }
    // Example: if textViewCaption alone is absent, the three earlier lookups pass and the message
    // carries the resource name of R.id.textViewCaption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
