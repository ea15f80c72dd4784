/*
 * Binds the sticker pack screen layout, a ConstraintLayout root with a toolbar, a name text, menu
 * and arrow images, a FaceView, an EmojisView, a share row and an export buttons view. Instances
 * come from inflate, which inflates detached and may then add the root to a parent, or from bind
 * on a root that is already inflated. bind runs eight id lookups in a fixed order and throws a
 * NullPointerException naming the first missing id. A returned binding therefore has every field
 * non-null.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.EmojisView;
import com.velralia.app.widgets.FaceView;
import com.velralia.feature.stickerpacks.R;
import com.velralia.app.views.export_stickers.StickerpackExportButtonsView;

public final class FragmentStickerPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Typed as StickerpackExportButtonsView, so the layout element with this id must be that view or
   * a subclass of it. A view of another type at this id causes a ClassCastException in bind when
   * the lookup result is assigned.
   */
  @NonNull
  public final StickerpackExportButtonsView buttonExportStickerPackToWhatsApp;

  @NonNull
  public final ImageView buttonStickerPackMenu;

  @NonNull
  public final EmojisView emojisView;

  @NonNull
  public final FaceView faceView;

  @NonNull
  public final LinearLayout shareStickerPack;

  @NonNull
  public final Toolbar stickerPackToolbar;

  @NonNull
  public final TextView textViewStickerPackName;

  private FragmentStickerPackBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull StickerpackExportButtonsView buttonExportStickerPackToWhatsApp,
      @NonNull ImageView buttonStickerPackMenu, @NonNull EmojisView emojisView,
      @NonNull FaceView faceView, @NonNull LinearLayout shareStickerPack,
      @NonNull Toolbar stickerPackToolbar, @NonNull TextView textViewStickerPackName) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.buttonExportStickerPackToWhatsApp = buttonExportStickerPackToWhatsApp;
    this.buttonStickerPackMenu = buttonStickerPackMenu;
    this.emojisView = emojisView;
    this.faceView = faceView;
    this.shareStickerPack = shareStickerPack;
    this.stickerPackToolbar = stickerPackToolbar;
    this.textViewStickerPackName = textViewStickerPackName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sticker_pack, parent, false);
    // The root is attached only when the caller asks; with attachToParent true, parent must be
    // non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPackBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so id always names the view being searched for. If the
    // first six views are found but stickerPackToolbar is not, id is R.id.stickerPackToolbar at
    // the break, and textViewStickerPackName is never searched.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.buttonExportStickerPackToWhatsApp;
      StickerpackExportButtonsView buttonExportStickerPackToWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportStickerPackToWhatsApp == null) {
        break missingId;
      }

      id = R.id.buttonStickerPackMenu;
      ImageView buttonStickerPackMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonStickerPackMenu == null) {
        break missingId;
      }

      id = R.id.emojisView;
      EmojisView emojisView = ViewBindings.findChildViewById(rootView, id);
      if (emojisView == null) {
        break missingId;
      }

      id = R.id.faceView;
      FaceView faceView = ViewBindings.findChildViewById(rootView, id);
      if (faceView == null) {
        break missingId;
      }

      id = R.id.shareStickerPack;
      LinearLayout shareStickerPack = ViewBindings.findChildViewById(rootView, id);
      if (shareStickerPack == null) {
        break missingId;
      }

      id = R.id.stickerPackToolbar;
      Toolbar stickerPackToolbar = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackToolbar == null) {
        break missingId;
      }

      id = R.id.textViewStickerPackName;
      TextView textViewStickerPackName = ViewBindings.findChildViewById(rootView, id);
      if (textViewStickerPackName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; otherwise this throws a
      // ClassCastException even though every child lookup succeeded.
      return new FragmentStickerPackBinding((ConstraintLayout) rootView, arrow,
          buttonExportStickerPackToWhatsApp, buttonStickerPackMenu, emojisView, faceView,
          shareStickerPack, stickerPackToolbar, textViewStickerPackName);
    }
    // getResourceName gives the package:type/entry form of the id, so the message is "Missing
    // required view with ID: " followed by that qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
