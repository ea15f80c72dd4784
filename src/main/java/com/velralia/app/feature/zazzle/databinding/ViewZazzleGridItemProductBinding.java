/*
 * Wraps one product cell of the grid: an image inside a card container, plus name and price text
 * views. inflate creates the cell's view tree, optionally adds it to a parent, and passes it to
 * bind. bind finds the four children by id and builds the binding only when all exist; otherwise
 * it throws a NullPointerException naming the first missing id. Each field therefore refers to a
 * live view in this cell.
 */
package com.velralia.app.feature.zazzle.databinding;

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

import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.zazzle.R;

public final class ViewZazzleGridItemProductBinding implements ViewBinding {
  /**
   * The cell's root as given to bind; getRoot returns it for use as the item view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final MaterialCardView productImageContainer;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  private ViewZazzleGridItemProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView productImage, @NonNull MaterialCardView productImageContainer,
      @NonNull TextView productName, @NonNull TextView productPrice) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.productImageContainer = productImageContainer;
    this.productName = productName;
    this.productPrice = productPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewZazzleGridItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewZazzleGridItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from that container while the inflater still
    // returns the new view. It is added to parent only when attachToParent is true, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.view_zazzle_grid_item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewZazzleGridItemProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order image, container, name, price decides which id the error reports. For example, if
    // productImage and productImageContainer exist but productName does not, the message names
    // productName, and productPrice is not checked.
    missingId: {
      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productImageContainer;
      MaterialCardView productImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (productImageContainer == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails here.
      return new ViewZazzleGridItemProductBinding((ConstraintLayout) rootView, productImage,
          productImageContainer, productName, productPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
