package com.elrilix.whitelabel.model

/**
 * Six values, the next size after Quinternion.
 */
data class Sixternion<out A, out B, out C, out D, out E, out F>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F
)
