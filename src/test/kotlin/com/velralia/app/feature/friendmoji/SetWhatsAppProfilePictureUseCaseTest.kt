/*
 * Builds SetWhatsAppProfilePictureUseCase directly, without the container, from the application
 * context, a file provider authority, a fixed user agent and an IntentService. It then asks the
 * backend for a face made from a generated PNG. The face's icon_url goes into the FaceData that
 * the use case receives. The test reads the first StartActivity event from that same
 * IntentService. It checks the intent goes to WhatsApp with a content URI under the given
 * authority, and that the URI's last segment names a PNG file under the face image path.
 */
package com.velralia.app.feature.friendmoji

import android.content.Intent
import com.velralia.backend.BackendStandIn
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.core.data.FaceData
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.utils.PathUtils
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The face picker's "set as WhatsApp profile picture": the face icon from the backend, handed to WhatsApp. */
@RunWith(RobolectricTestRunner::class)
class SetWhatsAppProfilePictureUseCaseTest {

    /**
     * A new backend is started for each test instance, and tearDown stops it.
     */
    private val backend = BackendStandIn().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun downloadsTheFaceIconAndStartsWhatsAppsSetPictureIntentWithAContentUri() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // The same IntentService is handed to the use case, so its eventsFlow is where the
        // WhatsApp intent appears.
        val serviceIntent = IntentService(StringRepository(context))
        val useCase = SetWhatsAppProfilePictureUseCase(
            ApplicationContext(context),
            "com.velralia.app.fileprovider",
            object : UserAgentRepository { override val userAgent = "test" },
            serviceIntent
        )
        // A face made on the stand-in from a photo (a white square on black); its icon_url is what the face list carries.
        val photo = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply { for (y in 2..5) for (x in 2..5) setRGB(x, y, 0xFFFFFF) }, "png", it) }.toByteArray()
        // With doOutput set, HttpURLConnection sends the raw PNG bytes as a POST body.
        val connection = URL("${backend.baseUrl}/api/generate").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(photo) }
        // Reads faces.kenga from the JSON response; a missing key fails the test at the !!
        // assertion.
        val kenga = Json.parseToJsonElement(connection.inputStream.reader().readText()).jsonObject["faces"]!!.jsonObject["kenga"]!!.jsonObject
        // Only face_id and icon_url come from the response; the remaining FaceData arguments are
        // fixed values.
        val face = FaceData(kenga["face_id"]!!.jsonPrimitive.content, kenga["icon_url"]!!.jsonPrimitive.content, "1", null, 0, true, false, true)

        useCase.setWhatsAppProfilePicture(face)

        // Takes the first event; an event other than StartActivity fails the cast.
        val intent = (serviceIntent.eventsFlow.first() as IntentService.Event.StartActivity).intent
        assertEquals(Intent.ACTION_ATTACH_DATA, intent.action)
        assertEquals("com.whatsapp", intent.`package`)
        // The URI's authority must equal the authority string passed to the use case's
        // constructor.
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.velralia.app.fileprovider", intent.data!!.authority)
        // The URI names the downloaded PNG.
        val file = File(PathUtils.getFaceImagePath(context), intent.data!!.lastPathSegment!!)
        // A PNG file starts with byte 0x89 and then the ASCII "PNG", so bytes 1 to 3 identify the
        // downloaded file.
        assertTrue(file.readBytes().copyOfRange(1, 4).contentEquals("PNG".toByteArray()))
    }
}
