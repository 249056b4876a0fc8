package com.zallador.talsec.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.zallador.TestDevice;
import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.*;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Checks built as SecurityRunner builds its CheckManager, run by start(context). */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {
    /** The real notifier, remembering the levels the checks hand it. */
    static class Recorder extends BroadcastNotifier {
        final List<Integer> levels = new ArrayList<>();
        final List<Integer> checked = new ArrayList<>();
        Recorder(Application app, RunnerSettings settings, EventDispatcher.LevelListener listener) { super(app, settings.getThresholds(), listener); }
        @Override public void reportLevel(Integer level, String label) { levels.add(level); super.reportLevel(level, label); }
        @Override public void onLevel(Integer level) { checked.add(level); }
    }

    Application app;
    ProbeScheduler probe;
    BitmaskStore bits;
    Recorder reporter;
    CheckManager checks;

    @Before public void build() {
        app = TestDevice.prepare();
        SecurityContext.instance = null;
        TalsecConfig config = new TalsecConfig(app.getPackageName(), new String[0], null, "", true, null, null, null, null);
        RunnerSettings settings = new RunnerSettingsImpl(config);
        ComponentHolder holder = new ComponentHolder(app);
        bits = new FlagKeys(holder.getStorage()).getBitmaskStore();
        SecurityContext context = SecurityContext.getInstance(holder, config, app, settings.getAppIdentity());
        probe = new ProbeScheduler(app);
        ReportSender sender = new ReportSender(context, new EventDispatcher(new DeviceSecurityInfo(app), probe), null, settings, s -> null);
        reporter = new Recorder(app, settings, probe);
        checks = new CheckManager(app, bits, sender, context, settings, reporter);
    }

    @Test public void keyguardAndInvalidatedKey() {
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(false);
        checks.keyCheck.start(app);
        assertEquals(List.of(1), reporter.levels);
        assertEquals(0, bits.bits[0] & 4);
        shadowOf(keyguard).setIsDeviceSecure(true);
        checks.keyCheck.start(app);
        assertEquals(List.of(1), reporter.levels);
        assertEquals(4, bits.bits[0] & 4);
        // KeyStore.getInstance("") fails: StartupTask gets no key handler and never runs checkKey on this source
        assertNull(new StartupTask(checks, app).keyHandler);
        // the invalidated-key branch, given a key store whose key reads as invalidated (-7779)
        checks.keyCheck.checkKey(new SecureKeyStore() {
            public void removeKey() {}
            public void createKey() {}
            public Key getKey() throws ProcessException { throw new ProcessException(ProcessException.INVALID_KEY, null); }
            public boolean isValid() { return false; }
            public boolean isCreated() { return true; }
        });
        assertEquals(List.of(1, 1), reporter.levels);
        assertEquals(2, bits.bits[0] & 2);
    }

    @Test public void deviceBinding() throws Exception {
        // the install id, the flags and the device id share one hidden key: a fresh install reports a changed device
        checks.deviceCheck.start(app);
        assertEquals(1, reporter.levels.size());
        assertEquals(DeviceBindingCheckBase.FLAG_BITS, probe.state);
        new TalsecStore(app).clearAll();
        checks.deviceCheck.start(app);
        checks.deviceCheck.start(app);
        assertEquals(1, reporter.levels.size());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another device");
        checks.deviceCheck.start(app);
        assertEquals(2, reporter.levels.size());
        assertNull(reporter.levels.get(1));
        assertTrue(checks.deviceCheck.primaryEntries.isEmpty()); // flushed to the report sender
        // KeyStore.getInstance("") fails: no key pair, no round trip on this source
        KeystoreCheck.KeystoreResult keys = checks.deviceCheck.checkKeystore(app);
        assertFalse(keys.keyValid || keys.keyCreated);
        // a round trip that fails to run (its cipher is unknown, the key entry unusable) verifies nothing
        PublicKey publicKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        assertFalse(checks.deviceCheck.verifyRoundTrip(publicKey, null, "probe"));
    }

    @Test public void developerMode() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        checks.settingCheck.start(app);
        assertTrue(reporter.levels.isEmpty());
        assertEquals(1, reporter.checked.size());
        // the setting it reads is Settings.Secure under its hidden name, "" on this source
        Settings.Secure.putInt(app.getContentResolver(), StringDecoder.decryptHex(""), 1);
        checks.settingCheck.start(app);
        assertEquals(1, reporter.levels.size());
        assertEquals(1, checks.settingCheck.lastSnapshot.size());
    }

    @Test public void systemVpn() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        checks.vpnCheck.start(app);
        assertTrue(reporter.levels.isEmpty());
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
        checks.vpnCheck.start(app);
        assertEquals(1, reporter.levels.size());
        assertEquals(1, checks.vpnCheck.lastSnapshot.size());
    }

    @Test public void periodicPassStopsAtTheRootCheck() {
        // System.getenv("") is null: RootChecker.checkPathDirectories throws, the later checks never run
        assertThrows(NullPointerException.class, new StartupTask(checks, app)::run);
        assertTrue(reporter.checked.isEmpty());
    }
}
