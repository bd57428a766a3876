package org.simple.eventbus;

/**
 * Stand-in for AndroidEventBus (not served): the thread a subscriber is called on.
 */
public enum ThreadMode {
    /** On the main thread. */
    MAIN
}
