/*
 * Declares the view handles and the inflate and bind entry points for
 * R.layout.fragment_sticker_pack, a screen with a toolbar, a name label, a face image container, a
 * menu button, an emoji view and export buttons. Callers get an instance through inflate or bind,
 * which hand off to ViewDataBinding, and then attach a StickerPackViewModel with setViewModel. The
 * view fields are fixed in the constructor, so only the view model reference changes afterward.
 * The subclass shown below reacts to that change by rebinding the name label.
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
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.stickerpacks.StickerPackViewModel;
import com.velralia.app.views.export_stickers.StickerpackExportButtonsView;
import com.velralia.app.views.main.emojis.EmojisView;
import com.velralia.core.view.MirrorCircleImageView;

public abstract class FragmentStickerPackBinding extends ViewDataBinding {
  @NonNull
  public final StickerpackExportButtonsView buttonExportStickerPackToWhatsApp;

  @NonNull
  public final ImageView buttonStickerPackMenu;

  @NonNull
  public final EmojisView emojisView;

  @NonNull
  public final MirrorCircleImageView imageViewFaceMyself;

  @NonNull
  public final LinearLayout layoutContainerImageMyself;

  @NonNull
  public final Toolbar stickerPackToolbar;

  @NonNull
  public final TextView textViewStickerPackName;

  /**
   * Holds the view model last passed to setViewModel; it is null until one is set, and
   * getViewModel returns this reference as is.
   */
  @Bindable
  protected StickerPackViewModel mViewModel;

  /**
   * Receives the views already located in the inflated layout and keeps them in final fields;
   * _localFieldCount tells the base class how many observable values the subclass may track.
   */
  protected FragmentStickerPackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StickerpackExportButtonsView buttonExportStickerPackToWhatsApp, ImageView buttonStickerPackMenu,
      EmojisView emojisView, MirrorCircleImageView imageViewFaceMyself,
      LinearLayout layoutContainerImageMyself, Toolbar stickerPackToolbar,
      TextView textViewStickerPackName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonExportStickerPackToWhatsApp = buttonExportStickerPackToWhatsApp;
    this.buttonStickerPackMenu = buttonStickerPackMenu;
    this.emojisView = emojisView;
    this.imageViewFaceMyself = imageViewFaceMyself;
    this.layoutContainerImageMyself = layoutContainerImageMyself;
    this.stickerPackToolbar = stickerPackToolbar;
    this.textViewStickerPackName = textViewStickerPackName;
  }

  /**
   * Left to the subclass, which stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable StickerPackViewModel viewModel);

  @Nullable
  public StickerPackViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates the layout under the given parent using the default binding component; with
   * attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The path every parent-taking overload reaches: it names the layout resource and passes the
   * component to ViewDataBinding.inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStickerPackBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStickerPackBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  @NonNull
  public static FragmentStickerPackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base bind result, so the view must come from R.layout.fragment_sticker_pack.
   */
  @NonNull
  @Deprecated
  public static FragmentStickerPackBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStickerPackBinding)bind(component, view, R.layout.fragment_sticker_pack);
  }
}
