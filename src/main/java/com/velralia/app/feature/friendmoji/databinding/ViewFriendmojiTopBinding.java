/*
 * Binds the view_friendmoji_top layout, exposing a header TextView and a recyclerViewFaces
 * RecyclerView under a ConstraintLayout root. The inflate overloads end in bind, which resolves
 * header and then the RecyclerView. bind builds the binding only when both exist.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.friendmoji.R;

public final class ViewFriendmojiTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final RecyclerView recyclerViewFaces;

  private ViewFriendmojiTopBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header,
      @NonNull RecyclerView recyclerViewFaces) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerViewFaces = recyclerViewFaces;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFriendmojiTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFriendmojiTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without attaching; addView below does the attaching and so
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_friendmoji_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFriendmojiTopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup. If header resolves but recyclerViewFaces does not, id still
    // holds recyclerViewFaces at the break and the exception names it.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recyclerViewFaces;
      RecyclerView recyclerViewFaces = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFaces == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; otherwise the cast throws ClassCastException.
      return new ViewFriendmojiTopBinding((ConstraintLayout) rootView, header, recyclerViewFaces);
    }
    // getResourceName gives the ID's package:type/entry form for the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
