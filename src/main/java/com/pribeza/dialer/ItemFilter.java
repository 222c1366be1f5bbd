package com.pribeza.dialer;

/**
 * An item that can take in a duplicate of itself: whether it can merge the other item, and the
 * merge.
 */
public interface ItemFilter { 
	public boolean mergeItem(Object item); 
	public boolean canMergeItem(Object item); 
}
