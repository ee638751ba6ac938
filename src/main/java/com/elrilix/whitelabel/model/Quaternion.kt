package com.elrilix.whitelabel.model

/**
 * Four values, the next size after Kotlin's Triple.
 */
data class Quaternion<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
