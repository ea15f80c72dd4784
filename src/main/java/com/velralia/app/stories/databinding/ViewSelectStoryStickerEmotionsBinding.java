/*
 * Binds view_select_story_sticker_emotions, a ConstraintLayout root with a RecyclerView, a header
 * TextView and a show-all TextView. Inflation creates the tree detached, adds it to a parent only
 * on request, and passes it to bind. bind resolves the three children in order and reports the
 * first missing one by resource name.
 */
package com.velralia.app.stories.databinding;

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

import com.velralia.app.stories.R;

public final class ViewSelectStoryStickerEmotionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Separate from textViewHeader; bind finds each by its own id, so the layout needs both ids.
   */
  @NonNull
  public final TextView textViewShowAll;

  private ViewSelectStoryStickerEmotionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView textViewHeader,
      @NonNull TextView textViewShowAll) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.textViewHeader = textViewHeader;
    this.textViewShowAll = textViewShowAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectStoryStickerEmotionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectStoryStickerEmotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachment is the separate addView step.
    View root = inflater.inflate(R.layout.view_select_story_sticker_emotions, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectStoryStickerEmotionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The order is recyclerView, textViewHeader, textViewShowAll; if both text views are missing,
    // the error names textViewHeader.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textViewHeader;
      TextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.textViewShowAll;
      TextView textViewShowAll = ViewBindings.findChildViewById(rootView, id);
      if (textViewShowAll == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws if the layout's root is another type.
      return new ViewSelectStoryStickerEmotionsBinding((ConstraintLayout) rootView, recyclerView,
          textViewHeader, textViewShowAll);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
