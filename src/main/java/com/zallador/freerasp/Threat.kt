package com.zallador.freerasp

/** The threats the plug-in hands to the Dart side. */
enum class Threat {
    PrivilegedAccess,
    Debug,
    Simulator,
    AppIntegrity,
    UnofficialStore,
    Hooks,
    DeviceBinding,
    ObfuscationIssues,
    Passcode,
    SecureHardwareNotAvailable,
    SystemVPN,
    DevMode,
}
