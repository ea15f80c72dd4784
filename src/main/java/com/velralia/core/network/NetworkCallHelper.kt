/*
 * Wraps Rx Single network calls so they subscribe on the io scheduler, turn a response whose isOk
 * is false into an error, and log every failure through Timber before passing it downstream.
 */
package com.velralia.core.network

import com.velralia.core.exception.NetworkCallHelperHttp400Exception
import com.velralia.core.exception.NetworkCallHelperHttp500Exception
import com.velralia.core.exception.NetworkCallHelperHttpException
import com.velralia.core.extension.code
import com.velralia.core.network.response.MirrorResponse
import com.velralia.core.utils.ThrowableUtils

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import retrofit2.HttpException

import timber.log.Timber

object NetworkCallHelper {

    @JvmStatic
    fun <T: MirrorResponse> callSingle(call: Single<T>) : Single<T> {
        return call
            .subscribeOn(Schedulers.io())
            .doOnSuccess { doOnSuccess(it) }
            .doOnError { doOnError(it) }
    }

    private fun doOnSuccess(response: MirrorResponse) {
        // Throwing inside doOnSuccess makes the Single emit this throwable as an error instead of
        // the value. The later doOnError in the chain then logs it as well.
        if (!response.isOk) throw ThrowableUtils.createThrowableFromMirrorResponse(response)
    }

    private fun doOnError(throwable: Throwable) {
        // HTTP failures are logged as a status-specific wrapper exception (400, 500 or any other
        // code), while the original throwable still reaches subscribers unchanged.
        if (throwable is HttpException) {
            when(throwable.code) {
                400 -> Timber.e(NetworkCallHelperHttp400Exception(throwable))
                500 -> Timber.e(NetworkCallHelperHttp500Exception(throwable))
                else -> Timber.e(NetworkCallHelperHttpException(throwable))
            }
        } else {
            Timber.e(throwable)
        }
    }
}

/**
 * Same as NetworkCallHelper.callSingle(this).
 */
fun <T : MirrorResponse> Single<T>.callSingle(): Single<T> = NetworkCallHelper.callSingle(this)
