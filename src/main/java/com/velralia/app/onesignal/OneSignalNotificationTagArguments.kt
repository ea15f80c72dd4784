/*
 * Holds the tag argument's string value: TagName is "tag_name".
 */
package com.velralia.app.onesignal

enum class OneSignalNotificationTagArguments(val value: String) {
    TagName("tag_name")
}
