/*
 * Reports whether the active network carries a VPN transport. start runs the check at once;
 * runCheck wraps it in measureTask and passes the outcome to apply, with the first DetectionResult
 * flag false when a VPN is found. isVpnActive also adds a primary pair to the report before it
 * returns true.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zallador.talsec_security.security.runner.AppThreatReporter;

public class VpnDetector extends SystemVpnCheckBase {

    public VpnDetector(ReportSender reportSender, AppThreatReporter threatReporter) {
        super(reportSender, threatReporter);
    }

    @Override
    public void start(Context context) {
        runCheck(context);
    }

    public void runCheck(Context context) {
        super.apply(measureTask(() -> {
            boolean vpnDetected = isVpnActive(context);
            return new DetectionResult(!vpnDetected, true, true);
        }));
    }

    public final boolean isVpnActive(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A missing service, no active network or no capabilities each count as no VPN, not as an
        // error.
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        if (caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return false;
        }
        this.addPrimaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        return true;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
