/*
 * Lifecycle contract for starting, stopping and querying a running monitor.
 */
package com.zallador.talsec.security;

public interface Monitor {

    void start();

    void stop();

    boolean isRunning();
}
