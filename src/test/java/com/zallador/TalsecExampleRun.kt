package com.zallador

import com.zallador.talsec.security.AppInfoProvider
import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.api.Talsec
import com.zallador.talsec_security.security.api.TalsecConfig
import com.zallador.talsec_security.security.api.ThreatListener
import com.zallador.talsec_security.security.runner.TalsecRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The library as an app uses it, on Robolectric: a config, a listener printing each callback, start, a
 * few seconds of checks, the flag bytes, stop. Run: mvn -B -q test -Dtest=TalsecExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class TalsecExampleRun {
    @Test
    fun run() {
        val app = TestDevice.prepare() // a signed app, as installed on a device
        val config = TalsecConfig(
            app.packageName, arrayOf(AppInfoProvider.getCertificateHash(app)), arrayOf(), "security@example.com",
            true, arrayOf(), arrayOf(), arrayOf(), arrayOf())
        fun say(what: String) = println("callback: $what")
        val listener = ThreatListener(object : ThreatListener.ThreatDetected {
            override fun onRootDetected() = say("root")
            override fun onDebuggerDetected() = say("debugger")
            override fun onEmulatorDetected() = say("emulator")
            override fun onTamperDetected() = say("tamper")
            override fun onUntrustedInstallationSourceDetected() = say("untrusted installation source")
            override fun onHookDetected() = say("hook")
            override fun onDeviceBindingDetected() = say("device binding")
            override fun onObfuscationIssuesDetected() = say("obfuscation issues")
            override fun onMalwareDetected(suspiciousApps: List<SuspiciousAppInfo>) =
                say("malware " + suspiciousApps.map { it.packageInfo.packageName })
        }, object : ThreatListener.DeviceState {
            override fun onUnlockedDeviceDetected() = say("unlocked device")
            override fun onHardwareBackedKeystoreNotAvailableDetected() = say("no hardware-backed keystore")
            override fun onSystemVPNDetected() = say("system VPN")
            override fun onDeveloperModeDetected() = say("developer mode")
        })
        listener.registerListener(app)
        Talsec.start(app, config)
        repeat(30) { // the checks run on background threads; callbacks arrive on the main looper
            Thread.sleep(100)
            TestDevice.idle()
        }
        val flags = TalsecRunner.instance.byteBuffer
        println("flag bytes: " + (0 until flags.remaining()).joinToString(" ") { "%02x".format(flags.get(it)) })
        Talsec.stop()
        listener.unregisterListener(app)
        println("stopped")
    }
}
