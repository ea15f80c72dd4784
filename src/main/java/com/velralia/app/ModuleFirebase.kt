/*
 * Registers Firebase services and two on-device ML interpreters with a Kodein builder, each as a
 * lazily created singleton. A single download-conditions binding is shared by both remote models,
 * so any change to it applies to the face and action-unit models alike. Each interpreter binding
 * resolves the model manager from the same container. It then registers a bundled asset model and
 * an updatable remote model, and builds the interpreter from their names.
 */
package com.velralia.app

import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ml.common.modeldownload.FirebaseLocalModel
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager
import com.google.firebase.ml.common.modeldownload.FirebaseRemoteModel
import com.google.firebase.ml.custom.FirebaseModelInterpreter
import com.google.firebase.ml.custom.FirebaseModelOptions
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Used as a Kodein module body: each call adds all of the bindings below to the given builder.
 */
internal class ModuleFirebase : (Kodein.Builder) -> Unit {
    override fun invoke(builder: Kodein.Builder) {
        builder.bind<FirebaseDynamicLinks>() with builder.singleton {
            FirebaseDynamicLinks.getInstance()
        }

        builder.bind<FirebaseModelManager>() with builder.singleton {
            FirebaseModelManager.getInstance()
        }

        builder.bind<FirebaseCrashlytics>() with builder.singleton {
            FirebaseCrashlytics.getInstance()
        }

        // Built once and resolved by both remote models for their first download and their
        // updates, so every model download waits for Wi‑Fi.
        builder.bind<FirebaseModelDownloadConditions>() with builder.singleton {
            FirebaseModelDownloadConditions.Builder()
                .requireWifi()
                .apply {
                    // Charging and idle requirements apply only on API 24 and above, so on an API
                    // 23 device the conditions reduce to Wi‑Fi alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireCharging()
                        requireDeviceIdle()
                    }
                }
                .build()
        }

        // Because this is a singleton, the registration below runs once, on the first request for
        // the interpreter tagged face-detector, not when the module is installed.
        builder.bind<FirebaseModelInterpreter>(tag = "face-detector") with builder.singleton {
            instance<FirebaseModelManager>()
                .run {
                    // Registers the bundled asset under a local name that must match
                    // setLocalModelName below, or the options will not find it.
                    registerLocalModel(
                        FirebaseLocalModel.Builder("face-detector-local")
                            .setAssetFilePath("mobv2-detector-600k_angles-mse-178-122-106_alpha0.5_228x171_aug_argmax.tflite")
                            .build()
                    )

                    registerRemoteModel(
                        FirebaseRemoteModel.Builder("face-detector")
                            .enableModelUpdates(true)
                            .setInitialDownloadConditions(instance())
                            .setUpdatesDownloadConditions(instance())
                            .build()
                    )

                    // The options refer to the models only by name, so both registrations above
                    // must happen before the interpreter is created.
                    val modelOptions = FirebaseModelOptions.Builder()
                        .setLocalModelName("face-detector-local")
                        .setRemoteModelName("face-detector")
                        .build()

                    // The !! turns a null interpreter into a NullPointerException when this
                    // binding is first resolved.
                    FirebaseModelInterpreter.getInstance(modelOptions)!!
                }
        }

        // Follows the same steps as the face-detector binding with its own asset and model names,
        // so each tag resolves to a separate interpreter.
        builder.bind<FirebaseModelInterpreter>(tag = "action-units-detector") with builder.singleton {
            instance<FirebaseModelManager>()
                .run {
                    registerLocalModel(
                        FirebaseLocalModel.Builder("action-units-detector-local")
                            .setAssetFilePath("mobilenet_v2_keras_29-07-19.tflite")
                            .build()
                    )

                    registerRemoteModel(
                        FirebaseRemoteModel.Builder("action-units-detector")
                            .enableModelUpdates(true)
                            .setInitialDownloadConditions(instance())
                            .setUpdatesDownloadConditions(instance())
                            .build()
                    )

                    val modelOptions = FirebaseModelOptions.Builder()
                        .setLocalModelName("action-units-detector-local")
                        .setRemoteModelName("action-units-detector")
                        .build()

                    FirebaseModelInterpreter.getInstance(modelOptions)!!
                }
        }

        // Binds, under this tag, whatever registerRemoteModel returns for the FirebaseRemoteModel
        // resolved with the same tag; the bound type is inferred from that return value.
        builder.bind(tag = "face-detector") from builder.singleton {
            instance<FirebaseModelManager>()
                .run {
                    registerRemoteModel(instance<FirebaseRemoteModel>(tag = "face-detector"))
                }
        }

        builder.bind(tag = "action-units-detector") from builder.singleton {
            instance<FirebaseModelManager>()
                .run {
                    registerRemoteModel(instance<FirebaseRemoteModel>(tag = "action-units-detector"))
                }
        }
    }
}
