/*
 * Plays one run as a single Robolectric test. The step and seed paths come from system properties,
 * and the backend starts on port 8787 from the seed. A Device gets the seed's address book and
 * plays the steps, and then the final screen is printed. finally stops the backend even when a
 * step fails.
 */
package start

import backend.Backend
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the real App and MainActivity under Robolectric against the backend stand-in and plays
 * the user, the device and the other apps ([Device]) from a step file (see README).
 *   mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps=FILE -Dstart.seed=FILE
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Start {

    @Test
    fun run() {
        val steps = File(System.getProperty("start.steps") ?: error("-Dstart.steps=FILE is needed"))
        val seed = File(System.getProperty("start.seed") ?: error("-Dstart.seed=FILE is needed"))
        val backend = Backend.fromFile(seed, 8787).start()
        try {
            val book = JsonParser.parseString(seed.readText()).asJsonObject.getAsJsonArray("address_book")
            // Each entry needs name and email strings, and a seed without address_book gives an
            // empty list.
            val device = Device(book?.map { it.asJsonObject.let { c -> c.get("name").asString to c.get("email").asString } }.orEmpty())
            device.steps(steps.readText())
            println("== screen at the end ==")
            println(device.screen())
        } finally {
            backend.stop()
        }
    }
}
