package com.elrilix.whitelabel.viewmodel

import android.content.Intent

/**
 * An intent for the view to start, with the dialog text shown when no app can handle it.
 */
data class IntentMessage(val intent: Intent, val titleForError: String, val messageForError: String)
