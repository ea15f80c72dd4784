/*
 * Wraps the select-locale layout in an object that holds direct references to its root
 * LinearLayout, its RecyclerView and its Toolbar. Both inflate overloads build the view tree and
 * pass the root to bind, which finds each required child by ID before building the object. After
 * that the fields never change, and a missing child throws an exception that names its ID.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentSelectLocaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView fragmentSelectLocaleRecyclerView;

  @NonNull
  public final Toolbar fragmentSelectLocaleToolbar;

  private FragmentSelectLocaleBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView fragmentSelectLocaleRecyclerView,
      @NonNull Toolbar fragmentSelectLocaleToolbar) {
    this.rootView = rootView;
    this.fragmentSelectLocaleRecyclerView = fragmentSelectLocaleRecyclerView;
    this.fragmentSelectLocaleToolbar = fragmentSelectLocaleToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectLocaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectLocaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams from the root's layout
    // attributes. The false keeps inflate returning the layout's own root rather than the parent,
    // and that root is what bind expects.
    View root = inflater.inflate(R.layout.fragment_select_locale, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectLocaleBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up. When a lookup fails, the break leaves this ID set,
    // so the message names the first missing view in check order: recycler view, then toolbar.
    int id;
    missingId: {
      id = R.id.fragment_select_locale_recycler_view;
      RecyclerView fragmentSelectLocaleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectLocaleRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_select_locale_toolbar;
      Toolbar fragmentSelectLocaleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectLocaleToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. Any other root type fails
      // here with a ClassCastException.
      return new FragmentSelectLocaleBinding((LinearLayout) rootView,
          fragmentSelectLocaleRecyclerView, fragmentSelectLocaleToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
