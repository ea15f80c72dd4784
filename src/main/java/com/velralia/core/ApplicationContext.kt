package com.velralia.core

import android.content.Context
import android.content.ContextWrapper

/**
 * The application [Context] under its own type, so bindings and constructors can ask for the
 * long-lived context rather than an activity. Wrapping a context that is already an
 * ApplicationContext gives the same application context again.
 */
class ApplicationContext(context: Context) : ContextWrapper(context.applicationContext ?: context)
