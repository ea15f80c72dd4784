/*
 * Holds the fragment_select_story_sticker layout's root ConstraintLayout and its four required
 * children: coordinator, sticky emoji tab layout, recycler view and toolbar. inflate builds the
 * view tree without attaching it, optionally adds it to the parent, then hands it to bind. bind
 * finds each child by id and fails fast with the resource name of the first one that is absent.
 */
package com.velralia.app.stories.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.stories.R;
import com.velralia.app.widgets.EmojisTabLayout;

public final class FragmentSelectStoryStickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EmojisTabLayout emojisTabLayoutSticky;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSelectStoryStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull EmojisTabLayout emojisTabLayoutSticky,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.emojisTabLayoutSticky = emojisTabLayoutSticky;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectStoryStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectStoryStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind needs, while the parent still provides layout params. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_story_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectStoryStickerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Labeled block: each break leaves id set to the lookup that failed, so the code after the
    // block knows which view to name.
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.emojisTabLayoutSticky;
      EmojisTabLayout emojisTabLayoutSticky = ViewBindings.findChildViewById(rootView, id);
      if (emojisTabLayoutSticky == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is another type throws
      // ClassCastException here.
      return new FragmentSelectStoryStickerBinding((ConstraintLayout) rootView, coordinatorLayout,
          emojisTabLayoutSticky, recyclerView, toolbar);
    }
    // For example, if the toolbar lookup fails, id is R.id.toolbar and the message ends in that
    // id's full resource name, of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
