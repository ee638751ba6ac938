/*
 * Exercises uploads through the app's own SyncManager and PostDataManager against a local Backend
 * on port 8787 that is built from SEED. The first test logs in through the network service and
 * stores a dirty lesson through the metadata helper. It then asks for the lesson's post and polls
 * the database, idling the main looper, until the row has a server id and no dirty time. The
 * second test calls the answer handler for a report field directly, after the stored row has
 * changed, and checks that the answer's id lands while the edit stays.
 */
package com.elrilix.whitelabel.syncmanager

import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.dagger.DbModule
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.model.ReportField
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * One upload round through the app's SyncManager (and so its PostDataManager) against the backend
 * stand-in: a dirty lesson goes up, the backend stores it, and the local row gets the server id and
 * is clean again. A report field edited while its post is out keeps the server's id and its edit.
 */
@RunWith(RobolectricTestRunner::class)
class PostDataManagerUploadTest {

    /**
     * Started when the test instance is built and stopped after each test, so each test gets a
     * fresh backend on the same port.
     */
    private val backend = Backend(JsonParser.parseString(SEED).asJsonObject, 8787).start()

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun dirtyLessonIsPostedAndGetsServerId() {
        val app = RuntimeEnvironment.getApplication() as App
        // Firebase is initialised only when no app exists yet, because initialising the default
        // app twice throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        val syncManager = app.syncManager
        val db = syncManager.db

        // Log in as LoginViewModel does: token, then the user, both kept in the AccountManager.
        val token = syncManager.service.getToken("alice", "site-safety-1").toBlocking().first().token
        val user = syncManager.service.getUser(token).toBlocking().first()
        // The token, user and client settings are set in the AccountManager before the post; the
        // posted lesson is checked below for this user's id.
        app.accountManager.token = token
        app.accountManager.user = user
        app.accountManager.clientSettings = user.client.clientSettings

        // The row is stored through the metadata helper; the post's fieldmeta, checked below, has
        // an entry for description.
        val metadataHelper = DbModule().provideDbMetadataHelper(db, syncManager.sharedPrefs, app.accountManager)
        val saved = Lesson(
            null, null, null, dirtyAt = System.currentTimeMillis(), type = LessonType.PROJECT,
            category = LessonCategory.POLICY, priority = 7, description = "Scaffold boards left loose",
            lat = 47.6, lng = -122.3, clientObjectKey = "NWB-L-1"
        )
        // insertedId is the local key. The row read back by that key is what the upload is handed.
        val localId = metadataHelper.putBlocking(saved).insertedId()!!
        val dirty = db.getBlocking(Lesson::class.java, LessonTable.idQuery(localId))!!

        syncManager.postLessons(listOf(dirty))

        // Polls for up to 75 seconds. Each pass idles the main looper so work posted to it runs,
        // then rereads the row. The loop stops once the row has an id and no dirtyAt; on timeout
        // it falls through and the asserts below fail.
        val end = System.currentTimeMillis() + 75_000
        var row = dirty
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            row = db.getBlocking(Lesson::class.java, LessonTable.idQuery(localId))!!
            if (row.id != null && row.dirtyAt == null) break
            Thread.sleep(100)
        }

        val posted = backend.collection("lessons").single()
        assertEquals("Scaffold boards left loose", posted.get("description").asString)
        assertEquals(7, posted.get("priority").asInt)
        // The enum values go up in lower case, and lng is posted under the key lon.
        assertEquals("project", posted.get("type").asString)
        assertEquals("policy", posted.get("category").asString)
        assertEquals("NWB-L-1", posted.get("client_object_key").asString)
        assertEquals(47.6, posted.get("lat").asDouble, 0.0)
        assertEquals(-122.3, posted.get("lon").asDouble, 0.0)
        // application is the app id from the string resources, read as a number.
        assertEquals(app.getString(R.string.app_id).toLong(), posted.get("application").asLong)
        assertEquals(user.id, posted.get("user").asLong)
        assertNotNull(posted.get("fieldmeta")?.asJsonObject?.get("description"))

        // The row is still found by its local key, and it now carries the server's id.
        assertEquals(posted.get("id").asLong, row.id)
        assertNull("row still dirty", row.dirtyAt)
        assertNotNull(row.updatedAt)
        assertEquals("Scaffold boards left loose", row.description)
    }

    @Test
    fun reportFieldEditedWhileItsPostIsOutKeepsTheServerIdAndStaysDirty() {
        val app = RuntimeEnvironment.getApplication() as App
        val syncManager = app.syncManager
        val db = syncManager.db
        // A field that is not yet on the server, stored with no id.
        val localId = db.putBlocking(ReportField(null, null, 1_000L, 1L, null, 1L, 8L, 0L, "Bob", null, null, null)).insertedId()!!
        val sent = db.getBlocking(ReportField::class.java, ReportFieldTable.idQuery(localId))!!
        // Edited (an attachment's upload marks its field dirty) before the server answers the post.
        db.putBlocking(sent.copy(dirtyAt = 2_000L, text = "Bob Miller"))

        // The answer holds the sent row with server id 41. The stored row was changed after
        // sending (dirtyAt moved to 2000, new text). It must therefore take id 41 and keep its
        // dirty time and text, so it goes up again as an update of 41.
        PostDataManager(syncManager).updateReportFields(sent, sent.copy(id = 41L)).toBlocking().first()

        val row = db.getBlocking(ReportField::class.java, ReportFieldTable.idQuery(localId))!!
        assertEquals("sent again as an update, not as a second field", 41L, row.id)
        assertEquals(2_000L, row.dirtyAt)
        assertEquals("Bob Miller", row.text)
    }

    companion object {
        /**
         * One active supervisor user whose client carries report settings, plus the update answer.
         */
        private val SEED = """
            {
              "users": [
                {"id": 1, "username": "alice", "password": "site-safety-1", "email": "alice@example.com",
                 "first_name": "Alice", "last_name": "Walker", "role": "user", "company_name": "Northwind Builders",
                 "is_active": true, "is_supervisor": true,
                 "client": {"id": 1, "company": {}, "client_object_key": "NWB",
                            "report_settings": {"wildcard_display": "Crew", "wildcard_active": false, "wildcard_required": false,
                                                "max_questions": 1250, "signature_required": false}}}
              ],
              "update": {"force_update": false}
            }
        """
    }
}
