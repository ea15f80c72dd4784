/*
 * Binds the sticker packs list layout, a ConstraintLayout root with a RecyclerView, a
 * create-button FrameLayout, and an icon and a text view for that button. Both inflate overloads
 * lead into bind. bind resolves the four children by id and either returns a fully populated
 * binding or throws an exception naming the first id it could not find.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.stickerpacks.R;

public final class FragmentStickerPacksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The button frame, its icon and its text are held as separate fields, so callers can reach each
   * one directly without searching the view tree.
   */
  @NonNull
  public final FrameLayout fragmentStickerPacksCreateStickerpackBtn;

  @NonNull
  public final ImageView fragmentStickerPacksCreateStickerpackBtnIcon;

  @NonNull
  public final TextView fragmentStickerPacksCreateStickerpackBtnText;

  @NonNull
  public final RecyclerView fragmentStickerPacksRecyclerview;

  private FragmentStickerPacksBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentStickerPacksCreateStickerpackBtn,
      @NonNull ImageView fragmentStickerPacksCreateStickerpackBtnIcon,
      @NonNull TextView fragmentStickerPacksCreateStickerpackBtnText,
      @NonNull RecyclerView fragmentStickerPacksRecyclerview) {
    this.rootView = rootView;
    this.fragmentStickerPacksCreateStickerpackBtn = fragmentStickerPacksCreateStickerpackBtn;
    this.fragmentStickerPacksCreateStickerpackBtnIcon = fragmentStickerPacksCreateStickerpackBtnIcon;
    this.fragmentStickerPacksCreateStickerpackBtnText = fragmentStickerPacksCreateStickerpackBtnText;
    this.fragmentStickerPacksRecyclerview = fragmentStickerPacksRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerPacksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPacksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only supplies layout params here, and the root is added to it
    // below when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sticker_packs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPacksBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view it was looking for. If the
    // button frame and icon are found but the text is not, the message names
    // fragment_sticker_packs_create_stickerpack_btn_text.
    missingId: {
      // The ids use underscores while the fields use camelCase. For example,
      // fragment_sticker_packs_create_stickerpack_btn maps to
      // fragmentStickerPacksCreateStickerpackBtn, so renaming an id in the layout needs the
      // matching change in this lookup.
      id = R.id.fragment_sticker_packs_create_stickerpack_btn;
      FrameLayout fragmentStickerPacksCreateStickerpackBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerPacksCreateStickerpackBtn == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_packs_create_stickerpack_btn_icon;
      ImageView fragmentStickerPacksCreateStickerpackBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerPacksCreateStickerpackBtnIcon == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_packs_create_stickerpack_btn_text;
      TextView fragmentStickerPacksCreateStickerpackBtnText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerPacksCreateStickerpackBtnText == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_packs_recyclerview;
      RecyclerView fragmentStickerPacksRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerPacksRecyclerview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws a ClassCastException here,
      // after all four lookups succeeded.
      return new FragmentStickerPacksBinding((ConstraintLayout) rootView,
          fragmentStickerPacksCreateStickerpackBtn, fragmentStickerPacksCreateStickerpackBtnIcon,
          fragmentStickerPacksCreateStickerpackBtnText, fragmentStickerPacksRecyclerview);
    }
    // Turns the int id into its qualified resource name so the exception identifies the missing
    // view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
