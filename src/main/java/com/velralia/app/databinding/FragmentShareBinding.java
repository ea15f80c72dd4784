/*
 * Wraps the share layout in an object that holds its ConstraintLayout root, a close ImageButton, a
 * RecyclerView, a nested ConstraintLayout and an unlock Button. Callers inflate through either
 * overload, or call bind on an existing tree. bind looks up the four children in declaration order
 * and fails fast on the first one it cannot find. The resulting fields are final references into
 * that one view tree.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton fragmentShareCloseImage;

  @NonNull
  public final RecyclerView fragmentShareRecyclerView;

  /**
   * A separate ConstraintLayout inside the tree, found by its own ID; it is not the root.
   */
  @NonNull
  public final ConstraintLayout monetizationLock;

  @NonNull
  public final Button unlockStickers;

  private FragmentShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton fragmentShareCloseImage,
      @NonNull RecyclerView fragmentShareRecyclerView,
      @NonNull ConstraintLayout monetizationLock, @NonNull Button unlockStickers) {
    this.rootView = rootView;
    this.fragmentShareCloseImage = fragmentShareCloseImage;
    this.fragmentShareRecyclerView = fragmentShareRecyclerView;
    this.monetizationLock = monetizationLock;
    this.unlockStickers = unlockStickers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching it lets the root's layout_ attributes produce
    // LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    if (attachToParent) {
      // The caller must supply a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // The lookup order is close image, recycler view, monetizationLock, unlockStickers. If both
    // the close image and unlockStickers are missing, only the close image is reported, because
    // the block exits at the first failure.
    int id;
    missingId: {
      id = R.id.fragment_share_close_image;
      ImageButton fragmentShareCloseImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShareCloseImage == null) {
        break missingId;
      }

      id = R.id.fragment_share_recycler_view;
      RecyclerView fragmentShareRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShareRecyclerView == null) {
        break missingId;
      }

      id = R.id.monetizationLock;
      ConstraintLayout monetizationLock = ViewBindings.findChildViewById(rootView, id);
      if (monetizationLock == null) {
        break missingId;
      }

      id = R.id.unlockStickers;
      Button unlockStickers = ViewBindings.findChildViewById(rootView, id);
      if (unlockStickers == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentShareBinding((ConstraintLayout) rootView, fragmentShareCloseImage,
          fragmentShareRecyclerView, monetizationLock, unlockStickers);
    }
    // getResourceName turns the numeric ID back into its package:type/entry form for the message.
    // It throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
