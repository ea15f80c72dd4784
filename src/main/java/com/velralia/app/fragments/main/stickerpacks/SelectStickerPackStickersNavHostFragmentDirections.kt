/*
 * Builds the navigation actions that leave the sticker-pack sticker selection host. The name
 * editor action carries no arguments. The search action carries the click operation mode, which is
 * packed into a Bundle only when the controller asks for it.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.velralia.app.R
import com.velralia.core.StickerClickOperationMode
import java.io.Serializable

class SelectStickerPackStickersNavHostFragmentDirections private constructor() {
  companion object {
    fun actionSelectStickerPackStickersNavHostFragmentToStickerPackNameEditorFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_selectStickerPackStickersNavHostFragment_to_stickerPackNameEditorFragment)

    fun
        /**
         * operationMode falls back to SELECT when the caller passes nothing.
         */
        actionSelectStickerPackStickersNavHostFragmentToStickerSearchFragment(operationMode:
        StickerClickOperationMode = StickerClickOperationMode.SELECT): NavDirections =
        ActionSelectStickerPackStickersNavHostFragmentToStickerSearchFragment(operationMode)
  }

  private data class
      ActionSelectStickerPackStickersNavHostFragmentToStickerSearchFragment(val operationMode:
      StickerClickOperationMode = StickerClickOperationMode.SELECT) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The type is checked at runtime. Parcelable wins and Serializable is the fallback. If
      // neither applies, the bundle stays empty and the destination gets no operation_mode
      // argument.
      if (Parcelable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
        result.putParcelable("operation_mode", this.operationMode as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(StickerClickOperationMode::class.java)) {
        result.putSerializable("operation_mode", this.operationMode as Serializable)
      }
      return result
    }

    override fun getActionId(): Int =
        R.id.action_selectStickerPackStickersNavHostFragment_to_stickerSearchFragment
  }
}
