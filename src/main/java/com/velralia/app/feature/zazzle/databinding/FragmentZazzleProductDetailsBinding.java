/*
 * Wraps the inflated product details layout and holds direct references to its toolbar, product
 * image and its card container, name, price, disclaimer, color selector list and the two buttons.
 * Callers get an instance from inflate, which inflates the layout resource and passes the result
 * to bind, or from bind on a view tree they already hold. bind looks up each required child by id
 * and throws a NullPointerException naming the first id it cannot find. So every public field is
 * non-null once an instance exists, and the private constructor leaves bind as the only place that
 * builds one.
 */
package com.velralia.app.feature.zazzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.velralia.app.feature.zazzle.R;

public final class FragmentZazzleProductDetailsBinding implements ViewBinding {
  /**
   * The exact view passed to bind, which getRoot hands back; bind casts it to ConstraintLayout, so
   * a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton changeSticker;

  @NonNull
  public final RecyclerView colorSelector;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final Button openStore;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final MaterialCardView productImageContainer;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final Toolbar toolbar;

  private FragmentZazzleProductDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton changeSticker, @NonNull RecyclerView colorSelector,
      @NonNull TextView disclaimer, @NonNull Button openStore, @NonNull ImageView productImage,
      @NonNull MaterialCardView productImageContainer, @NonNull TextView productName,
      @NonNull TextView productPrice, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.changeSticker = changeSticker;
    this.colorSelector = colorSelector;
    this.disclaimer = disclaimer;
    this.openStore = openStore;
    this.productImage = productImage;
    this.productImageContainer = productImageContainer;
    this.productName = productName;
    this.productPrice = productPrice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZazzleProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a container until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZazzleProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards. LayoutInflater returns the
    // parent instead of the inflated view when asked to attach, and bind needs the inflated view.
    // Passing parent still lets the root's layout params be built for that container.
    View root = inflater.inflate(R.layout.fragment_zazzle_product_details, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZazzleProductDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id looked up last, so breaking out of this block leaves it naming the
    // first missing view. For example, if changeSticker and colorSelector are found but disclaimer
    // is not, id is R.id.disclaimer when the error is built, and the later views are never
    // searched.
    missingId: {
      id = R.id.changeSticker;
      MaterialButton changeSticker = ViewBindings.findChildViewById(rootView, id);
      if (changeSticker == null) {
        break missingId;
      }

      id = R.id.colorSelector;
      RecyclerView colorSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelector == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.openStore;
      Button openStore = ViewBindings.findChildViewById(rootView, id);
      if (openStore == null) {
        break missingId;
      }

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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentZazzleProductDetailsBinding((ConstraintLayout) rootView, changeSticker,
          colorSelector, disclaimer, openStore, productImage, productImageContainer, productName,
          productPrice, toolbar);
    }
    // getResourceName gives the full package:type/entry name, so the message shows the view's id
    // name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
