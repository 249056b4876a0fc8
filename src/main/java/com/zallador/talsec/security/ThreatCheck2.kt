package com.zallador.talsec.security

import com.zallador.talsec.security.StringDecoder.decryptHex
import com.zallador.talsec.security.StringDecoder.hexToBytes
import com.zallador.talsec.security.StringDecoder.xorDecrypt
import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.runner.AppThreatReporter
import com.zallador.talsec_security.security.runner.ReportBuffer

/**
 * Base for checks that report suspicious apps.
 */
abstract class ThreatCheck2(signal: ReportSender, private val reaction: AppThreatReporter) : ReportBuffer(signal) {
    companion object {
        @JvmField
        val LABEL: String = decryptHex("")
    }

    override fun isActive(): Boolean {
        return false
    }

    fun handleResult(status: DetectionResult, appInfo: ArrayList<SuspiciousAppInfo>) {
        recordResult(xorDecrypt(hexToBytes("")), status)
        if (status.hasFailure()) {
            commit(xorDecrypt(hexToBytes("")), 1)
        }
        if (status.isTrustedState) {
            reaction.reportSuspiciousApps(xorDecrypt(hexToBytes("")), appInfo)
        }
    }

    override fun isCritical(): Boolean {
        return false
    }

}
