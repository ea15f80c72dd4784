package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.velralia.core.ProfileStorage
import com.velralia.core.utils.DevelopmentUtils
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * The main screen's note for testers (activity_main): the face style in use, shown in development
 * debug builds only.
 */
class FaceStyleQaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), KodeinAware {

    override val kodein by kodein()

    private val profileStorage: ProfileStorage by instance()

    init {
        if (DevelopmentUtils.isDevelopmentDebugBuild) {
            text = profileStorage.faceStyle.toString()
        } else {
            visibility = GONE
        }
    }
}
