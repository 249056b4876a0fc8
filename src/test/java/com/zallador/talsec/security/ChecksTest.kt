/*
 * Runs each security check the way the runner does, on the same settings, bitmask store, report
 * sender and notifier that the runner joins together. Results are recorded at four points: the
 * flag values given to LevelListener.addFlag, the levels given to reportLevel, the ThreatListener
 * callback names, and the report entries present when the flag is added. device() rebuilds all of
 * this for each case and clears the recordings. run() starts a check and idles the main looper so
 * posted callbacks land. bit() reads one persisted flag back from the store, so a test can tell
 * which checks keep a flag.
 */
package com.zallador.talsec.security

import android.app.KeyguardManager
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import com.zallador.TestDevice
import com.zallador.talsec.security.FlagKeys.FlagKey
import com.zallador.talsec_security.security.api.TalsecConfig
import com.zallador.talsec_security.security.api.ThreatListener
import com.zallador.talsec_security.security.runner.BroadcastNotifier
import com.zallador.talsec_security.security.runner.EventDispatcher
import com.zallador.talsec_security.security.runner.ReportBuffer
import com.zallador.talsec_security.security.runner.RunnerSettingsImpl
import java.lang.reflect.Proxy
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** Each check run as SecurityRunner/StartupTask run it, on checks built as CheckManager builds them. */
@RunWith(RobolectricTestRunner::class)
class ChecksTest {
    private val app = TestDevice.prepare()
    private val levels = mutableListOf<Int?>() // handed to AppThreatReporter.reportLevel
    private val threats = mutableListOf<String>() // ThreatListener callbacks
    private val bits = mutableListOf<Int>() // LevelListener.addFlag
    private val entries = mutableListOf<String?>() // the report's entries when the check hands its result
    /**
     * The check being run, if it is a ReportBuffer. run() sets it before start because addFlag
     * reads its entries at that moment.
     */
    private var current: ReportBuffer? = null
    private lateinit var settings: RunnerSettingsImpl
    private lateinit var sender: ReportSender
    private lateinit var reporter: BroadcastNotifier
    private lateinit var store: BitmaskStore
    private lateinit var info: CheckConfig

    /**
     * Builds a proxy for interface T that passes each call's method name and arguments to onCall
     * and returns null. It therefore suits only interfaces whose methods return nothing or an
     * object.
     */
    private inline fun <reified T> recording(crossinline onCall: (String, Array<Any?>?) -> Unit): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> onCall(method.name, args); null } as T

    init {
        // The listener is registered once per test instance. device() clears threats, so each case
        // sees only its own callbacks.
        ThreatListener(recording { name, _ -> threats += name }, recording { name, _ -> threats += name }).registerListener(app)
    }

    /** The runner's parts as TalsecRunner and SecurityRunner join them. */
    private fun device(prod: Boolean = true, pkg: String = app.packageName, vararg stores: String) {
        listOf(levels, threats, bits, entries).forEach { it.clear() }
        // The config's signing hash is "hash", and stores are the allowed installer prefixes. prod
        // picks between the production and development thresholds.
        val config = TalsecConfig(pkg, arrayOf("hash"), arrayOf(*stores), null, prod, null, null, null, null)
        settings = RunnerSettingsImpl(config)
        val holder = ComponentHolder(app)
        store = FlagKeys(holder.storage).bitmaskStore
        // Clearing the singleton makes getInstance build a context from this config instead of
        // returning an earlier case's.
        SecurityContext.instance = null
        val context = SecurityContext.getInstance(holder, config, app, settings.appIdentity)
        info = context.appInfo
        // For each addFlag call it records the flag value, then a snapshot of the current check's
        // primary and secondary entries. An entry is kept as its StringField value, or as its
        // class name if it is some other type.
        val listener = recording<EventDispatcher.LevelListener> { name, args ->
            if (name == "addFlag") {
                bits += args!![0] as Int
                current!!.let { it.primaryEntries + it.secondaryEntries }
                    .forEach { entries += (it as? StringField)?.value ?: it.javaClass.simpleName }
            }
        }
        sender = ReportSender(context, EventDispatcher(DeviceSecurityInfo(app), listener), null, settings) { null }
        reporter = object : BroadcastNotifier(app, settings.thresholds, listener) {
            // Each level is recorded before the real notifier handles it, so levels of 0 that end
            // up not reported still show here.
            override fun reportLevel(level: Int?, label: String?) { levels += level; super.reportLevel(level, label) }
        }
    }

    private fun run(check: Checkable) {
        current = check as? ReportBuffer
        check.start(app)
        TestDevice.idle()
    }

    /**
     * Takes the stored byte at the key's index, shifts it right by the key's shift and keeps the
     * low bit. For example, byte 0b00010000 with a shift of 4 gives 1.
     */
    private fun bit(key: FlagKey) = store.bits[key.byteIndex].toInt() shr key.shiftCount and 1
    private fun seen() = listOf(bits.toList(), levels.toList(), threats.toList(), entries.toList())

    @Test
    fun rootCheckStopsAtThePathVariableOnAnyDevice() {
        device()
        val before = store.bits.clone()
        // The outcome is the same for test-keys and release-keys tags, so the throw does not
        // depend on what kind of device it is.
        for (tags in listOf("test-keys", "release-keys")) {
            ShadowBuild.setTags(tags)
            // System.getenv("") (hidden name) is null: NullPointerException before anything is reported.
            val e = assertThrows(NullPointerException::class.java) { run(RootChecker(sender, store, reporter)) }
            assertEquals("checkPathDirectories", e.stackTrace.first { it.className == RootChecker::class.java.name }.methodName)
        }
        // Nothing was flagged, leveled, called back or added, and the store is unchanged. The
        // exception comes before any result is handed on.
        assertEquals(listOf(listOf(), listOf(), listOf(), listOf<Any>()), seen())
        assertArrayEquals(before, store.bits)
        // Run before it: any tags contain "", the file "" is missing; the process and usage services
        // (hidden names) are not found, Natives lists no root APK, no su file is "".
        val check = RootChecker(sender, store, reporter)
        // Each probe is called on its own to show how the ones before the failing step evaluate.
        assertTrue(check.checkTestKeys() && check.checkMissingFile())
        ShadowBuild.setTags(null)
        assertFalse(check.checkTestKeys() || check.checkRunningProcesses(app, false) || check.checkUsageStats(app, false)
                || check.checkRootPackages(app) || check.checkSuFiles() || check.checkWritablePaths())
    }

    @Test
    fun debuggerReportsADebuggableAppInProductionOnly() {
        val flags = app.applicationInfo.flags
        // Three cases as (production, debuggable). Every case adds flag 2. A level is reported
        // only for a debuggable app: 1 in production and 0 in development.
        val seen = listOf(true to false, true to true, false to true).map { (prod, debuggable) ->
            device(prod)
            app.applicationInfo.flags = if (debuggable) flags or FLAG_DEBUGGABLE else flags and FLAG_DEBUGGABLE.inv()
            val before = store.bits.clone()
            run(DebugCheck(sender, store, reporter))
            assertArrayEquals(before, store.bits) // the debugger check keeps no flag
            seen()
        }
        assertEquals(listOf(
            listOf(listOf(2), listOf(), listOf(), listOf()),
            // every threat label is "": ThreatListener takes each for root
            listOf(listOf(2), listOf(1), listOf("onRootDetected"), listOf("")),
            // development mode: level 0, not reported
            listOf(listOf(2), listOf(0), listOf(), listOf(""))), seen)
    }

    @Test
    fun emulatorCheckTakesAPhoneForAnEmulator() {
        // These are the Build values of a physical phone, yet the check below still flags an
        // emulator.
        ShadowBuild.setModel("Pixel 8"); ShadowBuild.setBrand("google"); ShadowBuild.setManufacturer("Google")
        ShadowBuild.setProduct("shiba"); ShadowBuild.setDevice("shiba"); ShadowBuild.setHardware("shiba")
        ShadowBuild.setFingerprint("google/shiba/shiba:15/AP4A.250105.002/12701944:user/release-keys")
        device()
        run(EnvironmentCheck(sender, store, reporter))
        // every marker is "": each Build value contains it
        assertEquals(listOf(listOf(4), listOf(null), listOf("onRootDetected"), List(7) { "" }), seen())
        assertEquals(1, bit(FlagKey.MODULE))
        assertTrue(sender.queue.queue.isEmpty()) // flushed at once to sendPacketNow, which drops it ("" equals "")
    }

    @Test
    fun integrityRejectsEverySignatureAsTheDigestNameIsHidden() {
        // The signature is rejected both when the config names this app and when it names another
        // package. The app's real package name appears in the entries only when the config names a
        // different one.
        for (pkg in listOf(app.packageName, "com.other.app")) {
            device(pkg = pkg)
            run(SignatureVerifier(sender, store, reporter, info, settings))
            assertEquals(listOf(listOf(16), listOf(null), listOf("onRootDetected")), seen().take(3))
            assertEquals(1, bit(FlagKey.DEBUG_STATE))
            assertEquals(pkg != app.packageName, app.packageName in entries)
        }
        // The digest failure reaches callers as a CheckException that wraps
        // NoSuchAlgorithmException.
        val e = assertThrows(CheckException::class.java) { SignatureVerifier.computeDigest(ByteArray(1)) }
        assertTrue(e.cause is NoSuchAlgorithmException)
    }

    @Test
    fun installSourceFlagsAStoreOutsideTheAllowedOnes() {
        // no installer (sideloaded): Natives finds no store to refuse
        for ((installer, flagged) in listOf("com.allowed.store" to false, "org.other.store" to true, null to false)) {
            // The same value is set as both the initiating and the installing package.
            shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, installer, installer)
            device(stores = arrayOf("com.allowed"))
            run(PathCheck(sender, store, reporter, info))
            // Flag 32 is added in every case; only the flagged installer gets a level.
            assertEquals(listOf(32), bits)
            assertEquals(if (flagged) listOf(null) else listOf<Int?>(), levels)
            assertEquals(flagged, installer != null && installer in entries)
            assertEquals(1, bit(FlagKey.DETECTION)) // any installer starts with the hidden store prefix ""
        }
    }

    @Test
    fun keystoreCheckFindsNoSecureHardwareAsTheStoreTypeIsHidden() {
        device()
        run(StatusCheck(sender, store, reporter))
        // That gives flag 8, a null level, the root callback and one empty entry. The STORAGE bit
        // is also kept in the store.
        assertEquals(listOf(listOf(8), listOf(null), listOf("onRootDetected"), listOf("")), seen())
        assertEquals(1, bit(FlagKey.STORAGE))
        // KeyStore.getInstance(""): the store does not open, so StartupTask has no key handler
        assertTrue(assertThrows(ProcessException::class.java) { KeyStoreFactory.createForDevice() }.cause is KeyStoreException)
        // With no key handler, StartupTask has nothing to run the key check against.
        assertNull(StartupTask(null, app).keyHandler)
        // an opened store would be refused by the handler: its provider name is ""
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
        // This uses the platform's default store type and loads it empty, so the store opens. The
        // empty provider name alone causes the rejection.
        assertThrows(IllegalArgumentException::class.java) { KeyStoreFactory.createModern("", keyStore) }
    }

    @Test
    fun obfuscationCheckNeverFlagsAsTheProbedClassIsHidden() {
        device()
        // This check takes no bitmask store, so it keeps no flag. It adds 64 with no level and no
        // callback.
        run(ReflectiveCheck(sender, reporter)) // Class.forName("") fails on any app
        assertEquals(listOf(listOf(64), listOf(), listOf(), listOf<Any>()), seen())
    }

    @Test
    fun passcodeCheckReportsAnUnlockedDevice() {
        // A secure device sets the FLAG_CHECK bit and reports nothing. An unlocked device clears
        // the bit, reports level 1 and comes through as the root callback.
        for (secure in listOf(true, false)) {
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(secure)
            device()
            run(LockScreenCheck(app, store, reporter))
            assertEquals(if (secure) 1 else 0, bit(FlagKey.FLAG_CHECK))
            assertEquals(if (secure) listOf() else listOf(1), levels)
            assertEquals(if (secure) listOf() else listOf("onRootDetected"), threats)
        }
    }
}
