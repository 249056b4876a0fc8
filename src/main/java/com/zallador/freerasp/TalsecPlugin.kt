/*
 * Bridges the native detector and the Dart side over one method channel. On attach, a start call
 * on the channel builds a TalsecConfig from the call's list argument, starts Talsec and replies
 * true; any other method gets notImplemented. A listener put into PluginThreatHandler sends each
 * threat's name back over the same channel, after the threats buffered before attach are replayed
 * through it. Detach unregisters the listener, drops it and removes the handler.
 */
package com.zallador.freerasp

import com.zallador.freerasp.handlers.PluginThreatHandler
import com.zallador.talsec.security.StringDecoder
import com.zallador.talsec_security.security.api.Talsec
import com.zallador.talsec_security.security.api.TalsecConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * The plug-in's start: attached to an engine, it hands each threat (and those that waited) to the Dart
 * side and starts Talsec when the Dart side asks with a config, given as a list in TalsecConfig's
 * parameter order.
 */
class TalsecPlugin : FlutterPlugin {
    /**
     * Kept only so that detach can clear its handler; it is null while detached.
     */
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(binding.binaryMessenger, StringDecoder.decryptHex(""))
        this.channel = channel
        channel.setMethodCallHandler { call, result ->
            if (call.method == StringDecoder.decryptHex("")) {
                // The cast throws if the call has no list argument; true is sent only after
                // Talsec.start returns.
                Talsec.start(binding.applicationContext, toConfig(call.arguments as List<*>))
                result.success(true)
            } else {
                result.notImplemented()
            }
        }
        // Each threat crosses the channel as its enum name, so the Dart side matches on that
        // string.
        val listener = PluginThreatHandler.TalsecFlutter { threat ->
            channel.invokeMethod(StringDecoder.decryptHex(""), threat.name)
        }
        // Replay, then clear, before the listener is set, so each buffered threat is sent once and
        // not again on a later attach.
        PluginThreatHandler.detectedThreats.forEach(listener::threatDetected)
        PluginThreatHandler.detectedThreats.clear()
        PluginThreatHandler.listener = listener
        PluginThreatHandler.registerListener(binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PluginThreatHandler.unregisterListener(binding.applicationContext)
        PluginThreatHandler.listener = null
        channel?.setMethodCallHandler(null)
        channel = null
    }

    /**
     * Indices 0 and 4 must be present and non-null, and 3 must be present but may be null. Indices
     * 1, 2, 5, 6, 8 and the nested 7 become null when absent, so a five-element list leaves every
     * list field null.
     */
    private fun toConfig(args: List<*>): TalsecConfig {
        fun strings(i: Int) = (args.getOrNull(i) as List<*>?)?.map { it as String }?.toTypedArray()
        return TalsecConfig(
            args[0] as String, strings(1), strings(2), args[3] as String?, args[4] as Boolean,
            strings(5), strings(6),
            (args.getOrNull(7) as List<*>?)?.map { (it as List<*>).map { p -> p as String }.toTypedArray() }
                ?.toTypedArray(),
            strings(8)
        )
    }
}
