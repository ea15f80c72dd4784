/*
 * Pairs each store constant with a lowercase string equal to its name.
 */
package com.velralia.mira

enum class MiraStore(val value: String) {
    APPLE("apple"),
    GOOGLE("google"),
    HUAWEI("huawei"),
    SOLANA("solana")
}
