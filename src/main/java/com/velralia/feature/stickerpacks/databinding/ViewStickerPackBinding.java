/*
 * Binds the sticker pack view, whose layout is inflated straight into a caller-supplied parent, so
 * that parent itself serves as the root. inflate adds the layout's content to parent and then
 * calls bind on parent. bind looks up nine required children in a fixed order: the badge views,
 * the export buttons view, the name and count texts, and the stickers RecyclerView. The first
 * child not found stops the search and is the one named in the thrown exception, so only one
 * missing view is reported per failure.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.stickerpacks.R;
import com.velralia.app.views.export_stickers.StickerpackExportButtonsView;

public final class ViewStickerPackBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view bind received, not a view created from
   * the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView badgeFree;

  @NonNull
  public final ConstraintLayout badgePremium;

  @NonNull
  public final TextView badgePremiumText;

  @NonNull
  public final FrameLayout badgesContainer;

  @NonNull
  public final StickerpackExportButtonsView buttonsExportView;

  @NonNull
  public final TextView stickerPackName;

  @NonNull
  public final TextView stickerPackNameIconAlignment;

  @NonNull
  public final RecyclerView stickerPackStickers;

  @NonNull
  public final TextView stickerPackStickersCount;

  private ViewStickerPackBinding(@NonNull View rootView, @NonNull TextView badgeFree,
      @NonNull ConstraintLayout badgePremium, @NonNull TextView badgePremiumText,
      @NonNull FrameLayout badgesContainer, @NonNull StickerpackExportButtonsView buttonsExportView,
      @NonNull TextView stickerPackName, @NonNull TextView stickerPackNameIconAlignment,
      @NonNull RecyclerView stickerPackStickers, @NonNull TextView stickerPackStickersCount) {
    this.rootView = rootView;
    this.badgeFree = badgeFree;
    this.badgePremium = badgePremium;
    this.badgePremiumText = badgePremiumText;
    this.badgesContainer = badgesContainer;
    this.buttonsExportView = buttonsExportView;
    this.stickerPackName = stickerPackName;
    this.stickerPackNameIconAlignment = stickerPackNameIconAlignment;
    this.stickerPackStickers = stickerPackStickers;
    this.stickerPackStickersCount = stickerPackStickersCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, since the layout's views are attached to it and it becomes
    // the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated content to parent and
    // returns parent, so the result is ignored and parent is bound instead.
    inflater.inflate(R.layout.view_sticker_pack, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerPackBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    int id;
    missingId: {
      // Example: if badgeFree and badgePremium are found but badgePremiumText is not, the break
      // leaves id at R.id.badgePremiumText and the message gives that resource name.
      id = R.id.badgeFree;
      TextView badgeFree = ViewBindings.findChildViewById(rootView, id);
      if (badgeFree == null) {
        break missingId;
      }

      id = R.id.badgePremium;
      ConstraintLayout badgePremium = ViewBindings.findChildViewById(rootView, id);
      if (badgePremium == null) {
        break missingId;
      }

      id = R.id.badgePremiumText;
      TextView badgePremiumText = ViewBindings.findChildViewById(rootView, id);
      if (badgePremiumText == null) {
        break missingId;
      }

      id = R.id.badgesContainer;
      FrameLayout badgesContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgesContainer == null) {
        break missingId;
      }

      id = R.id.buttonsExportView;
      StickerpackExportButtonsView buttonsExportView = ViewBindings.findChildViewById(rootView, id);
      if (buttonsExportView == null) {
        break missingId;
      }

      id = R.id.stickerPackName;
      TextView stickerPackName = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackName == null) {
        break missingId;
      }

      id = R.id.stickerPackNameIconAlignment;
      TextView stickerPackNameIconAlignment = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackNameIconAlignment == null) {
        break missingId;
      }

      id = R.id.stickerPackStickers;
      RecyclerView stickerPackStickers = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackStickers == null) {
        break missingId;
      }

      id = R.id.stickerPackStickersCount;
      TextView stickerPackStickersCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackStickersCount == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; rootView is stored as a plain View, so no cast
      // to a specific layout type is needed.
      return new ViewStickerPackBinding(rootView, badgeFree, badgePremium, badgePremiumText,
          badgesContainer, buttonsExportView, stickerPackName, stickerPackNameIconAlignment,
          stickerPackStickers, stickerPackStickersCount);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; it
    // throws NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
