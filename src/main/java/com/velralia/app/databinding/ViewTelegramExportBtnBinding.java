/*
 * Binds the view_telegram_export_btn layout: a RelativeLayout root with a required TextView and a
 * required ImageView. Both inflate overloads end in bind, which looks up the two children in order
 * and returns a binding only when both exist; otherwise it throws and names the first missing id.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class ViewTelegramExportBtnBinding implements ViewBinding {
  /**
   * The same view that getRoot returns, typed as RelativeLayout so that callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView exportTelegramButtonTitle;

  @NonNull
  public final ImageView telegramLogoImage;

  private ViewTelegramExportBtnBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView exportTelegramButtonTitle, @NonNull ImageView telegramLogoImage) {
    this.rootView = rootView;
    this.exportTelegramButtonTitle = exportTelegramButtonTitle;
    this.telegramLogoImage = telegramLogoImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTelegramExportBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is created detached, without LayoutParams from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTelegramExportBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the new RelativeLayout for bind. Attaching
    // is done by addView, which needs a parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_telegram_export_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTelegramExportBtnBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    missingId: {
      // The title is checked first, so if both children are missing, the error names
      // exportTelegramButtonTitle.
      id = R.id.exportTelegramButtonTitle;
      TextView exportTelegramButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (exportTelegramButtonTitle == null) {
        break missingId;
      }

      id = R.id.telegramLogoImage;
      ImageView telegramLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (telegramLogoImage == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ViewTelegramExportBtnBinding((RelativeLayout) rootView,
          exportTelegramButtonTitle, telegramLogoImage);
    }
    // Turns the int id into its full resource name, for example
    // "com.velralia.app:id/telegramLogoImage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
