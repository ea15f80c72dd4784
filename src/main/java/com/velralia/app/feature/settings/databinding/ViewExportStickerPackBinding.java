/*
 * Binds the view_export_sticker_pack layout: a ConstraintLayout root with two ImageViews and two
 * TextViews. The inflate overloads build the tree and delegate to bind. bind resolves the four
 * children by id in field order and returns an immutable binding. If a child is not found, it
 * throws an NPE naming that child's resource.
 */
package com.velralia.app.feature.settings.databinding;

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

import com.velralia.app.feature.settings.R;

public final class ViewExportStickerPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView viewExportStickerpackImage;

  @NonNull
  public final ImageView viewExportStickerpackLogo;

  /**
   * These two TextViews use the view_install_keyboard_description and view_install_keyboard_title
   * ids, which ViewInstallKeyboardBinding also uses. Each binding searches only its own root, so
   * the shared ids do not clash.
   */
  @NonNull
  public final TextView viewInstallKeyboardDescription;

  @NonNull
  public final TextView viewInstallKeyboardTitle;

  private ViewExportStickerPackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView viewExportStickerpackImage, @NonNull ImageView viewExportStickerpackLogo,
      @NonNull TextView viewInstallKeyboardDescription,
      @NonNull TextView viewInstallKeyboardTitle) {
    this.rootView = rootView;
    this.viewExportStickerpackImage = viewExportStickerpackImage;
    this.viewExportStickerpackLogo = viewExportStickerpackLogo;
    this.viewInstallKeyboardDescription = viewInstallKeyboardDescription;
    this.viewInstallKeyboardTitle = viewInstallKeyboardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewExportStickerPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewExportStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params. If attachment is
    // requested, addView does it once.
    View root = inflater.inflate(R.layout.view_export_sticker_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewExportStickerPackBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookups run image, logo, description, title. The first null breaks out with id still set to
    // that view's id.
    missingId: {
      id = R.id.view_export_stickerpack_image;
      ImageView viewExportStickerpackImage = ViewBindings.findChildViewById(rootView, id);
      if (viewExportStickerpackImage == null) {
        break missingId;
      }

      id = R.id.view_export_stickerpack_logo;
      ImageView viewExportStickerpackLogo = ViewBindings.findChildViewById(rootView, id);
      if (viewExportStickerpackLogo == null) {
        break missingId;
      }

      id = R.id.view_install_keyboard_description;
      TextView viewInstallKeyboardDescription = ViewBindings.findChildViewById(rootView, id);
      if (viewInstallKeyboardDescription == null) {
        break missingId;
      }

      id = R.id.view_install_keyboard_title;
      TextView viewInstallKeyboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewInstallKeyboardTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast requires a ConstraintLayout root.
      return new ViewExportStickerPackBinding((ConstraintLayout) rootView,
          viewExportStickerpackImage, viewExportStickerpackLogo, viewInstallKeyboardDescription,
          viewInstallKeyboardTitle);
    }
    // Example: with only the logo missing, id is view_export_stickerpack_logo. The message is
    // "Missing required view with ID: " followed by that resource's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
