package com.pribeza.dialer;

/**
 * Two separate tests on one item: whether it matches, and whether it is accepted.
 */
public interface ItemFilter { 
	public boolean matchesItem(Object item); 
	public boolean acceptsItem(Object item); 
}
