package com.zallador.talsec.security;

import java.nio.ByteBuffer;

/**
 * Holds the check result flags of the install and the position of each flag in them.
 */
public final class FlagKeys {
    public final BitmaskStore bitmaskStore;

    public FlagKeys(InstallIdentity storage) {
        this.bitmaskStore = new BitmaskStore(storage);
    }

    public BitmaskStore getBitmaskStore() {
        return bitmaskStore;
    }

    public ByteBuffer getByteBuffer() {
        return bitmaskStore.getBuffer();
    }

    /** Position of a flag in the two persisted bytes. */
    public enum FlagKey {
        FLAG_CHECK(0, 0),
        DUAL_PRIMARY(0, 1),
        DUAL_SECONDARY(0, 2),
        DETECTION(0, 3),
        ROOT(0, 4),
        DEBUG(0, 5),
        DEBUG_STATE(0, 6),
        STORAGE(0, 7),
        MODULE(1, 0);

        public final int byteIndex;
        public final int shiftCount;

        FlagKey(int byteIndex, int shiftCount) {
            this.byteIndex = byteIndex;
            this.shiftCount = shiftCount;
        }
    }
}
