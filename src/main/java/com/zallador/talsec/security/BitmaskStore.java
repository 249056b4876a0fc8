/*
 * Keeps check results as single bits in a byte array loaded from InstallIdentity. Every change
 * made through applyFlag or updateBit writes the whole array back at once.
 */
package com.zallador.talsec.security;

import java.nio.ByteBuffer;

/**
 * Stores check results as bit flags and persists them
 */
public class BitmaskStore {
    public final InstallIdentity storage;
    public final byte[] bits;

    public BitmaskStore(InstallIdentity storage) {
        this.storage = storage;
        this.bits = storage.loadBytes();
    }

    public void applyFlag(final FlagKeys.FlagKey key, boolean set) {
        updateBit(key.byteIndex, key.shiftCount, set);
    }

    /**
     * Example: index 2 and shiftCount 3 OR 0b00001000 into bits[2]. The compound assignment
     * narrows to byte, so a shiftCount of 8 leaves the byte unchanged.
     */
    public final void setBit(int index, int shiftCount) {
        bits[index] |= (1 << shiftCount);
    }

    /**
     * Wraps the live array without copying, so later flag changes show through this read-only
     * view.
     */
    public ByteBuffer getBuffer() {
        return ByteBuffer.wrap(bits).asReadOnlyBuffer();
    }

    public final void persist() {
        storage.saveBytes(bits);
    }

    public final void updateBit(int index, int shiftCount, boolean set) {
        if(set) {
            setBit(index, shiftCount);
        } else {
            clearBit(index, shiftCount);
        }
        persist();
    }

    public final void clearBit(int index, int shiftCount) {
        bits[index] &= ~(1 << shiftCount);
    }
}
