/*
 * Builds the backend's Retrofit service from an OkHttp client (disk cache, timeouts, TLS 1.2,
 * cookie jar), the endpoint repository's base URL and two body converters. The cookie jar ties
 * HTTP cookies to ProfileStorage: a session cookie found in a response is stored, and the stored
 * value goes back on each request. A converter factory that returns null passes the type on, so
 * anything the kotlinx factory declines falls through to Moshi.
 */
package com.velralia.app.network.services

import android.content.Context
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.mirrorMoshi
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.network.SSLSocketFactoryCompat.Companion.enableTls12
import com.velralia.core.network.service.MirrorNetworkService
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializerOrNull
import okhttp3.Cache
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit client of the backend API: OkHttp with the session cookie kept in
 * ProfileStorage, kotlinx.serialization for the @Serializable responses and bodies, Moshi with the
 * generated adapters for the rest, Rx calls.
 */
object MirrorNetworkServiceFactory {

    private const val COOKIE_SESSION = "session"
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, kept under cacheDir/api.
     */
    private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024

    /**
     * The endpoint is read once, while the service is built, so a later change in the repository
     * does not reach a service that was already returned.
     */
    fun mirrorNetworkService(
        context: Context,
        profileStorage: ProfileStorage,
        repositoryApiEndpoint: ApiEndpointRepository
    ): MirrorNetworkService {
        // Connecting may take up to 30 seconds and each read up to 60.
        val httpClient = OkHttpClient.Builder()
            .cache(Cache(File(context.cacheDir, "api"), CACHE_SIZE_BYTES))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .cookieJar(SessionCookieJar(profileStorage))
            .enableTls12()
            .build()

        return Retrofit.Builder()
            .baseUrl(repositoryApiEndpoint.apiEndpoint)
            .client(httpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // Asked first; answers only for types kotlinx.serialization knows.
            .addConverterFactory(SerializationConverterFactory(MirrorJsonFactory.json))
            .addConverterFactory(MoshiConverterFactory.create(mirrorMoshi))
            .build()
            .create(MirrorNetworkService::class.java)
    }

    /**
     * The backend's session cookie, stored as the profile's session token.
     */
    private class SessionCookieJar(private val profileStorage: ProfileStorage) : CookieJar {

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Only the first cookie named "session" is stored and all other cookies are dropped. A
            // response without that cookie leaves the stored token as it was.
            cookies.firstOrNull { it.name == COOKIE_SESSION }?.let { profileStorage.sessionToken = it.value }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // Without a stored token the request goes out with no cookies.
            val sessionToken = profileStorage.sessionToken ?: return emptyList()
            // The cookie is built anew for every request, made host-only for the request's own
            // host, so it matches whatever host the base URL points to.
            return listOf(Cookie.Builder().name(COOKIE_SESSION).value(sessionToken).hostOnlyDomain(url.host).build())
        }
    }

    private class SerializationConverterFactory(private val json: Json) : Converter.Factory() {

        /**
         * The content type given to every request body this factory encodes.
         */
        private val mediaType = "application/json; charset=UTF-8".toMediaType()

        // Only classes marked @Serializable (and collections of them) go this way.
        private fun serializer(type: Type): KSerializer<Any?>? {
            val rawType = getRawType(type)
            // Either the raw class or one of its direct type arguments must be annotated.
            // List<Foo> with @Serializable Foo passes, but List<List<Foo>> does not, since the raw
            // class of List<Foo> is just List.
            val isSerializable = rawType.isAnnotationPresent(kotlinx.serialization.Serializable::class.java) ||
                    ((type as? java.lang.reflect.ParameterizedType)?.actualTypeArguments?.any {
                        getRawType(it).isAnnotationPresent(kotlinx.serialization.Serializable::class.java)
                    } ?: false)
            // serializerOrNull can still return null for a type it cannot build, and that null
            // also hands the type to Moshi.
            @Suppress("UNCHECKED_CAST")
            return if (isSerializable) serializerOrNull(type) as KSerializer<Any?>? else null
        }

        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            val serializer = serializer(type) ?: return null
            // use closes the body once the whole string is read. A decoding exception propagates
            // out of the converter.
            return Converter<ResponseBody, Any?> { body -> body.use { json.decodeFromString(serializer, it.string()) } }
        }

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? {
            val serializer = serializer(type) ?: return null
            // Encodes with the same Json instance that decodes responses, so both directions share
            // its settings.
            return Converter<Any?, RequestBody> { value -> json.encodeToString(serializer, value).toRequestBody(mediaType) }
        }
    }
}
