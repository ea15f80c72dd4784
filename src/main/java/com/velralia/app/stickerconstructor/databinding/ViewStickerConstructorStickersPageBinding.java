/*
 * Binds the stickers page layout, which exposes one RecyclerView with id
 * view_constructor_page_emojis. inflate adds the layout into a non-null parent and binds that
 * parent, so getRoot returns the parent. bind throws NullPointerException naming
 * view_constructor_page_emojis when the root holds no such child.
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

public final class ViewStickerConstructorStickersPageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView viewConstructorPageEmojis;

  private ViewStickerConstructorStickersPageBinding(@NonNull View rootView,
      @NonNull RecyclerView viewConstructorPageEmojis) {
    this.rootView = rootView;
    this.viewConstructorPageEmojis = viewConstructorPageEmojis;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is both the inflation target and the binding root, so the returned binding's
   * getRoot is the same object passed here.
   */
  @NonNull
  public static ViewStickerConstructorStickersPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_stickers_page, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorStickersPageBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // A single lookup: the labeled block exits early only when the RecyclerView is absent.
    missingId: {
      id = R.id.view_constructor_page_emojis;
      RecyclerView viewConstructorPageEmojis = ViewBindings.findChildViewById(rootView, id);
      if (viewConstructorPageEmojis == null) {
        break missingId;
      }

      return new ViewStickerConstructorStickersPageBinding(rootView, viewConstructorPageEmojis);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
