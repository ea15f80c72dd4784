/*
 * Binds the faces list layout, which contributes a single RecyclerView with id recyclerViewFaces.
 * inflate adds the layout into the given parent and binds that parent, so getRoot is the parent;
 * bind throws NullPointerException naming recyclerViewFaces when it is absent.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorFacesPageFacesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Looked up by the same R.id.recyclerViewFaces as in ViewStickerConstructorFacesPageBinding, so
   * this bind succeeds on any tree holding a RecyclerView with that id, including a tree that
   * binding also accepts.
   */
  @NonNull
  public final RecyclerView recyclerViewFaces;

  private ViewStickerConstructorFacesPageFacesBinding(@NonNull View rootView,
      @NonNull RecyclerView recyclerViewFaces) {
    this.rootView = rootView;
    this.recyclerViewFaces = recyclerViewFaces;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerConstructorFacesPageFacesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_faces_page_faces, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorFacesPageFacesBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // With one view to check, the break can only come from recyclerViewFaces, so the message
    // always names that id.
    missingId: {
      id = R.id.recyclerViewFaces;
      RecyclerView recyclerViewFaces = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFaces == null) {
        break missingId;
      }

      return new ViewStickerConstructorFacesPageFacesBinding(rootView, recyclerViewFaces);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
