/*
 * Checks that the running package has an allowed name and is signed by allowed certificates.
 * Findings are recorded as primary or secondary pairs through the base class. runCheck times
 * runChecks with measureTask and applies the resulting DetectionResult. Signatures are compared as
 * Base64 digests of the certificate bytes against the policy's allowed hashes. Separate rules
 * apply to the legacy signature array, to multiple APK signers and to signing-certificate history.
 * Native-bridge calls add package-name and signer checks, and a non-null app token from the
 * settings counts as a blocked state.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import com.zallador.talsec_security.security.api.MemoryRewrite;
import com.zallador.talsec_security.security.runner.AppThreatReporter;
import com.zallador.talsec_security.security.runner.RunnerSettings;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/** Signature verification logic. */
public final class SignatureVerifier extends TamperCheckBase {
    public final RunnerSettings settings;
    public final CheckConfig policy;

    public SignatureVerifier(ReportSender source, BitmaskStore stateManager,
                   AppThreatReporter threatReporter, CheckConfig config, RunnerSettings settings) {
        super(source, stateManager, threatReporter);
        this.policy = config;
        this.settings = settings;
    }

    public void runCheck(Context context) {
        DetectionResult result = measureTask(() -> runChecks(context));
        apply(result);
    }

    private DetectionResult runChecks(Context context) {
        // ADB counts only on releases before API 26; from API 26 this flag is always false.
        setSecondaryFlag(isLegacyAdbEnabled(context));
        Signature[] signatures = getSignatures(context);
        // Here true means rejected: validateSignatures returns true for an empty array, for more
        // than one signature, or for an unlisted one.
        boolean signaturesRejected = validateSignatures(signatures);
        setFlag(signaturesRejected);

        // The non-short-circuit | makes every check run and record its pairs, even after an
        // earlier check has already found a problem. With ||, the later checks' details would be
        // missing from the report.
        boolean isPackageTampered = signaturesRejected | isUnknownPackage(context, context.getPackageName());
        boolean isTampered = hasDisallowedPackageName(context) | hasDisallowedSigner(context) | checkBlockedState();
        // Every path in checkSigningInfo returns true or false, never null, so unboxing here
        // cannot throw.
        boolean isSigningInfoOk = checkSigningInfo(context);

        return new DetectionResult(!isPackageTampered, !isTampered, isSigningInfoOk);
    }

    public final Boolean checkSigningInfo(Context context) {
        try {
            // From API 28, SigningInfo is used, which exposes signer history. Older releases fall
            // back to the GET_SIGNATURES array. If the app's own package cannot be resolved, a
            // secondary pair is recorded and the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return checkSigningInfoV28(context);
            }
            return checkSignaturesLegacy(context);
        } catch (PackageManager.NameNotFoundException e) {
            addSecondaryPair(StringDecoder.decryptHex(""), e.getMessage());
            return false;
        }
    }

    public final boolean checkSignaturesLegacy(Context context) throws PackageManager.NameNotFoundException {
        // Legacy rule: every listed signature must be allowed. For example, two signatures where
        // only one hash is in the policy return false and log both.
        Signature[] signatureList = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
        if (signatureList == null || signatureList.length == 0) {
            addSecondaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            return false;
        }
        try {
            List<String> hashedSignatures = hashSignatures(signatureList);
            if (!allHashesAllowed(hashedSignatures)) {
                logSignatures(signatureList, hashedSignatures);
                return false;
            }
            return true;
        } catch (CheckException e) {
            addSecondaryPair(StringDecoder.decryptHex(""), e.getMessage());
            return false;
        }
    }

    public final boolean checkSigningInfoV28(Context context) throws PackageManager.NameNotFoundException {
        SigningInfo signingInfo = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
        if (signingInfo.hasMultipleSigners()) {
            // Every signer of the APK contents must be allowed.
            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
            if (apkContentsSigners == null || apkContentsSigners.length == 0) {
                addSecondaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
                return false;
            }
            try {
                List<String> hashedList = hashSignatures(apkContentsSigners);
                if (!allHashesAllowed(hashedList)) {
                    logSignatures(apkContentsSigners, hashedList);
                    return false;
                }
                return true;
            } catch (CheckException e) {
                addSecondaryPair(StringDecoder.decryptHex(""), e.getMessage());
                return false;
            }
        } else {
            // One allowed certificate in the signing history is enough.
            Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
            if (signingCertificateHistory == null || signingCertificateHistory.length == 0) {
                addSecondaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
                return false;
            }
            try {
                List<String> hashedList = hashSignatures(signingCertificateHistory);
                // With history [old, new], allowing only the old certificate's hash is enough to
                // pass, because containsAllowedHash returns on the first match.
                if (!containsAllowedHash(hashedList)) {
                    logSignatures(signingCertificateHistory, hashedList);
                    return false;
                }
                return true;
            } catch (CheckException e) {
                addSecondaryPair(StringDecoder.decryptHex(""), e.getMessage());
                return false;
            }
        }
    }

    public final Signature[] getSignatures(Context context) {
        try {
            return getSigningSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            // An unresolvable package becomes an empty array, which validateSignatures then treats
            // as rejected.
            return new Signature[0];
        }
    }

    public final boolean isAdbEnabled(Context context) {
        int adbSetting = getAdbSetting(context);
        // Only the exact value 1 counts as enabled, and a missing setting reads as 0.
        return adbSetting == 1;
    }

    public final boolean isPackageNameTampered(Context context) {
        return isUnknownPackage(context, context.getPackageName());
    }

    public final boolean isUnknownPackage(Context context, String currentPackageName) {
        String[] allowedPackageNames = policy.getAllowedPackageNames();
        // An empty allowed list rejects every name. The recorded value is always the context's own
        // package name.
        for (String allowedPackageName : allowedPackageNames) {
            if (allowedPackageName.equals(currentPackageName)) {
                return false;
            }
        }
        addPrimaryPair(StringDecoder.decryptHex(""), context.getPackageName());
        return true;
    }

    public final boolean checkBlockedState() {
        // Presence alone decides: any non-null token counts as blocked and is recorded.
        String blockedState = settings.getAppToken();
        if (blockedState != null) {
            addPrimaryPair(StringDecoder.decryptHex(""), blockedState);
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasDisallowedPackageName(Context context) {
        String[] allowedPackages = policy.getAllowedPackageNames();
        // The native bridge returns an offending package name, or null when there is none.
        String disallowedPackage = SecurityNativeBridge.getDisallowedPackageName(context, allowedPackages);
        if (disallowedPackage != null) {
            addPrimaryPair(StringDecoder.decryptHex(""), disallowedPackage);
            return true;
        }
        return false;
    }

    public final boolean hasDisallowedSigner(Context context) {
        // A non-null pair means a disallowed signer even when its first element is null. In that
        // case nothing is recorded, but true is still returned.
        Pair<String, String> disallowedSignatureHash = SecurityNativeBridge.getDisallowedSigner(context, policy.getAllowedHashes());
        if (disallowedSignatureHash != null) {
            if (disallowedSignatureHash.first != null) {
                addPrimaryPair(StringDecoder.decryptHex(""), disallowedSignatureHash.first);
            }
            return true;
        }
        return false;
    }

    public final boolean isLegacyAdbEnabled(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isAdbEnabled(context);
    }

    public final int getAdbSetting(Context context) {
        // Before Lollipop the setting is read from Settings.Secure, and from API 21 from
        // Settings.Global. Both default to 0 when the setting is absent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decryptHex(""), 0);
        } else {
            return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decryptHex(""), 0);
        }
    }

    public final boolean isSignatureAllowed(Context context) {
        return validateSignatures(getSignatures(context));
    }

    public final Signature[] getSigningSignatures(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
    }

    public final boolean validateSignatures(Signature[] signatures) {
        // Rejection is returned as true. No signatures and more than one signature are both
        // rejected outright, and a single signature passes only if its hash is listed. For
        // example, one unlisted signature records its hash and parsed certificate, or the
        // exception message if hashing or parsing fails, and returns true.
        if (signatures.length == 0) {
            addPrimaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
            return true;
        } else if (signatures.length == 1) {
            if (!isSignatureAllowed(signatures[0])) {
                try {
                    addPrimaryPair(StringDecoder.decryptHex(""), hashSignature(signatures[0]));
                    addPrimaryCertificate(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), parseCertificate(signatures[0]));
                } catch (Exception e) {
                    addPrimaryPair(StringDecoder.decryptHex(""), e.getMessage());
                }
                return true;
            }
            return false;
        }
        addPrimaryPair(StringDecoder.decryptHex(""), StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")));
        return true;
    }

    public final boolean isSignatureAllowed(Signature signature) {
        try {
            // A digest failure is recorded and counted as not allowed, so the signature is
            // rejected instead of the check aborting.
            return isSignatureListed(signature);
        } catch (CheckException e) {
            addPrimaryPair(StringDecoder.decryptHex(""), e.getMessage());
            return false;
        }
    }

    public final boolean containsAllowedHash(List<String> hashes) {
        for (String hash : hashes) {
            for (String knownSignature : policy.getAllowedHashes()) {
                if (hash.equals(knownSignature)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final List<String> hashSignatures(Signature[] signatures) throws CheckException {
        final List<String> result = new ArrayList<>();
        for (Signature signature : signatures) {
            result.add(hashSignature(signature));
        }
        return result;
    }

    public final PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        final String packageName = context.getPackageName();
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public static String hashSignature(Signature signature) throws CheckException {
        // After encoding, the raw digest bytes are overwritten through MemoryRewrite, so only the
        // Base64 string outlives the call.
        byte[] value = computeDigest(signature.toByteArray());
        String hash = Base64.encodeToString(value, Base64.NO_WRAP);
        MemoryRewrite.rewriteWithRandomness(value);
        return hash;
    }

    public static byte[] computeDigest(byte[] value) throws CheckException {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decryptHex(""));
            return digest.digest(value);
        } catch (NoSuchAlgorithmException e) {
            // A missing digest algorithm is wrapped as a CheckException with DIGEST_ERROR, so
            // callers handle a single checked type.
            throw new CheckException(CheckException.DIGEST_ERROR, StringDecoder.decryptHex(""), e);
        }
    }

    public final boolean allHashesAllowed(List<String> hashes) {
        // An empty list returns true by default. Both signing-info paths reject empty signer
        // arrays before calling this.
        for (String hash : hashes) {
            boolean foundAllowed = false;
            for (String knownSignature : policy.getAllowedHashes()) {
                if (hash.equals(knownSignature)) {
                    foundAllowed = true;
                    break;
                }
            }
            if (!foundAllowed) {
                return false;
            }
        }
        return true;
    }

    public final boolean isSignatureListed(Signature signature) throws CheckException {
        final String sigHash = hashSignature(signature);

        String[] knownSignatures = policy.getAllowedHashes();

        for (String knownSignature : knownSignatures) {
            // This is an exact, case-sensitive comparison of Base64 strings.
            if (knownSignature.equals(sigHash)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The hashes are recorded first, then the parsed certificates. If any certificate fails to
     * parse, the hashes stay recorded, no certificates are added, and the error message becomes a
     * secondary pair.
     */
    public final void logSignatures(Signature[] signatures, List<String> hashes) {
        try {
            addPrimaryList(StringDecoder.decryptHex(""), hashes);
            ArrayList<X509Certificate> certificates = new ArrayList<>();
            for (Signature signature : signatures) {
                X509Certificate certificate = parseCertificate(signature);
                certificates.add(certificate);
            }
            addSecondaryCertificates(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), certificates);
        } catch (Exception e) {
            addSecondaryPair(StringDecoder.decryptHex(""), e.getMessage());
        }
    }

    public static X509Certificate parseCertificate(Signature signature) throws CertificateException {
        String type = StringDecoder.decryptHex("");
        // The factory type comes from StringDecoder. The cast requires the factory to produce
        // X509Certificate; any other type throws ClassCastException.
        CertificateFactory certificateFactory = CertificateFactory.getInstance(type);
        return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
    }

    @Override
    public boolean isCritical() {
        return true;
    }

    @Override
    public void start(Context context) {
        // Starting runs the full check once, synchronously on the caller's thread.
        runCheck(context);
    }
}
