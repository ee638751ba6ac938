package com.elrilix.whitelabel.util

import java.util.UUID

/**
 * A new random key for a record created on this device (sent to the API as client_object_key).
 */
fun uniqueClientKey(): String = UUID.randomUUID().toString()
