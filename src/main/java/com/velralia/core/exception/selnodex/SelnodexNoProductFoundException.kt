package com.velralia.core.exception.selnodex

/**
 * Extends Exception directly, so catching SelnodexException misses it; sku "abc" gives "No product
 * found with sku: 'abc'."
 */
class SelnodexNoProductFoundException(sku: String) : Exception("No product found with sku: '$sku'.")
