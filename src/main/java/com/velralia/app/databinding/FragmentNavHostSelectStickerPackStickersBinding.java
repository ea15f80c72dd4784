/*
 * Declares the typed view references and the two bindable view models for the sticker pack
 * selection nav host layout, plus static factories that inflate that layout or bind an existing
 * view of it. Each factory ends in ViewDataBinding's inflateInternal or bind with the same layout
 * resource, and the non-deprecated overloads supply DataBindingUtil's default component. A
 * concrete subclass receives the views in the constructor and implements both setters. Those
 * setters must store into mViewModel and mViewModelCreateStickerPack for the getters to return the
 * values.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.stickerpacks.CreateStickerPackViewModel;
import com.velralia.app.fragments.main.stickerpacks.SelectStickerPackStickersNavHostViewModel;
import com.velralia.app.views.export_stickers.CreateStickerPackFriendsListView;
import com.velralia.app.views.export_stickers.StickerPackNameView;
import com.velralia.core.view.MirrorCircleImageView;

/**
 * Abstract: the rebinding logic and the setter bodies live in the implementing subclass.
 */
public abstract class FragmentNavHostSelectStickerPackStickersBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so a binding instance always
   * refers to the same view objects.
   */
  @NonNull
  public final Button buttonCreateStickerPack;

  @NonNull
  public final CreateStickerPackFriendsListView friendFacesList;

  @NonNull
  public final MirrorCircleImageView imageViewFaceMyself;

  @NonNull
  public final LinearLayout layoutContainerImageMyself;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final StickerPackNameView stickerPackName;

  @NonNull
  public final Toolbar stickerPackToolbar;

  /**
   * Protected so the subclass's setter can write it directly. getViewModel returns whatever was
   * last stored, or null before any call.
   */
  @Bindable
  protected SelectStickerPackStickersNavHostViewModel mViewModel;

  @Bindable
  protected CreateStickerPackViewModel mViewModelCreateStickerPack;

  /**
   * _localFieldCount is the number of observable slots the subclass will register. The view
   * arguments are the views the subclass pulled from the inflated layout.
   */
  protected FragmentNavHostSelectStickerPackStickersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonCreateStickerPack,
      CreateStickerPackFriendsListView friendFacesList, MirrorCircleImageView imageViewFaceMyself,
      LinearLayout layoutContainerImageMyself, ConstraintLayout mainLayout,
      StickerPackNameView stickerPackName, Toolbar stickerPackToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCreateStickerPack = buttonCreateStickerPack;
    this.friendFacesList = friendFacesList;
    this.imageViewFaceMyself = imageViewFaceMyself;
    this.layoutContainerImageMyself = layoutContainerImageMyself;
    this.mainLayout = mainLayout;
    this.stickerPackName = stickerPackName;
    this.stickerPackToolbar = stickerPackToolbar;
  }

  public SelectStickerPackStickersNavHostViewModel getViewModel() {
    return mViewModel;
  }

  public CreateStickerPackViewModel getViewModelCreateStickerPack() {
    return mViewModelCreateStickerPack;
  }

  /**
   * Implementations accept null and are responsible for scheduling a rebind after storing the
   * value.
   */
  public abstract void setViewModelCreateStickerPack(
      @Nullable CreateStickerPackViewModel viewModelCreateStickerPack);

  public abstract void setViewModel(@Nullable SelectStickerPackStickersNavHostViewModel viewModel);

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so callers do not have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned root view is
    // not added to it.
    return ViewDataBinding.<FragmentNavHostSelectStickerPackStickersBinding>inflateInternal(inflater, R.layout.fragment_nav_host_select_sticker_pack_stickers, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root view gets no parent layout parameters and stays
    // detached.
    return ViewDataBinding.<FragmentNavHostSelectStickerPackStickersBinding>inflateInternal(inflater, R.layout.fragment_nav_host_select_sticker_pack_stickers, null, false, component);
  }

  public static FragmentNavHostSelectStickerPackStickersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNavHostSelectStickerPackStickersBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated from fragment_nav_host_select_sticker_pack_stickers.
    // The cast assumes the view came from that layout.
    return (FragmentNavHostSelectStickerPackStickersBinding)bind(component, view, R.layout.fragment_nav_host_select_sticker_pack_stickers);
  }
}
