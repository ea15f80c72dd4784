/*
 * Opens a chooser to compose an email to one address with a subject and body, optionally attaching
 * a file.
 */
package com.velralia.core

import android.content.ClipData
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri

class SendEmailUseCase(private val context: ApplicationContext) {

    fun sendEmail(email: String, subject: String, message: String, attachment: Uri? = null) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        // With an attachment, ACTION_SEND carries the stream and the mailto selector limits
        // matches to email apps. ClipData plus the read grant let the chosen app open the URI.
        if (attachment != null) {
            intent.action = Intent.ACTION_SEND
            intent.data = null
            intent.selector = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_STREAM, attachment)
            intent.clipData = ClipData.newRawUri("output.tar.gz", attachment)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)

        val chooser = Intent.createChooser(intent, subject)
        // The chooser is started from an application context outside any task, so it needs
        // NEW_TASK itself.
        chooser.addFlags(FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

}
