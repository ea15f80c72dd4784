// Stand-in for Firebase ML's local (asset) model description (not served by Maven Central); see
// FirebaseModelManager.
package com.google.firebase.ml.common.modeldownload

class FirebaseLocalModel private constructor(val modelName: String, val assetFilePath: String?) {

    class Builder(private val modelName: String) {
        private var assetFilePath: String? = null

        fun setAssetFilePath(assetFilePath: String): Builder = apply { this.assetFilePath = assetFilePath }

        fun build(): FirebaseLocalModel = FirebaseLocalModel(modelName, assetFilePath)
    }
}
