/*
 * Turns a layout resource id plus its inflated root view into the matching binding class, and
 * answers the reverse lookups a data-binding mapper must serve. A layout id is first narrowed to a
 * small local number through INTERNAL_LAYOUT_ID_LOOKUP. That number picks a switch case, and the
 * root view's tag must then equal the expected "layout/<name>_0" string before the binding is
 * built. getLayoutId runs the other way, from a tag to a resource id, through InnerLayoutIdLookup,
 * and convertBrIdToString names binding variables through InnerBrLookup. All the static tables are
 * filled once at class load and are only read afterwards.
 */
package com.velralia.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.databinding.FragmentChooseFaceStyleBindingImpl;
import com.velralia.app.databinding.FragmentDialogStylePickerBindingImpl;
import com.velralia.app.databinding.FragmentGdprBindingImpl;
import com.velralia.app.databinding.FragmentShareStoriesBindingImpl;
import com.velralia.app.databinding.FragmentStickerPackNameEditorBindingImpl;
import com.velralia.app.databinding.FragmentStickerShareFeedbackBindingImpl;
import com.velralia.app.databinding.FragmentTakingPhotoBindingImpl;
import com.velralia.app.databinding.FragmentWhatsAppMonetizationOnboardingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the app's data-bound layouts to their binding classes by layout resource id and root tag
 * (written by hand in the style of the decide wheel's mapper). Only the bindings in the build: those
 * of the copies that stay out (old settings, app pack screens, old monetization onboardings) are not
 * mapped.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers for the switch in getDataBinder. They must stay distinct and above zero, because
   * 0 is what SparseIntArray.get returns for a key it does not hold.
   */
  private static final int LAYOUT_FRAGMENTCHOOSEFACESTYLE = 1;

  private static final int LAYOUT_FRAGMENTDIALOGSTYLEPICKER = 2;

  private static final int LAYOUT_FRAGMENTGDPR = 3;

  private static final int LAYOUT_FRAGMENTSHARESTORIES = 9;

  private static final int LAYOUT_FRAGMENTSTICKERPACKNAMEEDITOR = 11;

  private static final int LAYOUT_FRAGMENTSTICKERSHAREFEEDBACK = 12;

  private static final int LAYOUT_FRAGMENTTAKINGPHOTO = 13;

  private static final int LAYOUT_FRAGMENTWHATSAPPMONETIZATIONONBOARDING = 14;

  /**
   * Maps each R.layout id to one of the local numbers above, and is sized for the eight entries
   * put into it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_choose_face_style, LAYOUT_FRAGMENTCHOOSEFACESTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_style_picker, LAYOUT_FRAGMENTDIALOGSTYLEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gdpr, LAYOUT_FRAGMENTGDPR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_stories, LAYOUT_FRAGMENTSHARESTORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sticker_pack_name_editor, LAYOUT_FRAGMENTSTICKERPACKNAMEEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sticker_share_feedback, LAYOUT_FRAGMENTSTICKERSHAREFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_taking_photo, LAYOUT_FRAGMENTTAKINGPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_whats_app_monetization_onboarding, LAYOUT_FRAGMENTWHATSAPPMONETIZATIONONBOARDING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in the table gives 0, so a layout that is not listed here skips the switch and
    // reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag "layout/<name>_0" picks the binding.
      final Object tag = view.getTag();
      // A listed layout whose root has no tag throws instead of returning null, so the lookup ends
      // here and does not fall through as a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // For example, R.layout.fragment_gdpr gives local number 3, so the LAYOUT_FRAGMENTGDPR case
      // runs and builds FragmentGdprBindingImpl only when the tag is exactly
      // "layout/fragment_gdpr_0". Any other tag throws IllegalArgumentException naming the tag
      // received.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCHOOSEFACESTYLE: {
          // Calling equals on the literal means a tag that is not a String fails the match and
          // throws, with no ClassCastException.
          if ("layout/fragment_choose_face_style_0".equals(tag)) {
            return new FragmentChooseFaceStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_face_style is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGSTYLEPICKER: {
          if ("layout/fragment_dialog_style_picker_0".equals(tag)) {
            return new FragmentDialogStylePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_style_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGDPR: {
          if ("layout/fragment_gdpr_0".equals(tag)) {
            return new FragmentGdprBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gdpr is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHARESTORIES: {
          if ("layout/fragment_share_stories_0".equals(tag)) {
            return new FragmentShareStoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_stories is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTICKERPACKNAMEEDITOR: {
          if ("layout/fragment_sticker_pack_name_editor_0".equals(tag)) {
            return new FragmentStickerPackNameEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sticker_pack_name_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTICKERSHAREFEEDBACK: {
          if ("layout/fragment_sticker_share_feedback_0".equals(tag)) {
            return new FragmentStickerShareFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sticker_share_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAKINGPHOTO: {
          if ("layout/fragment_taking_photo_0".equals(tag)) {
            return new FragmentTakingPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_taking_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWHATSAPPMONETIZATIONONBOARDING: {
          if ("layout/fragment_whats_app_monetization_onboarding_0".equals(tag)) {
            return new FragmentWhatsAppMonetizationOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_whats_app_monetization_onboarding is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the table, because each of the eight local numbers in
    // the table has its own case above.
    return null;
  }

  /**
   * None of these layouts has a <merge> root, so a view array never binds here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a listed layout only the first view's tag is checked. Even a tagged root then gets
      // null, since no case builds a binding from several roots.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, which is never a valid resource id.
    if (tag == null) {
      return 0;
    }
    // For "layout/fragment_taking_photo_0" this returns R.layout.fragment_taking_photo. The
    // Integer is unboxed only after the null check, so a missing key cannot throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the base adapters' mapper as this mapper's one dependency, and the capacity matches
    // that single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids to their names. Id 0 is the catch-all "_all", and the others are
   * variables declared by these layouts.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
      sKeys.put(2, "viewModelCreateStickerPack");
    }
  }

  /**
   * The reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by root tag. Each key must equal the literal
   * that getDataBinder tests for the same layout, or getLayoutId and getDataBinder will disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/fragment_choose_face_style_0", R.layout.fragment_choose_face_style);
      sKeys.put("layout/fragment_dialog_style_picker_0", R.layout.fragment_dialog_style_picker);
      sKeys.put("layout/fragment_gdpr_0", R.layout.fragment_gdpr);
      sKeys.put("layout/fragment_share_stories_0", R.layout.fragment_share_stories);
      sKeys.put("layout/fragment_sticker_pack_name_editor_0", R.layout.fragment_sticker_pack_name_editor);
      sKeys.put("layout/fragment_sticker_share_feedback_0", R.layout.fragment_sticker_share_feedback);
      sKeys.put("layout/fragment_taking_photo_0", R.layout.fragment_taking_photo);
      sKeys.put("layout/fragment_whats_app_monetization_onboarding_0", R.layout.fragment_whats_app_monetization_onboarding);
    }
  }
}
