/*
 * Part of the stand-in for the outside servers (see StubServer.kt). A JUnit run listener, named in
 * Surefire's configuration, that starts one [StubServer] per test JVM before any test, points the
 * app's settings at it (oblarex.API_BASE) and sends every https URL the app opens
 * (https://HOST/FILE) to http://127.0.0.1:PORT/HOST/FILE, so the app's own HttpURLConnection code
 * runs unchanged against the stand-in.
 */
package ir.oblarex.stubs

import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class StubHosts : RunListener() {
    override fun testRunStarted(description: Description?) = install()

    companion object {
        const val PORT_PROPERTY = "oblarex.stub.port"

        @JvmStatic
        @Synchronized
        fun install() {
            if (System.getProperty(PORT_PROPERTY) != null) return
            val port = StubServer().start().port
            System.setProperty(PORT_PROPERTY, port.toString())
            System.setProperty("oblarex.API_BASE", "http://127.0.0.1:$port/backend")
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                        URL("http", "127.0.0.1", port, "/" + u.host + u.file).openConnection()
                }
            }
        }
    }
}
