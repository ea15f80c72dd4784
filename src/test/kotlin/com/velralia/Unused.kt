package com.velralia

import java.lang.reflect.Proxy

/** An interface whose members the paths a test drives never call (any call but equals/hashCode/toString throws). */
inline fun <reified T> unused(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
    when (method.name) {
        "equals" -> proxy === args[0]
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> T::class.java.simpleName
        else -> throw UnsupportedOperationException(method.name)
    }
} as T
