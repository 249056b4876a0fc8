package com.zallador.talsec.security;

/**
 * Class for sending error codes with exceptions
 */
public class ErrorCodeException extends Exception {

  public final int errorCode;

  public static final int ERROR_CODE_A = -4441;
  public static final int ERROR_CODE_B = -4443;

  public ErrorCodeException(final int errorCode, final String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public ErrorCodeException(final int errorCode, final String message, final Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  /**
   * Method for getting error code
   *
   * @return error code
   */
  public int getErrorCode() {
    return errorCode;
  }
}
