/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.pribeza.dialer;

class EmptyPlaceholder {
}
