/*
 * Binds the view_contact_section_header layout: a ConstraintLayout root with one caption TextView.
 * Either inflate overload ends in bind, which returns a binding only when the caption is present.
 * Otherwise bind throws a NullPointerException carrying the caption ID's resource name.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.friendmoji.R;

public final class ViewContactSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView viewContactSectionHeaderCaption;

  private ViewContactSectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView viewContactSectionHeaderCaption) {
    this.rootView = rootView;
    this.viewContactSectionHeaderCaption = viewContactSectionHeaderCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then attaches explicitly only when asked, so a true attach flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.view_contact_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactSectionHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, the labeled block still serves as the failure exit: a null caption breaks
    // to the code that builds the message.
    missingId: {
      id = R.id.view_contact_section_header_caption;
      TextView viewContactSectionHeaderCaption = ViewBindings.findChildViewById(rootView, id);
      if (viewContactSectionHeaderCaption == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; a different root class throws ClassCastException.
      return new ViewContactSectionHeaderBinding((ConstraintLayout) rootView,
          viewContactSectionHeaderCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
