/*
 * Wraps one color swatch item of the product details color selector, with a FrameLayout root
 * holding three shaped image views: the color itself, a selected marker and a white border.
 * inflate creates the item and calls bind. bind resolves the three views by id and throws a
 * NullPointerException naming the first missing one, so an instance always has all three.
 */
package com.velralia.app.feature.zazzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.feature.zazzle.R;

public final class ViewZazzleProductDetailsColorSelectorItemBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; bind casts the given view to FrameLayout, so the item
   * layout's root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView color;

  @NonNull
  public final ShapeableImageView colorSelected;

  @NonNull
  public final ShapeableImageView whiteColorBorder;

  private ViewZazzleProductDetailsColorSelectorItemBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView color, @NonNull ShapeableImageView colorSelected,
      @NonNull ShapeableImageView whiteColorBorder) {
    this.rootView = rootView;
    this.color = color;
    this.colorSelected = colorSelected;
    this.whiteColorBorder = whiteColorBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewZazzleProductDetailsColorSelectorItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewZazzleProductDetailsColorSelectorItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the swatch view itself goes to bind; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.view_zazzle_product_details_color_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewZazzleProductDetailsColorSelectorItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go color, colorSelected, whiteColorBorder, and id keeps the last. If colorSelected
    // is absent, the error names colorSelected and whiteColorBorder is never searched.
    missingId: {
      id = R.id.color;
      ShapeableImageView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.colorSelected;
      ShapeableImageView colorSelected = ViewBindings.findChildViewById(rootView, id);
      if (colorSelected == null) {
        break missingId;
      }

      id = R.id.whiteColorBorder;
      ShapeableImageView whiteColorBorder = ViewBindings.findChildViewById(rootView, id);
      if (whiteColorBorder == null) {
        break missingId;
      }

      // Reached only once all three lookups returned views.
      return new ViewZazzleProductDetailsColorSelectorItemBinding((FrameLayout) rootView, color,
          colorSelected, whiteColorBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
