/*
 * Inflates a single-text row, and setUserName replaces the shown text with the given user name.
 * Nothing else on the row is configured.
 */
package com.velralia.app.views.main.settings

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.app.R

class SettingsUserNameView(context: Context) : FrameLayout(context) {

    private val view = FrameLayout.inflate(context, R.layout.view_profile_user_name, this)
    private val textViewUserName: TextView = view.findViewById(R.id.view_profile_user_name_user_name)

    fun setUserName(userName: String) {
        textViewUserName.text = userName
    }

}
