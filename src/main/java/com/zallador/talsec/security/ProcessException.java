/*
 * Failure type that tags each error with an alarm code from the fixed negative range -7772 to
 * -7781 and a message, optionally with a cause. Both constructors pass everything to the
 * error-code base class.
 */
package com.zallador.talsec.security;

public class ProcessException extends ErrorCodeException {
    public final static int KEY_STORE_ERROR = -7772;
    public final static int CRYPTO_ERROR = -7773;
    public final static int ERROR_CODE_10 = -7774;
    public final static int ERROR_CODE_11 = -7775;
    public final static int ERROR_CODE_12 = -7776;
    public final static int ERROR_CODE_13 = -7777;
    public final static int KEY_LOAD_ERROR = -7778;
    public final static int INVALID_KEY = -7779;
    public final static int ERROR_CODE_16 = -7780;
    public final static int ERROR_CODE_17 = -7781;

    public ProcessException(int alarmCode, String message) {
        super(alarmCode, message);
    }

    public ProcessException(int alarmCode, String message, Throwable cause) {
        super(alarmCode, message, cause);
    }
}
