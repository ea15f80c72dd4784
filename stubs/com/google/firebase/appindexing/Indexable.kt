// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served by
// Maven Central): an indexed item is its url, name, image and the items nested in it.
package com.google.firebase.appindexing

interface Indexable {
    val url: String?
    val name: String?
    val image: String?
    val description: String?
    val keywords: List<String>
    val isPartOf: List<Indexable>
    val hasPart: List<Indexable>
}
