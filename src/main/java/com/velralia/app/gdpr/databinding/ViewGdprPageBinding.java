/*
 * Binds the view_gdpr_page layout, made of an image, a title, a subtitle and two Space views, to
 * typed fields. Its inflate puts the layout's views straight into the supplied parent and then
 * binds against that parent, so the parent becomes the root returned by getRoot. bind throws with
 * the resource name of the first required child it cannot find.
 */
package com.velralia.app.gdpr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.gdpr.R;

public final class ViewGdprPageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Space pagerIndicatorPlaceholder;

  @NonNull
  public final Space pagerIndicatorPositioningHelper;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ViewGdprPageBinding(@NonNull View rootView, @NonNull ImageView image,
      @NonNull Space pagerIndicatorPlaceholder, @NonNull Space pagerIndicatorPositioningHelper,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.pagerIndicatorPlaceholder = pagerIndicatorPlaceholder;
    this.pagerIndicatorPositioningHelper = pagerIndicatorPositioningHelper;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGdprPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected at once with an exception whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so no addView follows; its return
    // value is dropped because the binding is built from parent.
    inflater.inflate(R.layout.view_gdpr_page, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewGdprPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is set before each lookup, so a break leaves it holding the missing child's id; with the
    // image and both spaces found but no subtitle, the message names the subtitle id.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.pagerIndicatorPlaceholder;
      Space pagerIndicatorPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicatorPlaceholder == null) {
        break missingId;
      }

      id = R.id.pagerIndicatorPositioningHelper;
      Space pagerIndicatorPositioningHelper = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicatorPositioningHelper == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewGdprPageBinding(rootView, image, pagerIndicatorPlaceholder,
          pagerIndicatorPositioningHelper, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
