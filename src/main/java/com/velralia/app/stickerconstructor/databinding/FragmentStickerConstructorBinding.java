/*
 * Holds typed references to the views of the sticker constructor fragment layout, so callers need
 * no findViewById calls. Either inflate overload inflates R.layout.fragment_sticker_constructor
 * and hands the new root to bind. bind looks up nine children by id, stops at the first one that
 * is absent and throws a NullPointerException naming it. On success every public field is
 * non-null, and the fields and getRoot all refer to one view tree.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.stickerconstructor.R;
import com.velralia.app.stickerconstructor.presentation.AutoSizeableEditText;
import com.velralia.app.stickerconstructor.presentation.StickerConstructorTabsView;

/**
 * Instances come only from bind, through the private constructor, so a caller never holds a
 * binding with a missing view.
 */
public final class FragmentStickerConstructorBinding implements ViewBinding {
  /**
   * Kept as ConstraintLayout because bind casts the passed view to that type; a root of any other
   * type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StickerConstructorTabsView constructorTabsView;

  @NonNull
  public final FrameLayout containerSticker;

  @NonNull
  public final AutoSizeableEditText editTextSticker;

  @NonNull
  public final ImageButton fragmentStickerConstructorCancel;

  @NonNull
  public final MaterialButton fragmentStickerConstructorShareBtn;

  @NonNull
  public final FrameLayout fragmentStickerConstructorStickerContainer;

  @NonNull
  public final FrameLayout progressGlobal;

  @NonNull
  public final FrameLayout progressImage;

  @NonNull
  public final ImageView stickerImageView;

  /**
   * Only stores the references bind has already checked; it performs no lookups or checks of its
   * own.
   */
  private FragmentStickerConstructorBinding(@NonNull ConstraintLayout rootView,
      @NonNull StickerConstructorTabsView constructorTabsView,
      @NonNull FrameLayout containerSticker, @NonNull AutoSizeableEditText editTextSticker,
      @NonNull ImageButton fragmentStickerConstructorCancel,
      @NonNull MaterialButton fragmentStickerConstructorShareBtn,
      @NonNull FrameLayout fragmentStickerConstructorStickerContainer,
      @NonNull FrameLayout progressGlobal, @NonNull FrameLayout progressImage,
      @NonNull ImageView stickerImageView) {
    this.rootView = rootView;
    this.constructorTabsView = constructorTabsView;
    this.containerSticker = containerSticker;
    this.editTextSticker = editTextSticker;
    this.fragmentStickerConstructorCancel = fragmentStickerConstructorCancel;
    this.fragmentStickerConstructorShareBtn = fragmentStickerConstructorShareBtn;
    this.fragmentStickerConstructorStickerContainer = fragmentStickerConstructorStickerContainer;
    this.progressGlobal = progressGlobal;
    this.progressImage = progressImage;
    this.stickerImageView = stickerImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent and
   * the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentStickerConstructorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the root is added with addView afterwards only
   * when attachToParent is true; the parent is still passed so it can supply layout params for the
   * root. With attachToParent true and a null parent, addView throws NullPointerException.
   */
  @NonNull
  public static FragmentStickerConstructorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sticker_constructor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerConstructorBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // The lookups run in a fixed order and the first null breaks out of the block, so if both
    // containerSticker and progressGlobal are absent, only containerSticker is reported.
    missingId: {
      id = R.id.constructorTabsView;
      StickerConstructorTabsView constructorTabsView = ViewBindings.findChildViewById(rootView, id);
      if (constructorTabsView == null) {
        break missingId;
      }

      id = R.id.containerSticker;
      FrameLayout containerSticker = ViewBindings.findChildViewById(rootView, id);
      if (containerSticker == null) {
        break missingId;
      }

      id = R.id.editTextSticker;
      AutoSizeableEditText editTextSticker = ViewBindings.findChildViewById(rootView, id);
      if (editTextSticker == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_constructor_cancel;
      ImageButton fragmentStickerConstructorCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerConstructorCancel == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_constructor_share_btn;
      MaterialButton fragmentStickerConstructorShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerConstructorShareBtn == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_constructor_sticker_container;
      FrameLayout fragmentStickerConstructorStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerConstructorStickerContainer == null) {
        break missingId;
      }

      id = R.id.progressGlobal;
      FrameLayout progressGlobal = ViewBindings.findChildViewById(rootView, id);
      if (progressGlobal == null) {
        break missingId;
      }

      id = R.id.progressImage;
      FrameLayout progressImage = ViewBindings.findChildViewById(rootView, id);
      if (progressImage == null) {
        break missingId;
      }

      id = R.id.stickerImageView;
      ImageView stickerImageView = ViewBindings.findChildViewById(rootView, id);
      if (stickerImageView == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new FragmentStickerConstructorBinding((ConstraintLayout) rootView, constructorTabsView,
          containerSticker, editTextSticker, fragmentStickerConstructorCancel,
          fragmentStickerConstructorShareBtn, fragmentStickerConstructorStickerContainer,
          progressGlobal, progressImage, stickerImageView);
    }
    // Turns the int id into its full resource name, of the form package:id/progressImage when
    // progressImage was the missing view, so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
