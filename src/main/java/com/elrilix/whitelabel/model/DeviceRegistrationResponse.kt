package com.elrilix.whitelabel.model

/**
 * The server's answer to a push-message device registration; the app reads nothing from it.
 */
class DeviceRegistrationResponse
