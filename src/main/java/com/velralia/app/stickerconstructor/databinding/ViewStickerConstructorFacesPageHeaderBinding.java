/*
 * Binds the faces page header layout, whose only bound view is the headerCaption TextView. inflate
 * adds the layout's views to a non-null parent and then binds that parent, so getRoot returns the
 * parent. bind throws NullPointerException naming headerCaption when no such child exists under
 * the root.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorFacesPageHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView headerCaption;

  private ViewStickerConstructorFacesPageHeaderBinding(@NonNull View rootView,
      @NonNull TextView headerCaption) {
    this.rootView = rootView;
    this.headerCaption = headerCaption;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate call attaches the layout to parent, so repeated calls with one parent
   * add the header views again each time.
   */
  @NonNull
  public static ViewStickerConstructorFacesPageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_faces_page_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorFacesPageHeaderBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // Only one lookup, so any failure reports headerCaption.
    missingId: {
      id = R.id.headerCaption;
      TextView headerCaption = ViewBindings.findChildViewById(rootView, id);
      if (headerCaption == null) {
        break missingId;
      }

      return new ViewStickerConstructorFacesPageHeaderBinding(rootView, headerCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
