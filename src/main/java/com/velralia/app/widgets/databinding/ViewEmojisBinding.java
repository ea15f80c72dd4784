/*
 * Binds the view_emojis layout, which is inflated straight into a required parent, and exposes the
 * RecyclerView found under that parent by id. The binding's root is therefore the parent passed to
 * inflate, not a view of the layout.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.R;

public final class ViewEmojisBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView viewEmojisRecyclerView;

  private ViewEmojisBinding(@NonNull View rootView,
      @NonNull RecyclerView viewEmojisRecyclerView) {
    this.rootView = rootView;
    this.viewEmojisRecyclerView = viewEmojisRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmojisBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching here makes the RecyclerView a descendant of parent, which is why bind searches
    // parent for it.
    inflater.inflate(R.layout.view_emojis, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEmojisBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.view_emojis_recycler_view;
      RecyclerView viewEmojisRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (viewEmojisRecyclerView == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any container that holds the
      // RecyclerView id can be bound.
      return new ViewEmojisBinding(rootView, viewEmojisRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
