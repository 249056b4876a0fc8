/*
 * Provides RunnerSettings built from a config and keeps one process-wide instance of it. The
 * device flags, app identity and thresholds are inner-class objects created with the settings;
 * they read the enclosing config and production flag. The threat record, signing info, token,
 * extra and timed-strings getters return null, and the key-value store methods keep nothing.
 * Outside production, several threshold levels drop to 0, while the rest come from fixed values or
 * BuildConfig constants.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.BuildConfig;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec_security.security.api.TalsecConfig;

public class RunnerSettingsImpl implements RunnerSettings {
    final public TalsecConfig config;
    final public boolean production;
    final public DeviceFlags flags = new DeviceFlagsImpl();
    final public AppIdentity identity = new AppIdentityImpl();
    final public ThresholdSettings thresholds = new ThresholdSettingsImpl();
    /**
     * The field is volatile so that the double-checked locking below never hands another thread a
     * half-built instance.
     */
    public static volatile RunnerSettingsImpl instance;

    /**
     * The config only counts on the first call; later calls return the first instance whatever
     * config they pass.
     */
    public static RunnerSettingsImpl getInstance(final TalsecConfig config) {
        if (instance == null) {
            synchronized (RunnerSettingsImpl.class) {
                if (instance == null) {
                    instance = new RunnerSettingsImpl(config);
                }
            }
        }
        return instance;
    }

    public RunnerSettingsImpl(final TalsecConfig config) {
        this.config = config;
        // The production flag is read once here, and the threshold and mode getters use this
        // captured value.
        this.production = config.isProd();
    }

    @Override
    public ThreatRecord getThreatRecord() {
        // Returns null, so callers get no threat record from these settings.
        return null;
    }

    @Override
    public DeviceFlags getDeviceFlags() {
        return flags;
    }

    @Override
    public AppIdentity getAppIdentity() {
        return identity;
    }

    @Override
    public ThresholdSettings getThresholds() {
        return thresholds;
    }

    @Override
    public SigningInfo getSigningInfo() {
        return null;
    }

    @Override
    public String getAppToken() {
        return null;
    }

    @Override
    public ExtraSettings getExtra() {
        return null;
    }

    @Override
    public TimedStrings getTimedStrings() {
        return null;
    }

    public class DeviceFlagsImpl implements RunnerSettings.DeviceFlags {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isDebuggable() {
            return false;
        }

        @Override
        public String getMode() {
            // Picks one of two mode strings depending on the captured production flag.
            return production ? StringDecoder.decryptHex("") : StringDecoder.decryptHex("");
        }

        @Override
        public boolean isEmulatorAllowed() {
            return false;
        }

        @Override
        public String getAdditionalInfo() {
            return null;
        }
    }

    public class AppIdentityImpl implements RunnerSettings.AppIdentity {
        @Override
        public String[] getExpectedPackageNames() {
            // Wraps the config's single expected package name in a new one-element array on each
            // call.
            String[] names = {config.getExpectedPackageName()};
            return names;
        }

        @Override
        public String[] getSigningCertificateHashes() {
            // Returns the config's array as it is, without making a copy here.
            return config.getExpectedSigningCertificateHashes();
        }

        @Override
        public String[] getAlternativeStores() {
            return config.getSupportedAlternativeStores();
        }
    }

    public class ThresholdSettingsImpl implements RunnerSettings.ThresholdSettings {
        @Override
        public Integer getHeartbeatLevel() {
            return 0;
        }

        @Override
        public Integer getRootLevel() {
            return BuildConfig.overrideSeven;
        }

        @Override
        public Integer getDebuggerLevel() {
            // Outside production this gives 0; in production it gives 1.
            return !production ? 0 : 1;
        }

        @Override
        public Integer getEmulatorLevel() {
            // Outside production this returns 0 whatever the BuildConfig value is; the keystore,
            // tamper, install-source and developer-mode getters follow the same rule.
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideOne;
        }

        @Override
        public Integer getObfuscationLevel() {
            return 1;
        }

        @Override
        public Integer getHardwareKeystoreLevel() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideTen;
        }

        @Override
        public Integer getTamperLevel() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideNine;
        }

        @Override
        public Integer getRootCheckMode() {
            return 0;
        }

        @Override
        public Integer getInstallSourceLevel() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideSix;
        }

        @Override
        public Integer getInvalidatedKeyLevel() {
            return 1;
        }

        @Override
        public Integer getDeviceBindingLevel() {
            return BuildConfig.overrideThree;
        }

        @Override
        public Integer getUnlockedDeviceLevel() {
            return 1;
        }

        @Override
        public Integer getDeveloperModeLevel() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideFour;
        }

        @Override
        public Integer getSystemVpnLevel() {
            return BuildConfig.overrideFive;
        }
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void store(String value, String key, Context context) throws Exception {
        // The value is discarded, and nothing is thrown despite the throws clause.
        return;
    }
}
