/*
 * Binds the view_friendmoji_contacts_loading layout, a LinearLayout root that holds a
 * MaterialProgressBar. The root itself is exposed as fragmentFriendmojiContactsPartLoading, so
 * that public field and getRoot return the same object. bind needs only the progress bar lookup
 * and throws with its resource name when the bar is missing.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.friendmoji.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ViewFriendmojiContactsLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentFriendmojiContactsPartLoading;

  @NonNull
  public final MaterialProgressBar fragmentFriendmojiProgressBar;

  private ViewFriendmojiContactsLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentFriendmojiContactsPartLoading,
      @NonNull MaterialProgressBar fragmentFriendmojiProgressBar) {
    this.rootView = rootView;
    this.fragmentFriendmojiContactsPartLoading = fragmentFriendmojiContactsPartLoading;
    this.fragmentFriendmojiProgressBar = fragmentFriendmojiProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFriendmojiContactsLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFriendmojiContactsLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation; the branch below attaches, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_friendmoji_contacts_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFriendmojiContactsLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Taken from the root by cast rather than by lookup, so it can never be missing. A root that
      // is not a LinearLayout throws ClassCastException here, before any lookup.
      LinearLayout fragmentFriendmojiContactsPartLoading = (LinearLayout) rootView;

      // The only lookup, so id is assigned just here; if the progress bar is absent, the message
      // names fragment_friendmoji_progress_bar.
      id = R.id.fragment_friendmoji_progress_bar;
      MaterialProgressBar fragmentFriendmojiProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFriendmojiProgressBar == null) {
        break missingId;
      }

      return new ViewFriendmojiContactsLoadingBinding((LinearLayout) rootView,
          fragmentFriendmojiContactsPartLoading, fragmentFriendmojiProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
