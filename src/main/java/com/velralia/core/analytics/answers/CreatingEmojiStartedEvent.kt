/*
 * An Answers custom event named "Creating Emoji Started", with no attributes.
 */
package com.velralia.core.analytics.answers

import com.crashlytics.android.answers.CustomEvent

class CreatingEmojiStartedEvent : CustomEvent("Creating Emoji Started")
