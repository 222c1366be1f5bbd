/*
 * Declares an empty final class with no members or behaviour.
 */
package com.pribeza.dialer;

public final class UnusedHolder {}
