/*
 * Empty class with no fields or methods.
 */
package com.pribeza.dialer.phone;

class PlaceholderHolder {
}
