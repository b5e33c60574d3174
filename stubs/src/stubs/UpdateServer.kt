/*
 * Stand-in for SplitTrip's update server (https://updates.example), used by the tests. The real
 * server can't be reached from here, so this one answers the two requests AppUpdater makes, over
 * HTTPS on 127.0.0.1:443, with AppUpdater's URLs left untouched:
 *
 *   GET /version.json   {"versionCode": N, "versionName": "...", "apkUrl": "https://updates.example/SplitTrip.apk"}
 *                       with N and the name passed to start()
 *   GET /SplitTrip.apk  a few placeholder bytes (not a real APK)
 *
 * The JVM that calls AppUpdater is pointed here by system properties alone, with paths relative
 * to the project root:
 *
 *   -Djdk.net.hosts.file=stubs/update-server/hosts
 *       Maps updates.example and localhost to 127.0.0.1. While set, this file is the JVM's only
 *       name lookup, so no other host name resolves.
 *   -Djavax.net.ssl.trustStore=stubs/update-server/truststore.p12
 *   -Djavax.net.ssl.trustStorePassword=changeit
 *   -Djavax.net.ssl.trustStoreType=PKCS12
 *       Trusts only this server's self-signed certificate, in place of the JDK's default CAs.
 *
 * Files in stubs/update-server/, generated once and committed:
 *
 *   server.p12      key pair and self-signed certificate (CN=updates.example, SAN dns:updates.example,
 *                   36500 days), read by start(); password changeit
 *   truststore.p12  that certificate alone, for the client JVM; password changeit
 *   hosts           the hosts file above
 *
 * made with:
 *
 *   keytool -genkeypair -alias updates.example -keyalg RSA -keysize 2048 -validity 36500 \
 *     -dname "CN=updates.example" -ext "SAN=dns:updates.example" \
 *     -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
 *   keytool -exportcert -alias updates.example -keystore server.p12 -storepass changeit \
 *     -rfc -file updates.example.crt
 *   keytool -importcert -noprompt -alias updates.example -file updates.example.crt \
 *     -storetype PKCS12 -keystore truststore.p12 -storepass changeit
 *
 * Port 443 is below 1024, so binding it needs root or CAP_NET_BIND_SERVICE.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object UpdateServer {

    /** Read relative to the working directory, which is the project root under Maven. */
    const val KEYSTORE = "stubs/update-server/server.p12"
    private const val PASSWORD = "changeit"
    const val APK_URL = "https://updates.example/SplitTrip.apk"

    /** Served as /SplitTrip.apk: a zip signature and a marker, enough for a download to succeed. */
    val APK_BYTES: ByteArray = byteArrayOf(0x50, 0x4B, 0x03, 0x04) + "SplitTrip stub".toByteArray()

    private var server: HttpsServer? = null

    /**
     * Starts serving on 127.0.0.1:443, advertising [versionCode] and [versionName] in
     * version.json. A server already running is stopped first, so a test can change the version.
     */
    @Synchronized
    fun start(versionCode: Int, versionName: String) {
        stop()
        val json = """{"versionCode": $versionCode, "versionName": "$versionName", "apkUrl": "$APK_URL"}"""
        val s = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        s.httpsConfigurator = HttpsConfigurator(sslContext())
        s.createContext("/") { ex ->
            when (ex.requestURI.path) {
                "/version.json" -> reply(ex, 200, "application/json", json.toByteArray())
                "/SplitTrip.apk" -> reply(ex, 200, "application/vnd.android.package-archive", APK_BYTES)
                else -> reply(ex, 404, "text/plain", "Not found".toByteArray())
            }
        }
        s.start()
        server = s
    }

    /** Stops the server if it is running; safe to call at any time. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun sslContext(): SSLContext {
        val ks = KeyStore.getInstance("PKCS12")
        File(KEYSTORE).inputStream().use { ks.load(it, PASSWORD.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(ks, PASSWORD.toCharArray())
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }

    private fun reply(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
