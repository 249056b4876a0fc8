/*
 * Follows threats from detection to both receivers: the ThreatListener registered on the app and a
 * Flutter engine carrying TalsecPlugin. A threat reported before any plug-in is attached waits in
 * PluginThreatHandler.detectedThreats. It is delivered to Dart once the plug-in is added, and it
 * is delivered ahead of later threats. The test also sends the Dart side's start call and checks
 * that its hash reaches the running settings. Afterwards it unregisters the listener, destroys the
 * engine and shows that a repeated detection reaches neither receiver. reset clears the Talsec
 * singletons after each test.
 */
package com.zallador.freerasp

import android.content.pm.PackageInfo
import com.zallador.TestDevice
import com.zallador.freerasp.handlers.PluginThreatHandler
import com.zallador.talsec.security.FlagKeys
import com.zallador.talsec.security.InstallIdentity
import com.zallador.talsec.security.LockScreenCheck
import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.api.Talsec
import com.zallador.talsec_security.security.api.TalsecConfig
import com.zallador.talsec_security.security.api.ThreatListener
import com.zallador.talsec_security.security.runner.BroadcastNotifier
import com.zallador.talsec_security.security.runner.RunnerSettingsImpl
import com.zallador.talsec_security.security.runner.TalsecRunner
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.DartReplies
import io.flutter.plugin.common.MethodCall
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThreatsTest {
    private val app = TestDevice.prepare()

    @After
    fun reset() {
        TestDevice.resetTalsec()
    }

    @Test
    fun aCheckedThreatReachesTheListenerAndTheDartSide() {
        // One proxy implements both listener interfaces, so every callback lands in this list in
        // the order it arrived, as its method name with its arguments. Returning null is enough
        // because these callbacks return nothing.
        val calls = mutableListOf<Pair<String, List<Any?>?>>()
        val callback = Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(ThreatListener.ThreatDetected::class.java, ThreatListener.DeviceState::class.java)) { _, method, args ->
            calls += method.name to args?.toList(); null
        }
        val listener = ThreatListener(callback as ThreatListener.ThreatDetected, callback as ThreatListener.DeviceState)
        listener.registerListener(app)
        // Nothing has been sent to Dart yet, so the threat is kept in the handler's set as
        // Threat.Debug.
        PluginThreatHandler.onDebuggerDetected() // no plug-in yet: it waits
        assertEquals(setOf(Threat.Debug), PluginThreatHandler.detectedThreats)
        val engine = FlutterEngine(app)
        // Adding the plug-in delivers the waiting Debug threat. That is why Dart receives it
        // before the lock-screen threat below and why the set is empty afterwards.
        engine.plugins.add(TalsecPlugin())
        val dart = engine.dartExecutor.binaryMessenger

        // The lock-screen check as CheckManager builds it; Robolectric's device has no screen lock.
        val notifier = BroadcastNotifier(app, RunnerSettingsImpl(config()).thresholds, null)
        val lockCheck = LockScreenCheck(app, FlagKeys(InstallIdentity(app)).bitmaskStore, notifier)
        lockCheck.start(app)
        TestDevice.idle()
        // Labels are "" on this source: the unlocked device matches dispatch's first branch, root.
        assertEquals(listOf("onRootDetected" to null), calls)
        // Dart gets two messages in order: the Debug threat that was waiting, then
        // PrivilegedAccess for the unlocked device.
        assertEquals(listOf("Debug", "PrivilegedAccess"), dart.received("").map { it.arguments })
        assertTrue(PluginThreatHandler.detectedThreats.isEmpty())

        val apps = arrayListOf(SuspiciousAppInfo(PackageInfo().apply { packageName = "com.example.bad" }, "blocklist"))
        // The notifier passes the list itself to the listener. onMalwareDetected's only argument
        // is therefore that list, holding this single package.
        notifier.reportSuspiciousApps("", apps)
        TestDevice.idle()
        assertEquals("onMalwareDetected", calls.last().first)
        assertEquals("com.example.bad", (calls.last().second!![0] as List<*>).map { (it as SuspiciousAppInfo).packageInfo.packageName }.single())

        val replies = DartReplies()
        // These are the same nine positional values as config() below, with "hash" as the only
        // signing hash and production off.
        val args = listOf(app.packageName, listOf("hash"), null, null, false, null, null, null, null)
        assertTrue(dart.send("", MethodCall("", args), replies))
        assertEquals(listOf(true), replies)
        // The reply true and this hash inside the runner's integrity settings show that the Dart
        // call started a runner from these arguments.
        assertEquals(listOf("hash"), TalsecRunner.instance.securityRunner.scanner.integrityCheck.settings.appIdentity.signingCertificateHashes.toList())

        listener.unregisterListener(app)
        engine.destroy()
        // With the listener unregistered and the engine gone, this second unlocked-device report
        // adds nothing. The calls stay at the root and malware callbacks, Dart still has two
        // messages, and no threat is kept for a later plug-in.
        lockCheck.start(app)
        TestDevice.idle()
        assertEquals(2, calls.size)
        assertEquals(2, dart.received("").size)
        assertTrue(PluginThreatHandler.detectedThreats.isEmpty())
    }

    private fun config() = TalsecConfig(app.packageName, arrayOf(), null, null, false, null, null, null, null)
}
