package com.zallador.talsec.security;

public final class Levels {

    /** Outcome of a check feature. */
    public enum LevelPair {
        passed,
        failed
    }
}
