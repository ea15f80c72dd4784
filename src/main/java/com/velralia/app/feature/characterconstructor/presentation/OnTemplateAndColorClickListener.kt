package com.velralia.app.feature.characterconstructor.presentation

/**
 * For pages that show both templates and colours.
 */
interface OnTemplateAndColorClickListener : OnTemplateClickListener, OnColorClickListener
