/*
 * Holds three pass flags from one check run, plus an optional timestamp that stays null until
 * setTimestamp is called.
 */
package com.zallador.talsec.security;

public class DetectionResult {
    public final boolean integrityOk;
    public final boolean environmentOk;
    public final boolean signatureOk;
    public Long timestamp = null;

    public DetectionResult(boolean integrityOk, boolean environmentOk, boolean signatureOk) {
        this.integrityOk = integrityOk;
        this.environmentOk = environmentOk;
        this.signatureOk = signatureOk;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    /**
     * Returns true when something failed. Only integrityOk counts unless the decoded containment
     * test holds, and in that case environmentOk counts too.
     */
    public boolean isTrustedState() {
        boolean result;
        if (!StringDecoder.decryptHex("").contains(StringDecoder.decryptHex(StringDecoder.xorDecrypt("")))) {
            result = !integrityOk;
        }
        else {
            result = !( integrityOk && environmentOk);
        }
        return result;
    }

    /**
     * Unlike isTrustedState, this also counts signatureOk.
     */
    public boolean hasFailure() {
        return !integrityOk || !environmentOk || !signatureOk;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
