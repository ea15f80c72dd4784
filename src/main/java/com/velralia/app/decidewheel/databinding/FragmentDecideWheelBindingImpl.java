/*
 * Concrete binding for the decide-wheel screen that copies seven LiveData values from the view
 * model onto views. A 9-bit dirty mask records what changed: bits 0–6 for each LiveData, bit 7 for
 * a new view model and bit 8 for a full refresh. Setting the view model or a LiveData change sets
 * bits and requests a rebind. executeBindings then reads and clears the mask, re-fetches and
 * re-registers only the affected LiveData, and pushes their values to the views. onFieldChange is
 * the path by which the base class reports LiveData changes, keyed by the slot numbers used at
 * registration.
 */
package com.velralia.app.decidewheel.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.decidewheel.BR;
import com.velralia.app.decidewheel.R;

public class FragmentDecideWheelBindingImpl extends FragmentDecideWheelBinding {

  /**
   * No included layouts, so no nested bindings are created.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Slots 6–11 hold views found by their resource id; slots 0–5 are filled from views that carry
   * binding expressions, which mapBindings finds by their tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.decideWheel, 6);
    sViewsWithIds.put(R.id.shareStickerTopPadding, 7);
    sViewsWithIds.put(R.id.tooltipOvelayBackground, 8);
    sViewsWithIds.put(R.id.imageViewArrow, 9);
    sViewsWithIds.put(R.id.textViewChooseQuestion, 10);
    sViewsWithIds.put(R.id.closeTooltipOverlay, 11);
  }
  /**
   * Views with expressions but no id exist only here, reached through their binding slots 0, 3 and
   * 5.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  @NonNull
  private final androidx.constraintlayout.widget.Group tooltipOverlayGroup;
  @NonNull
  private final android.widget.TextView textViewQuestionCaption;
  // status bit flags
  private long mDirtyFlags = -1L;

  /**
   * 12 is the total number of slots, one per view with an id or an expression.
   */
  public FragmentDecideWheelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private FragmentDecideWheelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 7 is the number of LiveData fields this binding can observe, matching local field ids 0–6 in
    // onFieldChange and updateLiveDataRegistration.
    super(bindingComponent, root, 7
        , (android.widget.Button) bindings[11]
        , (com.velralia.app.decidewheel.views.DecideWheelView) bindings[6]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.Button) bindings[1]
        , (android.widget.Space) bindings[7]
        , (android.widget.Button) bindings[2]
        , (android.widget.TextView) bindings[10]
        , (android.widget.FrameLayout) bindings[8]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The tags that located these views are cleared once the views are held in fields.
    this.rootLayout.setTag(null);
    this.tooltipOverlayGroup = (androidx.constraintlayout.widget.Group) bindings[3];
    this.tooltipOverlayGroup.setTag(null);
    this.textViewQuestionCaption = (android.widget.TextView) bindings[5];
    this.textViewQuestionCaption.setTag(null);
    this.questionSelector.setTag(null);
    this.shareSticker.setTag(null);
    this.spinWheel.setTag(null);
    setRootTag(root);
    // Schedules the first full binding so views show view-model state, or defaults if none is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 8 is set, but every mask in executeBindings includes 0x100, so all seven
        // LiveData are fetched and all views updated. Assigning instead of OR-ing loses nothing
        // because this bit already covers everything.
        mDirtyFlags = 0x100L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including one set by a LiveData change not yet applied, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the viewModel id is accepted; any other id returns false so the caller knows the
    // variable does not belong here.
    if (BR.viewModel == variableId) {
      setViewModel((com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 7 is in every mask used by executeBindings, so a new view model makes each LiveData be
      // fetched again from it and re-registered.
      mDirtyFlags |= 0x80L;
    }
    // Notifies observers of this binding that the viewModel property changed, before the rebind is
    // requested.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration, so slot 0 is the spin
    // button's enabled state and so on; the cast relies on that pairing.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelButtonSpinWheelIsEnabledLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelQuestionSelectorClickableLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onChangeViewModelTooltipOverlayVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 3 :
        return onChangeViewModelButtonSpinWheelCaptionLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeViewModelQuestionSelectorAlphaLive((androidx.lifecycle.LiveData<java.lang.Float>) object, fieldId);
      case 5 :
        return onChangeViewModelButtonShareVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 6 :
        return onChangeViewModelQuestionCaptionLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelButtonSpinWheelIsEnabledLive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelButtonSpinWheelIsEnabledLive, int fieldId) {
    // A LiveData change arrives with BR._all; marking bit 0 makes the next pass re-read only the
    // spin button's enabled state. Returning true tells the base class a rebind is needed.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelQuestionSelectorClickableLive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelQuestionSelectorClickableLive, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelTooltipOverlayVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelTooltipOverlayVisibilityLive, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelButtonSpinWheelCaptionLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelButtonSpinWheelCaptionLive, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelQuestionSelectorAlphaLive(androidx.lifecycle.LiveData<java.lang.Float> ViewModelQuestionSelectorAlphaLive, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelButtonShareVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelButtonShareVisibilityLive, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 6 ties this handler to the question caption text, following the same pattern as the other
   * six handlers.
   */
  private boolean onChangeViewModelQuestionCaptionLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelQuestionCaptionLive, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The mask is copied and cleared under the lock, so a change that arrives while views are
    // being updated sets a fresh bit and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Everything defaults to null, false or 0: with no view model, views receive null text, 0
    // alpha, disabled and non-clickable states and visibility 0, which is View.VISIBLE.
    androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelButtonSpinWheelIsEnabledLive = null;
    androidx.lifecycle.LiveData<java.lang.Integer> ViewModelTooltipOverlayVisibilityLive = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelQuestionSelectorClickableLive = null;
    androidx.lifecycle.LiveData<java.lang.String> ViewModelButtonSpinWheelCaptionLive = null;
    androidx.lifecycle.LiveData<java.lang.String> ViewModelQuestionCaptionLive = null;
    java.lang.String viewModelQuestionCaptionLiveGetValue = null;
    com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel viewModel = mViewModel;
    java.lang.Boolean viewModelButtonSpinWheelIsEnabledLiveGetValue = null;
    int viewModelTooltipOverlayVisibilityLiveGetValue = 0;
    java.lang.Boolean viewModelQuestionSelectorClickableLiveGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Integer> ViewModelButtonShareVisibilityLive = null;
    java.lang.String viewModelButtonSpinWheelCaptionLiveGetValue = null;
    int viewModelButtonShareVisibilityLiveGetValue = 0;
    java.lang.Float viewModelQuestionSelectorAlphaLiveGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Float> ViewModelQuestionSelectorAlphaLive = null;

    // 0x1ff covers all nine bits; if none is set, no LiveData is read.
    if ((dirtyFlags & 0x1ffL) != 0) {


      // 0x181 is bit 0 plus bits 7 and 8. Example: after setViewModel the mask is 0x80, and 0x80 &
      // 0x181 is nonzero, so this block runs; after only a caption change (0x8) the result is zero
      // and the enabled state is not re-read.
      if ((dirtyFlags & 0x181L) != 0) {

        if (viewModel != null) {
          // read viewModel.buttonSpinWheelIsEnabledLive
          ViewModelButtonSpinWheelIsEnabledLive = viewModel.getButtonSpinWheelIsEnabledLive();
        }
        // Runs even when the view model is null: slot 0 then observes nothing, and a replaced view
        // model's old LiveData no longer drives this binding.
        updateLiveDataRegistration(0, ViewModelButtonSpinWheelIsEnabledLive);


        if (ViewModelButtonSpinWheelIsEnabledLive != null) {
          // read viewModel.buttonSpinWheelIsEnabledLive.getValue()
          viewModelButtonSpinWheelIsEnabledLiveGetValue = ViewModelButtonSpinWheelIsEnabledLive.getValue();
        }
      }
      if ((dirtyFlags & 0x182L) != 0) {

        if (viewModel != null) {
          // read viewModel.questionSelectorClickableLive
          ViewModelQuestionSelectorClickableLive = viewModel.getQuestionSelectorClickableLive();
        }
        updateLiveDataRegistration(1, ViewModelQuestionSelectorClickableLive);


        if (ViewModelQuestionSelectorClickableLive != null) {
          // read viewModel.questionSelectorClickableLive.getValue()
          viewModelQuestionSelectorClickableLiveGetValue = ViewModelQuestionSelectorClickableLive.getValue();
        }
      }
      if ((dirtyFlags & 0x184L) != 0) {

        if (viewModel != null) {
          // read viewModel.tooltipOverlayVisibilityLive
          ViewModelTooltipOverlayVisibilityLive = viewModel.getTooltipOverlayVisibilityLive();
        }
        updateLiveDataRegistration(2, ViewModelTooltipOverlayVisibilityLive);


        if (ViewModelTooltipOverlayVisibilityLive != null) {
          // read viewModel.tooltipOverlayVisibilityLive.getValue()
          viewModelTooltipOverlayVisibilityLiveGetValue = ViewDataBinding.safeUnbox(ViewModelTooltipOverlayVisibilityLive.getValue());
        }
      }
      if ((dirtyFlags & 0x188L) != 0) {

        if (viewModel != null) {
          // read viewModel.buttonSpinWheelCaptionLive
          ViewModelButtonSpinWheelCaptionLive = viewModel.getButtonSpinWheelCaptionLive();
        }
        updateLiveDataRegistration(3, ViewModelButtonSpinWheelCaptionLive);


        if (ViewModelButtonSpinWheelCaptionLive != null) {
          // read viewModel.buttonSpinWheelCaptionLive.getValue()
          viewModelButtonSpinWheelCaptionLiveGetValue = ViewModelButtonSpinWheelCaptionLive.getValue();
        }
      }
      if ((dirtyFlags & 0x190L) != 0) {

        if (viewModel != null) {
          // read viewModel.questionSelectorAlphaLive
          ViewModelQuestionSelectorAlphaLive = viewModel.getQuestionSelectorAlphaLive();
        }
        updateLiveDataRegistration(4, ViewModelQuestionSelectorAlphaLive);


        if (ViewModelQuestionSelectorAlphaLive != null) {
          // read viewModel.questionSelectorAlphaLive.getValue()
          viewModelQuestionSelectorAlphaLiveGetValue = ViewModelQuestionSelectorAlphaLive.getValue();
        }
      }
      if ((dirtyFlags & 0x1a0L) != 0) {

        if (viewModel != null) {
          // read viewModel.buttonShareVisibilityLive
          ViewModelButtonShareVisibilityLive = viewModel.getButtonShareVisibilityLive();
        }
        updateLiveDataRegistration(5, ViewModelButtonShareVisibilityLive);


        if (ViewModelButtonShareVisibilityLive != null) {
          // read viewModel.buttonShareVisibilityLive.getValue()
          viewModelButtonShareVisibilityLiveGetValue = ViewDataBinding.safeUnbox(ViewModelButtonShareVisibilityLive.getValue());
        }
      }
      if ((dirtyFlags & 0x1c0L) != 0) {

        if (viewModel != null) {
          // read viewModel.questionCaptionLive
          ViewModelQuestionCaptionLive = viewModel.getQuestionCaptionLive();
        }
        updateLiveDataRegistration(6, ViewModelQuestionCaptionLive);


        if (ViewModelQuestionCaptionLive != null) {
          // read viewModel.questionCaptionLive.getValue()
          viewModelQuestionCaptionLiveGetValue = ViewModelQuestionCaptionLive.getValue();
        }
      }
    }
    // The apply steps reuse the read masks, so a view is touched only when its value was re-read
    // in this pass.
    if ((dirtyFlags & 0x184L) != 0) {

      this.tooltipOverlayGroup.setVisibility(viewModelTooltipOverlayVisibilityLiveGetValue);
    }
    if ((dirtyFlags & 0x1c0L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewQuestionCaption, viewModelQuestionCaptionLiveGetValue);
    }
    if ((dirtyFlags & 0x190L) != 0) {

      // View.setAlpha needs API 11; a null Float is unboxed to 0, fully transparent.
      if (getBuildSdkInt() >= 11) {
      this.questionSelector.setAlpha(ViewDataBinding.safeUnbox(viewModelQuestionSelectorAlphaLiveGetValue));
      }
    }
    if ((dirtyFlags & 0x182L) != 0) {

      // A null Boolean unboxes to false, so the selector is not clickable until the LiveData holds
      // true.
      this.questionSelector.setClickable(ViewDataBinding.safeUnbox(viewModelQuestionSelectorClickableLiveGetValue));
    }
    if ((dirtyFlags & 0x1a0L) != 0) {

      this.shareSticker.setVisibility(viewModelButtonShareVisibilityLiveGetValue);
    }
    if ((dirtyFlags & 0x188L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.spinWheel, viewModelButtonSpinWheelCaptionLiveGetValue);
    }
    if ((dirtyFlags & 0x181L) != 0) {

      // The spin button likewise stays disabled while its LiveData is missing or holds null.
      this.spinWheel.setEnabled(ViewDataBinding.safeUnbox(viewModelButtonSpinWheelIsEnabledLiveGetValue));
    }
  }
  /*flag mapping
      flag 0 (0x1L): viewModel.buttonSpinWheelIsEnabledLive
      flag 1 (0x2L): viewModel.questionSelectorClickableLive
      flag 2 (0x4L): viewModel.tooltipOverlayVisibilityLive
      flag 3 (0x8L): viewModel.buttonSpinWheelCaptionLive
      flag 4 (0x10L): viewModel.questionSelectorAlphaLive
      flag 5 (0x20L): viewModel.buttonShareVisibilityLive
      flag 6 (0x40L): viewModel.questionCaptionLive
      flag 7 (0x80L): viewModel
      flag 8 (0x100L): null
    flag mapping end*/
}
