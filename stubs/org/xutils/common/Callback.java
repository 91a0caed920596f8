package org.xutils.common;

/**
 * Stand-in for xUtils' callback types (org.xutils is not served): a running request that can be cancelled.
 */
public interface Callback {

    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }
}
