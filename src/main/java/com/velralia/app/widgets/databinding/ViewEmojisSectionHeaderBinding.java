/*
 * Gives typed access to the view_emojis_section_header layout: a FrameLayout root holding a
 * caption TextView. Both inflate overloads build the view detached and pass it to bind. bind looks
 * the caption up by id and turns a failed lookup into a NullPointerException naming that id.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.widgets.R;

public final class ViewEmojisSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView viewEmojisSectionHeaderCaption;

  private ViewEmojisSectionHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView viewEmojisSectionHeaderCaption) {
    this.rootView = rootView;
    this.viewEmojisSectionHeaderCaption = viewEmojisSectionHeaderCaption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmojisSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmojisSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_emojis_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmojisSectionHeaderBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.view_emojis_section_header_caption;
      // findChildViewById searches the root's descendants. A null result sends control past the
      // labelled block to the error path, with id set to the caption id.
      TextView viewEmojisSectionHeaderCaption = ViewBindings.findChildViewById(rootView, id);
      if (viewEmojisSectionHeaderCaption == null) {
        break missingId;
      }

      return new ViewEmojisSectionHeaderBinding((FrameLayout) rootView,
          viewEmojisSectionHeaderCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
