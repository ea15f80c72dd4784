// Stand-in for Firebase ML's custom model options (not served by Maven Central): which registered
// local and remote model an interpreter runs; see FirebaseModelInterpreter.
package com.google.firebase.ml.custom

class FirebaseModelOptions private constructor(val localModelName: String?, val remoteModelName: String?) {

    class Builder {
        private var localModelName: String? = null
        private var remoteModelName: String? = null

        fun setLocalModelName(name: String): Builder = apply { localModelName = name }

        fun setRemoteModelName(name: String): Builder = apply { remoteModelName = name }

        fun build(): FirebaseModelOptions = FirebaseModelOptions(localModelName, remoteModelName)
    }
}
