package com.zallador.talsec.security;

import android.content.Context;

/**
 * A check the runner starts: at once on the caller's thread when active, else on its background thread.
 */
public interface Checkable {

    boolean isActive();

    void start(Context context);

    boolean isCritical();
}
