// Stand-in for the Selnodex subscription SDK (com.selnodex, not served by Maven Central): the error
// its calls report.
package com.selnodex.errors

class SelnodexError(message: String) : Exception(message)
