/*
 * Wraps the sticker-search layout in an object that holds its LinearLayout root and six child
 * views. These are a custom EmojisView, a RecyclerView, a cancel TextView, an ImageView and
 * LinearLayout for the no-results state, and an appcompat SearchView. Inflation always goes
 * through bind, which resolves the six children in a fixed sequence with the labelled block as a
 * shared exit. Any failed lookup skips construction and falls through to the exception below.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.widgets.EmojisView;

public final class FragmentStickerSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * EmojisView is an app widget, so the layout must declare that exact class for this ID.
   * Otherwise the typed lookup result would not match the field.
   */
  @NonNull
  public final EmojisView fragmentEmojiTagSearchEmojisView;

  @NonNull
  public final RecyclerView fragmentEmojiTagSearchTagsView;

  @NonNull
  public final TextView fragmentStickerSearchCancel;

  @NonNull
  public final ImageView fragmentStickerSearchNoResultsEmoji;

  /**
   * A LinearLayout container inside the root, separate from rootView itself.
   */
  @NonNull
  public final LinearLayout fragmentStickerSearchResultsNoFound;

  /**
   * This is the androidx.appcompat SearchView, not the framework android.widget.SearchView, so the
   * layout must use the appcompat class.
   */
  @NonNull
  public final SearchView fragmentStickerSearchView;

  private FragmentStickerSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EmojisView fragmentEmojiTagSearchEmojisView,
      @NonNull RecyclerView fragmentEmojiTagSearchTagsView,
      @NonNull TextView fragmentStickerSearchCancel,
      @NonNull ImageView fragmentStickerSearchNoResultsEmoji,
      @NonNull LinearLayout fragmentStickerSearchResultsNoFound,
      @NonNull SearchView fragmentStickerSearchView) {
    this.rootView = rootView;
    this.fragmentEmojiTagSearchEmojisView = fragmentEmojiTagSearchEmojisView;
    this.fragmentEmojiTagSearchTagsView = fragmentEmojiTagSearchTagsView;
    this.fragmentStickerSearchCancel = fragmentStickerSearchCancel;
    this.fragmentStickerSearchNoResultsEmoji = fragmentStickerSearchNoResultsEmoji;
    this.fragmentStickerSearchResultsNoFound = fragmentStickerSearchResultsNoFound;
    this.fragmentStickerSearchView = fragmentStickerSearchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached. Attaching is done only by the explicit addView below, and
    // only when the flag asks for it.
    View root = inflater.inflate(R.layout.fragment_sticker_search, parent, false);
    if (attachToParent) {
      // Dereferences parent, so a true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerSearchBinding bind(@NonNull View rootView) {
    // Reassigned before each of the six lookups, so it always holds the ID whose lookup just ran.
    // The break therefore carries the failing ID out of the block.
    int id;
    missingId: {
      // Lookups run in this order: emojis view, tags view, cancel, no-results emoji, no-results
      // container, search view.
      id = R.id.fragment_emoji_tag_search_emojis_view;
      EmojisView fragmentEmojiTagSearchEmojisView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEmojiTagSearchEmojisView == null) {
        break missingId;
      }

      id = R.id.fragment_emoji_tag_search_tags_view;
      RecyclerView fragmentEmojiTagSearchTagsView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEmojiTagSearchTagsView == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_search_cancel;
      TextView fragmentStickerSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerSearchCancel == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_search_no_results_emoji;
      ImageView fragmentStickerSearchNoResultsEmoji = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerSearchNoResultsEmoji == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_search_results_no_found;
      LinearLayout fragmentStickerSearchResultsNoFound = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerSearchResultsNoFound == null) {
        break missingId;
      }

      id = R.id.fragment_sticker_search_view;
      SearchView fragmentStickerSearchView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStickerSearchView == null) {
        break missingId;
      }

      // Reached only when none of the six lookups returned null. The cast requires the root
      // element to be a LinearLayout.
      return new FragmentStickerSearchBinding((LinearLayout) rootView,
          fragmentEmojiTagSearchEmojisView, fragmentEmojiTagSearchTagsView,
          fragmentStickerSearchCancel, fragmentStickerSearchNoResultsEmoji,
          fragmentStickerSearchResultsNoFound, fragmentStickerSearchView);
    }
    // For example, if only the search view is missing, the message ends with the resource name for
    // fragment_sticker_search_view, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
