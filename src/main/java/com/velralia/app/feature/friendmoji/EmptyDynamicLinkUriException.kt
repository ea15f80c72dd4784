package com.velralia.app.feature.friendmoji

/**
 * The dynamic links service made no short link for a face.
 */
class EmptyDynamicLinkUriException : Exception("Dynamic link service returned no link")
