/*
 * Counts the records for each level.
 */
package com.zallador.talsec.security;

import java.util.HashMap;
import java.util.Map;

/** Counts the flushed reports per level. */
public class DefaultThrottle implements Throttle {
    public final Map<Integer, Integer> counts = new HashMap<>();

    @Override
    public synchronized void record(Integer level) {
        // The first call for a level stores 1 and each later call adds 1, so three calls with
        // level 5 leave 5 mapped to 3.
        counts.merge(level, 1, Integer::sum);
    }
}
