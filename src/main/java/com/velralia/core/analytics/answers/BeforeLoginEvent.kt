/*
 * An Answers custom event named "Before Login", with no attributes.
 */
package com.velralia.core.analytics.answers

import com.crashlytics.android.answers.CustomEvent

class BeforeLoginEvent : CustomEvent("Before Login")
