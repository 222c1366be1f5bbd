/*
 * Declares an empty package-private class with no members.
 */
package com.pribeza.dialer;

class ReservedMarker {

}
