/*
 * Turns threat callbacks from the security library into Threat values and passes each one to a
 * single plugin callback. One ThreatListener, built with this object as both handlers, does the
 * registering and unregistering against an Android Context. While no callback is set, reported
 * threats go into detectedThreats instead. Because that is a set, each kind of threat is stored
 * once.
 */
package com.zallador.freerasp.handlers

import android.content.Context
import com.zallador.freerasp.Threat
import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.api.ThreatListener

object PluginThreatHandler : ThreatListener.ThreatDetected, ThreatListener.DeviceState {

    /**
     * The same object is passed twice, so callbacks from both listener interfaces arrive at the
     * overrides below.
     */
    private val internalListener = ThreatListener(this, this)
    internal var listener: TalsecFlutter? = null
    /**
     * Only filled while listener is null. A threat that is reported again stays as a single entry.
     */
    internal val detectedThreats = mutableSetOf<Threat>()

    /**
     * A fun interface, so the plugin side can assign a lambda.
     */
    internal fun interface TalsecFlutter {
        fun threatDetected(threatType: Threat)
    }

    internal fun registerListener(context: Context) {
        internalListener.registerListener(context)
    }

    internal fun unregisterListener(context: Context) {
        internalListener.unregisterListener(context)
    }

    override fun onMalwareDetected(appInfo: MutableList<SuspiciousAppInfo>) {}

    override fun onRootDetected() {
        notify(Threat.PrivilegedAccess)
    }

    override fun onDebuggerDetected() {
        notify(Threat.Debug)
    }

    override fun onEmulatorDetected() {
        notify(Threat.Simulator)
    }

    override fun onTamperDetected() {
        notify(Threat.AppIntegrity)
    }

    override fun onUntrustedInstallationSourceDetected() {
        notify(Threat.UnofficialStore)
    }

    override fun onHookDetected() {
        notify(Threat.Hooks)
    }

    override fun onDeviceBindingDetected() {
        notify(Threat.DeviceBinding)
    }

    override fun onObfuscationIssuesDetected() {
        notify(Threat.ObfuscationIssues)
    }

    override fun onUnlockedDeviceDetected() {
        notify(Threat.Passcode)
    }

    override fun onHardwareBackedKeystoreNotAvailableDetected() {
        notify(Threat.SecureHardwareNotAvailable)
    }

    override fun onSystemVPNDetected() {
        notify(Threat.SystemVPN)
    }

    override fun onDeveloperModeDetected() {
        notify(Threat.DevMode)
    }

    /**
     * Exactly one of the two branches runs. threatDetected returns Unit, so let never yields null,
     * and run is reached only when listener is null. A delivered threat is therefore not also
     * recorded.
     */
    private fun notify(threatType: Threat) {
        listener?.let { listener ->
            listener.threatDetected(threatType)
        } ?: run {
            detectedThreats.add(threatType)
        }
    }
}
