/*
 * Adds TLS 1.2 to OkHttp connections on Android SDK 23 and below. enableTls12 builds a TLS 1.2
 * SSLContext backed by the platform's default X509 trust manager and installs it on the builder,
 * wrapped in SSLSocketFactoryCompat. Every createSocket override delegates first and then passes
 * the socket through patchForTls12, which adds TLS 1.2 to the enabled protocols and enables all
 * supported cipher suites.
 */
package com.velralia.core.network

import android.os.Build

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient
import okhttp3.TlsVersion

import timber.log.Timber

/**
 * Socket factory that enables TLS 1.2 on the sockets created by [delegate].
 */
class SSLSocketFactoryCompat(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    companion object {
        private const val SUPPORTED_SDK = 23

        private val TLS_1_2 = TlsVersion.TLS_1_2.javaName

        /**
         * This trust manager is built once, on first use, and shared by every builder this
         * extension configures. Calling init with a null KeyStore makes the factory use the
         * system's default trust anchors.
         */
        private val trustManager: X509TrustManager by lazy {
            val trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .also { it.init(null as KeyStore?) }
            // first throws if no X509TrustManager exists. The lazy value is first read inside the
            // try in enableTls12, so that catch handles the failure.
            val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager }
            return@lazy trustManager as X509TrustManager
        }

        fun OkHttpClient.Builder.enableTls12(): OkHttpClient.Builder =
            apply {
                if (Build.VERSION.SDK_INT <= SUPPORTED_SDK) {
                    try {
                        val sslContext = SSLContext.getInstance(TLS_1_2).apply {
                            init(null, arrayOf<TrustManager>(trustManager), null)
                        }
                        sslSocketFactory(SSLSocketFactoryCompat(sslContext.socketFactory), trustManager)
                    } catch (exc: Exception) {
                        Timber.e(exc, "Error while setting TLS 1.2 compatibility")
                    }
                }
            }
    }

    private fun patchForTls12(socket: Socket): Socket =
        if (socket is SSLSocket) {
            socket.apply {
                // plus appends to the current arrays rather than replacing them, so the protocols
                // and suites that were already enabled stay enabled.
                enabledProtocols = enabledProtocols.plus(TLS_1_2)
                enabledCipherSuites = enabledCipherSuites.plus(delegate.supportedCipherSuites)
            }
        } else socket

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        patchForTls12(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket =
        patchForTls12(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        patchForTls12(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket =
        patchForTls12(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        patchForTls12(delegate.createSocket(address, port, localAddress, localPort))
}
