/*
 * Wraps the fragment_navigation_emojis layout, whose root is a ConstraintLayout, and holds a typed
 * reference to each of its eleven required child views in public final fields. Callers get an
 * instance from one of the inflate overloads, which inflate the layout and pass the root to bind,
 * or they call bind directly on an existing view tree. bind resolves every id before it calls the
 * constructor, so a binding it returns has no null field. If a view is missing, bind throws a
 * NullPointerException that names the id.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.velralia.app.R;
import com.velralia.app.widgets.FaceView;

public final class FragmentNavigationEmojisBinding implements ViewBinding {
  /**
   * The root stays private and is reached through getRoot, which returns it typed as the layout's
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomAdBannerContainer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FrameLayout childFragmentContainer;

  @NonNull
  public final AppBarLayout fragmentNavigationEmojisAppbar;

  @NonNull
  public final LinearLayout fragmentNavigationEmojisChangeFaceStyle;

  @NonNull
  public final FaceView fragmentNavigationEmojisMe;

  @NonNull
  public final ImageView fragmentNavigationEmojisMeArrow;

  /**
   * This field is declared as a plain View, so callers have only View methods without a cast, and
   * bind accepts a view of any class under this id.
   */
  @NonNull
  public final View fragmentNavigationEmojisMeContainer;

  @NonNull
  public final ImageView fragmentNavigationEmojisSettings;

  @NonNull
  public final Toolbar fragmentNavigationEmojisToolbar;

  @NonNull
  public final MaterialButton premiumButton;

  /**
   * The constructor is private, so instances come only from bind, which passes in views it has
   * already checked for null; the constructor checks nothing itself.
   */
  private FragmentNavigationEmojisBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomAdBannerContainer, @NonNull BottomNavigationView bottomNavigationView,
      @NonNull FrameLayout childFragmentContainer, @NonNull AppBarLayout fragmentNavigationEmojisAppbar,
      @NonNull LinearLayout fragmentNavigationEmojisChangeFaceStyle,
      @NonNull FaceView fragmentNavigationEmojisMe, @NonNull ImageView fragmentNavigationEmojisMeArrow,
      @NonNull View fragmentNavigationEmojisMeContainer,
      @NonNull ImageView fragmentNavigationEmojisSettings,
      @NonNull Toolbar fragmentNavigationEmojisToolbar, @NonNull MaterialButton premiumButton) {
    this.rootView = rootView;
    this.bottomAdBannerContainer = bottomAdBannerContainer;
    this.bottomNavigationView = bottomNavigationView;
    this.childFragmentContainer = childFragmentContainer;
    this.fragmentNavigationEmojisAppbar = fragmentNavigationEmojisAppbar;
    this.fragmentNavigationEmojisChangeFaceStyle = fragmentNavigationEmojisChangeFaceStyle;
    this.fragmentNavigationEmojisMe = fragmentNavigationEmojisMe;
    this.fragmentNavigationEmojisMeArrow = fragmentNavigationEmojisMeArrow;
    this.fragmentNavigationEmojisMeContainer = fragmentNavigationEmojisMeContainer;
    this.fragmentNavigationEmojisSettings = fragmentNavigationEmojisSettings;
    this.fragmentNavigationEmojisToolbar = fragmentNavigationEmojisToolbar;
    this.premiumButton = premiumButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container and is not
   * attached to anything.
   */
  @NonNull
  public static FragmentNavigationEmojisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToRoot false, and the root is added by hand only when
   * attachToParent is true. Passing parent still lets the inflater build layout params that match
   * the parent's type. When attachToParent is true, parent must be non-null because addView is
   * called on it.
   */
  @NonNull
  public static FragmentNavigationEmojisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_navigation_emojis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing view throws with the root already
    // attached to parent.
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order, storing its id in id before each lookup. A null
   * result breaks out of the labelled block, which skips the constructor and reaches the throw
   * with the id of the first missing view. For example, if both the toolbar and premiumButton are
   * absent, the message names fragment_navigation_emojis_toolbar because that id is checked first.
   */
  @NonNull
  public static FragmentNavigationEmojisBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.bottomAdBannerContainer;
      // The checks below test only for null. The view's type comes from the assignment, so a view
      // of another class under this id fails with a ClassCastException on this line instead.
      FrameLayout bottomAdBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdBannerContainer == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.child_fragment_container;
      FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_emojis_appbar;
      AppBarLayout fragmentNavigationEmojisAppbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationEmojisAppbar == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_emojis_change_face_style;
      LinearLayout fragmentNavigationEmojisChangeFaceStyle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationEmojisChangeFaceStyle == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_emojis_me;
      FaceView fragmentNavigationEmojisMe = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationEmojisMe == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_emojis_me_arrow;
      ImageView fragmentNavigationEmojisMeArrow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationEmojisMeArrow == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_emojis_me_container;
      View fragmentNavigationEmojisMeContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationEmojisMeContainer == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_emojis_settings;
      ImageView fragmentNavigationEmojisSettings = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationEmojisSettings == null) {
        break missingId;
      }

      id = R.id.fragment_navigation_emojis_toolbar;
      Toolbar fragmentNavigationEmojisToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNavigationEmojisToolbar == null) {
        break missingId;
      }

      id = R.id.premiumButton;
      MaterialButton premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a tree whose root is another type throws
      // ClassCastException even after every id was found.
      return new FragmentNavigationEmojisBinding((ConstraintLayout) rootView,
          bottomAdBannerContainer, bottomNavigationView, childFragmentContainer,
          fragmentNavigationEmojisAppbar, fragmentNavigationEmojisChangeFaceStyle,
          fragmentNavigationEmojisMe, fragmentNavigationEmojisMeArrow,
          fragmentNavigationEmojisMeContainer, fragmentNavigationEmojisSettings,
          fragmentNavigationEmojisToolbar, premiumButton);
    }
    // The full resource name is reported rather than the number, for example
    // "com.velralia.app:id/premiumButton", so the message names the id directly.
    String missingId = rootView.getResources().getResourceName(id);
    // This line is reached only through a break. getResourceName itself throws
    // Resources.NotFoundException for an id the resources do not know.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
