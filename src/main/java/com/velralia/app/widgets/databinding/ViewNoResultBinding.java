/*
 * Gives typed access to the view_no_result layout: a LinearLayout root and an ImageView inside it.
 * bind finds the image by id and throws a NullPointerException with its resource name if it is
 * absent. The root is also exposed a second time under a named field.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.R;

public final class ViewNoResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fragmentStickerSearchNoResultsEmoji;

  /**
   * Refers to the same LinearLayout as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final LinearLayout fragmentStickerSearchResultsNoFound;

  private ViewNoResultBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fragmentStickerSearchNoResultsEmoji,
      @NonNull LinearLayout fragmentStickerSearchResultsNoFound) {
    this.rootView = rootView;
    this.fragmentStickerSearchNoResultsEmoji = fragmentStickerSearchNoResultsEmoji;
    this.fragmentStickerSearchResultsNoFound = fragmentStickerSearchResultsNoFound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_no_result, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoResultBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.fragment_sticker_search_no_results_emoji;
      // Only this child needs a lookup. A null result jumps to the code after the block, with id
      // still set to the image id.
      ImageView fragmentStickerSearchNoResultsEmoji = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerSearchNoResultsEmoji == null) {
        break missingId;
      }

      // The root is reused instead of searched for, so this step cannot miss. A root of another
      // class fails the cast with ClassCastException.
      LinearLayout fragmentStickerSearchResultsNoFound = (LinearLayout) rootView;

      return new ViewNoResultBinding((LinearLayout) rootView, fragmentStickerSearchNoResultsEmoji,
          fragmentStickerSearchResultsNoFound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
