/*
 * Failure type that pairs an alarm code from the fixed negative range -8881 to -8887 with a
 * message and an optional cause, passing both straight to the error-code base class.
 */
package com.zallador.talsec.security;

public class CheckException extends ErrorCodeException{

    public final static int ERROR_CODE_1 = -8881;
    public final static int ERROR_CODE_2 = -8882;
    public final static int ERROR_CODE_3 = -8883;
    public final static int DIGEST_ERROR = -8884;
    public final static int ERROR_CODE_5 = -8885;
    public final static int ERROR_CODE_6 = -8886;
    public final static int ERROR_CODE_7 = -8887;

    public CheckException(int alarmCode, String message) {
        super(alarmCode, message);
    }

    public CheckException(int alarmCode, String message, Throwable cause) {
        super(alarmCode, message, cause);
    }
}
