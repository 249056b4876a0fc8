package com.zallador.talsec_security.security.api;

import com.zallador.talsec_security.security.runner.TalsecRunner;

/** Holds the running checks for {@link Talsec}. */
public abstract class TalsecBridge {
    protected static TalsecRunner runner;
}
