/*
 * Binds the export buttons layout: a LinearLayout root with Telegram and WhatsApp export controls,
 * a WhatsApp name text, a logo image and a more button. inflate follows the same pattern as the
 * other bindings here: it inflates the layout detached, attaches it to parent only on request,
 * then calls bind. bind resolves the five children in declaration order and stops at the first
 * missing one, reporting its resource name in a NullPointerException.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.stickerpacks.R;

public final class ViewStickerpackExportButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonExportTelegram;

  @NonNull
  public final ConstraintLayout buttonExportWhatsapp;

  @NonNull
  public final ImageView buttonMore;

  @NonNull
  public final TextView buttonNameWhatsapp;

  @NonNull
  public final ImageView whatsappLogoImage;

  private ViewStickerpackExportButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonExportTelegram, @NonNull ConstraintLayout buttonExportWhatsapp,
      @NonNull ImageView buttonMore, @NonNull TextView buttonNameWhatsapp,
      @NonNull ImageView whatsappLogoImage) {
    this.rootView = rootView;
    this.buttonExportTelegram = buttonExportTelegram;
    this.buttonExportWhatsapp = buttonExportWhatsapp;
    this.buttonMore = buttonMore;
    this.buttonNameWhatsapp = buttonNameWhatsapp;
    this.whatsappLogoImage = whatsappLogoImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerpackExportButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStickerpackExportButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used for layout params here; the root is added to parent below when
    // attachToParent is true, which throws if parent is null.
    View root = inflater.inflate(R.layout.view_stickerpack_export_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStickerpackExportButtonsBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, after a break, the code below reports exactly
    // the view that failed.
    int id;
    missingId: {
      id = R.id.buttonExportTelegram;
      TextView buttonExportTelegram = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportTelegram == null) {
        break missingId;
      }

      id = R.id.buttonExportWhatsapp;
      ConstraintLayout buttonExportWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportWhatsapp == null) {
        break missingId;
      }

      id = R.id.buttonMore;
      ImageView buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      id = R.id.buttonNameWhatsapp;
      TextView buttonNameWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (buttonNameWhatsapp == null) {
        break missingId;
      }

      // Example: with the first four views present and whatsappLogoImage absent, every earlier
      // check passes, id stays R.id.whatsappLogoImage and the exception names it.
      id = R.id.whatsappLogoImage;
      ImageView whatsappLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (whatsappLogoImage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException.
      return new ViewStickerpackExportButtonsBinding((LinearLayout) rootView, buttonExportTelegram,
          buttonExportWhatsapp, buttonMore, buttonNameWhatsapp, whatsappLogoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
