/*
 * Defines two Kodein modules: one builds a singleton analytics configuration from Amplitude,
 * OneSignal, Firebase, Yandex Metrica and PostHog senders and hands it to a singleton Mira, and
 * the other opens the Room MirrorDatabase once with its migrations. Each instance() call resolves
 * from the same container, so Context, FirebaseAnalytics and the sender types must be bound there
 * too.
 */
package com.velralia.app

import android.content.Context
import androidx.room.Room
import com.velralia.app.analytics.YandexMetricaSender
import com.velralia.core.analytics.mira.FirebaseSender
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val moduleMira = Kodein.Module("moduleMira") {
    bind<MiraConfiguration>() with singleton {
        MiraConfiguration.Builder(
            amplitudeSender = instance(),
            oneSignalSender = instance(),
        )
            .setFirebaseSender(
                firebaseSender = FirebaseSender(
                    firebaseAnalytics = instance()
                )
            )
            .setYandexMetricaSender(
                yandexMetricaSender = YandexMetricaSender()
            )
            .setPostHogSender(
                postHogSender = instance()
            )
            .build()
    }
    // The configuration is injected from the singleton above, so Mira and any other consumer share
    // one configuration.
    bind<Mira>() with singleton {
        Mira(
            configuration = instance()
        )
    }
}

val moduleMirrorDatabase = Kodein.Module("moduleMirrorDatabase") {
    bind<MirrorDatabase>() with singleton {
        Room.databaseBuilder(
            instance<Context>(),
            MirrorDatabase::class.java,
            MirrorDatabase.NAME,
        ).apply {
            val migrations = MirrorDatabase.createMigrationsArray(instance<Context>())
            addMigrations(*migrations)

            // Only development builds drop and recreate the database when the stored schema is
            // newer than this code, instead of Room throwing.
            if (DevelopmentUtils.isDevelopmentBuild) {
                fallbackToDestructiveMigrationOnDowngrade()
            }
        }.build()
    }
}
