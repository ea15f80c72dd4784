/*
 * Holds typed references to the views of the fragment_invite_friends layout, so callers reach them
 * through fields instead of separate ID lookups. Both inflate overloads end in bind. bind looks up
 * six required views under the root and hands them, together with the root, to the private
 * constructor. A binding is only built when every field is non-null; otherwise bind throws a
 * NullPointerException naming the first missing ID. The root must be a ConstraintLayout, because
 * bind casts it to that type.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;

public final class FragmentInviteFriendsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view object passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once in the constructor, so it stays tied to the view
   * found at bind time for the life of the binding.
   */
  @NonNull
  public final ImageButton fragmentInviteFriendsBackBtn;

  @NonNull
  public final View fragmentInviteFriendsDivider;

  @NonNull
  public final RelativeLayout fragmentInviteFriendsHead;

  @NonNull
  public final RecyclerView fragmentInviteFriendsShareItemsRecycler;

  @NonNull
  public final TextView fragmentInviteFriendsSkip;

  @NonNull
  public final TextView fragmentInviteFriendsTitle;

  /**
   * Private, so inflate and bind are the only ways to get an instance, and both check every view
   * first; arguments arrive in the order bind looked them up.
   */
  private FragmentInviteFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton fragmentInviteFriendsBackBtn,
      @NonNull View fragmentInviteFriendsDivider, @NonNull RelativeLayout fragmentInviteFriendsHead,
      @NonNull RecyclerView fragmentInviteFriendsShareItemsRecycler,
      @NonNull TextView fragmentInviteFriendsSkip, @NonNull TextView fragmentInviteFriendsTitle) {
    this.rootView = rootView;
    this.fragmentInviteFriendsBackBtn = fragmentInviteFriendsBackBtn;
    this.fragmentInviteFriendsDivider = fragmentInviteFriendsDivider;
    this.fragmentInviteFriendsHead = fragmentInviteFriendsHead;
    this.fragmentInviteFriendsShareItemsRecycler = fragmentInviteFriendsShareItemsRecycler;
    this.fragmentInviteFriendsSkip = fragmentInviteFriendsSkip;
    this.fragmentInviteFriendsTitle = fragmentInviteFriendsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false: the inflater uses it only to build the root's
    // layout params, and attaching is done below by hand so the value returned is the inflated
    // root, not the parent.
    View root = inflater.inflate(R.layout.fragment_invite_friends, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteFriendsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error message.
    int id;
    // Each step sets id before its lookup, so after a break id is still the one that failed; for
    // example, if the back button is found but the divider is not, id is left at
    // R.id.fragment_invite_friends_divider and the title is never looked up.
    missingId: {
      id = R.id.fragment_invite_friends_back_btn;
      ImageButton fragmentInviteFriendsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInviteFriendsBackBtn == null) {
        break missingId;
      }

      id = R.id.fragment_invite_friends_divider;
      View fragmentInviteFriendsDivider = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInviteFriendsDivider == null) {
        break missingId;
      }

      id = R.id.fragment_invite_friends_head;
      RelativeLayout fragmentInviteFriendsHead = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInviteFriendsHead == null) {
        break missingId;
      }

      id = R.id.fragment_invite_friends_share_items_recycler;
      RecyclerView fragmentInviteFriendsShareItemsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInviteFriendsShareItemsRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_invite_friends_skip;
      TextView fragmentInviteFriendsSkip = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInviteFriendsSkip == null) {
        break missingId;
      }

      id = R.id.fragment_invite_friends_title;
      TextView fragmentInviteFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInviteFriendsTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null; the cast throws ClassCastException
      // if the inflated root is not a ConstraintLayout.
      return new FragmentInviteFriendsBinding((ConstraintLayout) rootView,
          fragmentInviteFriendsBackBtn, fragmentInviteFriendsDivider, fragmentInviteFriendsHead,
          fragmentInviteFriendsShareItemsRecycler, fragmentInviteFriendsSkip,
          fragmentInviteFriendsTitle);
    }
    // getResourceName turns the int ID back into a readable name for the message, and runs only on
    // this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
