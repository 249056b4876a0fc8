package com.zallador.talsec.security;

public final class CheckOutcome {

    /** Outcome of a check feature. */
    public enum Status {
        passed,
        failed
    }
}
