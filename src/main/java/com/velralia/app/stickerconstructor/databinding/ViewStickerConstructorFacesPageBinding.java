/*
 * Binds the faces page layout, whose views inflate adds straight into a caller-supplied parent, so
 * getRoot returns that parent. bind requires a plain View with id lineDecoration and a
 * RecyclerView with id recyclerViewFaces, and throws NullPointerException naming the first one
 * missing.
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

public final class ViewStickerConstructorFacesPageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View lineDecoration;

  @NonNull
  public final RecyclerView recyclerViewFaces;

  private ViewStickerConstructorFacesPageBinding(@NonNull View rootView,
      @NonNull View lineDecoration, @NonNull RecyclerView recyclerViewFaces) {
    this.rootView = rootView;
    this.lineDecoration = lineDecoration;
    this.recyclerViewFaces = recyclerViewFaces;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null: it becomes the root of the binding as well as the container the
   * layout is added to.
   */
  @NonNull
  public static ViewStickerConstructorFacesPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_faces_page, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorFacesPageBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // lineDecoration is looked up before recyclerViewFaces, so a layout lacking both is reported
    // as missing lineDecoration.
    missingId: {
      id = R.id.lineDecoration;
      View lineDecoration = ViewBindings.findChildViewById(rootView, id);
      if (lineDecoration == null) {
        break missingId;
      }

      id = R.id.recyclerViewFaces;
      RecyclerView recyclerViewFaces = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFaces == null) {
        break missingId;
      }

      return new ViewStickerConstructorFacesPageBinding(rootView, lineDecoration, recyclerViewFaces);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
