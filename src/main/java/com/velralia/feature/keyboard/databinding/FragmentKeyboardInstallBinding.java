/*
 * Wraps fragment_keyboard_install, holding its ConstraintLayout root and typed child views:
 * buttons, images, texts, guidelines and one plain View. bind resolves each child by id in a fixed
 * sequence and builds the binding only after all of them are found; otherwise it throws with the
 * first missing id. Both inflate overloads end in bind. All fields are final and set once in the
 * private constructor, so a binding always refers to the tree it was bound against.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.feature.keyboard.R;

public final class FragmentKeyboardInstallBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose covariant return type lets callers use
   * the root as a ConstraintLayout without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton fragmentKeyboardInstallCloseBtn;

  @NonNull
  public final ImageView fragmentKeyboardInstallGirl;

  @NonNull
  public final ImageView fragmentKeyboardInstallMessengers;

  @NonNull
  public final TextView fragmentKeyboardInstallSkip;

  @NonNull
  public final TextView fragmentKeyboardInstallSubtitle;

  @NonNull
  public final Guideline fragmentKeyboardInstallSubtitleGuidlineEnd;

  @NonNull
  public final Guideline fragmentKeyboardInstallSubtitleGuidlineStart;

  @NonNull
  public final TextView fragmentKeyboardInstallTitle;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineTop;

  /**
   * Typed as plain View rather than Guideline, so only View members are available without a cast,
   * and bind accepts any view class carrying this id.
   */
  @NonNull
  public final View guidlineInstructionsTop;

  /**
   * Each of the two install steps has an icon, an index text and a body text, bound as three
   * separate fields per step.
   */
  @NonNull
  public final ImageView installStep1Icon;

  @NonNull
  public final TextView installStep1Index;

  @NonNull
  public final TextView installStep1Text;

  @NonNull
  public final ImageView installStep2Icon;

  @NonNull
  public final TextView installStep2Index;

  @NonNull
  public final TextView installStep2Text;

  /**
   * Declared as MaterialButton. If the layout puts a view of another class under this id, the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton keyboardInstallAction;

  /**
   * Private, so instances come only from bind, which checks that every argument was found. The
   * argument order must match the call at the end of bind exactly. Several parameters share a
   * type, so swapping two of them would still compile and silently mix up the fields.
   */
  private FragmentKeyboardInstallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton fragmentKeyboardInstallCloseBtn,
      @NonNull ImageView fragmentKeyboardInstallGirl,
      @NonNull ImageView fragmentKeyboardInstallMessengers,
      @NonNull TextView fragmentKeyboardInstallSkip,
      @NonNull TextView fragmentKeyboardInstallSubtitle,
      @NonNull Guideline fragmentKeyboardInstallSubtitleGuidlineEnd,
      @NonNull Guideline fragmentKeyboardInstallSubtitleGuidlineStart,
      @NonNull TextView fragmentKeyboardInstallTitle, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineTop, @NonNull View guidlineInstructionsTop,
      @NonNull ImageView installStep1Icon, @NonNull TextView installStep1Index,
      @NonNull TextView installStep1Text, @NonNull ImageView installStep2Icon,
      @NonNull TextView installStep2Index, @NonNull TextView installStep2Text,
      @NonNull MaterialButton keyboardInstallAction) {
    this.rootView = rootView;
    this.fragmentKeyboardInstallCloseBtn = fragmentKeyboardInstallCloseBtn;
    this.fragmentKeyboardInstallGirl = fragmentKeyboardInstallGirl;
    this.fragmentKeyboardInstallMessengers = fragmentKeyboardInstallMessengers;
    this.fragmentKeyboardInstallSkip = fragmentKeyboardInstallSkip;
    this.fragmentKeyboardInstallSubtitle = fragmentKeyboardInstallSubtitle;
    this.fragmentKeyboardInstallSubtitleGuidlineEnd = fragmentKeyboardInstallSubtitleGuidlineEnd;
    this.fragmentKeyboardInstallSubtitleGuidlineStart = fragmentKeyboardInstallSubtitleGuidlineStart;
    this.fragmentKeyboardInstallTitle = fragmentKeyboardInstallTitle;
    this.guidelineBottom = guidelineBottom;
    this.guidelineTop = guidelineTop;
    this.guidlineInstructionsTop = guidlineInstructionsTop;
    this.installStep1Icon = installStep1Icon;
    this.installStep1Index = installStep1Index;
    this.installStep1Text = installStep1Text;
    this.installStep2Icon = installStep2Icon;
    this.installStep2Index = installStep2Index;
    this.installStep2Text = installStep2Text;
    this.keyboardInstallAction = keyboardInstallAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeyboardInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params declared on the layout's root element are not
    // applied until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeyboardInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout params are resolved against it. Attaching happens
    // below, so the same bind path runs whether or not the root is attached. With attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_keyboard_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeyboardInstallBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any lookup jump to the shared error path below, with id naming the
    // view that failed. Reaching the return means every lookup succeeded.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. A layout lacking both the
      // close button and keyboardInstallAction reports only the close button's id.
      id = R.id.fragment_keyboard_install_close_btn;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when none matches. The result is cast to the declared type on assignment.
      ImageButton fragmentKeyboardInstallCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallCloseBtn == null) {
        break missingId;
      }

      id = R.id.fragment_keyboard_install_girl;
      ImageView fragmentKeyboardInstallGirl = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallGirl == null) {
        break missingId;
      }

      id = R.id.fragment_keyboard_install_messengers;
      ImageView fragmentKeyboardInstallMessengers = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallMessengers == null) {
        break missingId;
      }

      id = R.id.fragment_keyboard_install_skip;
      TextView fragmentKeyboardInstallSkip = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallSkip == null) {
        break missingId;
      }

      id = R.id.fragment_keyboard_install_subtitle;
      TextView fragmentKeyboardInstallSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallSubtitle == null) {
        break missingId;
      }

      // The two subtitle guidelines are looked up end first, then start, so if both are absent the
      // message names the end guideline.
      id = R.id.fragment_keyboard_install_subtitle_guidline_end;
      Guideline fragmentKeyboardInstallSubtitleGuidlineEnd = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallSubtitleGuidlineEnd == null) {
        break missingId;
      }

      id = R.id.fragment_keyboard_install_subtitle_guidline_start;
      Guideline fragmentKeyboardInstallSubtitleGuidlineStart = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallSubtitleGuidlineStart == null) {
        break missingId;
      }

      id = R.id.fragment_keyboard_install_title;
      TextView fragmentKeyboardInstallTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentKeyboardInstallTitle == null) {
        break missingId;
      }

      // Guidelines are found like any other child. They must exist in the layout even if code
      // never moves them, or bind throws.
      id = R.id.guidelineBottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      // This lookup is typed View, so any view class under this id passes.
      id = R.id.guidlineInstructionsTop;
      View guidlineInstructionsTop = ViewBindings.findChildViewById(rootView, id);
      if (guidlineInstructionsTop == null) {
        break missingId;
      }

      id = R.id.installStep1Icon;
      ImageView installStep1Icon = ViewBindings.findChildViewById(rootView, id);
      if (installStep1Icon == null) {
        break missingId;
      }

      id = R.id.installStep1Index;
      TextView installStep1Index = ViewBindings.findChildViewById(rootView, id);
      if (installStep1Index == null) {
        break missingId;
      }

      id = R.id.installStep1Text;
      TextView installStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (installStep1Text == null) {
        break missingId;
      }

      id = R.id.installStep2Icon;
      ImageView installStep2Icon = ViewBindings.findChildViewById(rootView, id);
      if (installStep2Icon == null) {
        break missingId;
      }

      id = R.id.installStep2Index;
      TextView installStep2Index = ViewBindings.findChildViewById(rootView, id);
      if (installStep2Index == null) {
        break missingId;
      }

      id = R.id.installStep2Text;
      TextView installStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (installStep2Text == null) {
        break missingId;
      }

      // This is the last lookup. Once it succeeds, the only step left that can fail is the root
      // cast in the constructor call.
      id = R.id.keyboardInstallAction;
      MaterialButton keyboardInstallAction = ViewBindings.findChildViewById(rootView, id);
      if (keyboardInstallAction == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after every lookup, so a root of another type surfaces
      // here as a ClassCastException rather than the missing-id message.
      return new FragmentKeyboardInstallBinding((ConstraintLayout) rootView,
          fragmentKeyboardInstallCloseBtn, fragmentKeyboardInstallGirl,
          fragmentKeyboardInstallMessengers, fragmentKeyboardInstallSkip,
          fragmentKeyboardInstallSubtitle, fragmentKeyboardInstallSubtitleGuidlineEnd,
          fragmentKeyboardInstallSubtitleGuidlineStart, fragmentKeyboardInstallTitle, guidelineBottom,
          guidelineTop, guidlineInstructionsTop, installStep1Icon, installStep1Index,
          installStep1Text, installStep2Icon, installStep2Index, installStep2Text,
          keyboardInstallAction);
    }
    // Reached only through a break, with id still holding the failed lookup's id. getResourceName
    // turns that id into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
