/*
 * Reads a user's client settings from its client, returning null when the client has none.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ClientSettings
import com.elrilix.whitelabel.model.User

internal object ClientSettingsMapper : (User) -> ClientSettings? {
    override fun invoke(user: User): ClientSettings? {
        return user.client.clientSettings
    }
}
