package com.zallador.talsec.security;

/** Records the level of each flushed report. */
public interface Throttle {
    void record(Integer level);
}
