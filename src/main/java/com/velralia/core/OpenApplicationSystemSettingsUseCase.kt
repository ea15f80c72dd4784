package com.velralia.core

/**
 * Opens the system screen of this app, where the user can grant a permission asked for with
 * "never ask again".
 */
class OpenApplicationSystemSettingsUseCase(private val context: ApplicationContext) {

    fun openApplicationSystemSettings() {
        // The intent carries FLAG_ACTIVITY_NEW_TASK, as it starts from the application context.
        context.startActivity(IntentUtils.createShowApplicationSystemSettingsIntent(context))
    }
}
