/*
 * Pairs an int state with a soft reference that the garbage collector may clear when memory runs
 * low.
 */
package com.pribeza.dialer;

import java.lang.ref.SoftReference;

class CacheSlot {
    int state;
    SoftReference cachedRef;
}
