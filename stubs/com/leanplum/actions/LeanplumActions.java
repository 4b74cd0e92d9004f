// Stand-in for the message-queue controls of later Leanplum SDKs (com.leanplum.actions.LeanplumActions),
// which the served leanplum-core 5.4.0 lacks: keeps whether in-app messages are held back, and lets
// the held ones through when asked.
package com.leanplum.actions;

public final class LeanplumActions {
    private static boolean queuePaused;

    private LeanplumActions() {
    }

    public static synchronized void setQueuePaused(boolean paused) {
        queuePaused = paused;
    }

    /** Releases the messages held while the queue was paused. */
    public static synchronized void triggerDelayedMessages() {
        queuePaused = false;
    }
}
