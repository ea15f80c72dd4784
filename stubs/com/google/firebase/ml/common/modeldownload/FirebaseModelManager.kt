// Stand-in for the model registry of Firebase ML custom models (firebase-ml-model-interpreter, not
// served by Maven Central): a device-bound ML service. Models are only registered by name here;
// nothing is downloaded, and the interpreter stand-in computes its outputs from its inputs.
package com.google.firebase.ml.common.modeldownload

class FirebaseModelManager private constructor() {

    private val localModels = mutableMapOf<String, FirebaseLocalModel>()
    private val remoteModels = mutableMapOf<String, FirebaseRemoteModel>()

    fun registerLocalModel(model: FirebaseLocalModel): Boolean =
        localModels.put(model.modelName, model) == null

    fun registerRemoteModel(model: FirebaseRemoteModel): Boolean =
        remoteModels.put(model.modelName, model) == null

    fun isRegistered(modelName: String): Boolean =
        modelName in localModels || modelName in remoteModels

    companion object {
        private val instance = FirebaseModelManager()

        @JvmStatic
        fun getInstance(): FirebaseModelManager = instance
    }
}
