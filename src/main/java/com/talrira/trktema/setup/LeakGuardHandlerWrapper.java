package com.talrira.trktema.setup;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler on the main looper that holds its owner only weakly, so pending messages do not keep
 * a finished activity alive. getOwnerInstance returns null once the owner has been collected.
 */
public class LeakGuardHandlerWrapper<T> extends Handler {
    private final WeakReference<T> mOwnerInstanceRef;

    public LeakGuardHandlerWrapper(final T ownerInstance) {
        super(Looper.getMainLooper());
        mOwnerInstanceRef = new WeakReference<>(ownerInstance);
    }

    public T getOwnerInstance() {
        return mOwnerInstanceRef.get();
    }
}
