/*
 * Builds ACTION_SEND email intents with subject and body extras and wraps them in IntentMessage,
 * together with an error title and message. The string and Spanned overloads differ only in MIME
 * type and URI. The Spanned overload passes the body as a CharSequence, so the spans travel with
 * the extra.
 */
package com.elrilix.whitelabel.extensions

import android.content.Intent
import android.net.Uri
import android.text.Spanned

import com.elrilix.whitelabel.viewmodel.IntentMessage
import com.elrilix.whitelabel.viewmodel.ViewModel

fun ViewModel.emailIntent(subject:String,body:String):Intent{
    val email = Intent(Intent.ACTION_SEND)
    // The message/rfc822 MIME type aims the send at email-capable apps.
    email.type = "message/rfc822"
    email.putExtra(Intent.EXTRA_SUBJECT, subject)
    email.putExtra(Intent.EXTRA_TEXT, body)
    return email
}

/**
 * The Spanned argument selects the text/html overload of emailIntent.
 */
fun ViewModel.emailIntentMessageSpanned(subject:String, body: Spanned):IntentMessage{
    return emailIntentMessage(emailIntent(subject, body))
}

fun ViewModel.emailIntent(subject: String, body: Spanned): Intent {
    val email = Intent(Intent.ACTION_SEND, Uri.parse("mailto:"))
    email.type = "text/html"
    email.putExtra(Intent.EXTRA_SUBJECT, subject)
    email.putExtra(Intent.EXTRA_TEXT, body)
    return email
}

fun ViewModel.emailIntentMessage(subject:String,body:String): IntentMessage {
    return emailIntentMessage(emailIntent(subject,body))
}

/**
 * Default error strings are used when no email client can handle the intent.
 */
fun ViewModel.emailIntentMessage(intent: Intent, errorTitle:String="Can't send email",errorMessage:String="It appears there are no email clients installed."):IntentMessage{
    return IntentMessage(intent,errorTitle,errorMessage)
}
