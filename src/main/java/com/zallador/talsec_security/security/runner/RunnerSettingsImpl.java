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
    public static volatile RunnerSettingsImpl instance;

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
        this.production = config.isProd();
    }

    @Override
    public ThreatRecord getThreatRecord() {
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
    public SigningInfo2 getSigningInfo() {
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
            String[] names = {config.getExpectedPackageName()};
            return names;
        }

        @Override
        public String[] getSigningCertificateHashes() {
            return config.getExpectedSigningCertificateHashes();
        }

        @Override
        public String[] getAlternativeStores() {
            return config.getSupportedAlternativeStores();
        }
    }

    public class ThresholdSettingsImpl implements RunnerSettings.ThresholdSettings {
        @Override
        public Integer getCheckValue0() {
            return 0;
        }

        @Override
        public Integer getCheckValue1() {
            return BuildConfig.overrideSeven;
        }

        @Override
        public Integer getCheckValue2() {
            return !production ? 0 : 1;
        }

        @Override
        public Integer getCheckValue3() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideOne;
        }

        @Override
        public Integer getCheckValue4() {
            return 1;
        }

        @Override
        public Integer getCheckValue5() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideTen;
        }

        @Override
        public Integer getCheckValue6() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideNine;
        }

        @Override
        public Integer getCheckValue7() {
            return 0;
        }

        @Override
        public Integer getCheckValue8() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideSix;
        }

        @Override
        public Integer getCheckValue9() {
            return 1;
        }

        @Override
        public Integer getCheckValue10() {
            return BuildConfig.overrideThree;
        }

        @Override
        public Integer getCheckValue11() {
            return 1;
        }

        @Override
        public Integer getCheckValue12() {
            if (!production) {
                return 0;
            }
            return BuildConfig.overrideFour;
        }

        @Override
        public Integer getCheckValue13() {
            return BuildConfig.overrideFive;
        }
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void store(String value, String key, Context context) throws Exception {
        return;
    }
}
