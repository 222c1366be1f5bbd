/*
 * Callback pair signalling when a scroll begins and when it ends.
 */
package com.pribeza.dialer.phone;

public interface ScrollListener {
    void onScrollStarted();
    void onScrollEnded();
}
