package com.velralia.app.feature.friendmoji

import android.net.Uri
import com.velralia.core.data.Face

/**
 * The web address that adds a shared face: the app opens it through its add-face deeplink
 * (MainNavigationInteractor matches host.example/app-oblik/faces/add).
 */
class AddFaceUrlRepository {

    fun create(face: Face): String = create(face.id, face.iconUrl)

    fun create(faceId: String, imageUrl: String): String =
        Uri.Builder()
            .scheme("https")
            .authority("host.example")
            .path("/app-oblik/faces/add")
            .appendQueryParameter("face_id", faceId)
            .appendQueryParameter("image_url", imageUrl)
            .build()
            .toString()
}
