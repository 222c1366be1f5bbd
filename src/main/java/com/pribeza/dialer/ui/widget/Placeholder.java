/*
 * Empty package-private class with no members or behavior.
 */
package com.pribeza.dialer.ui.widget;

class Placeholder {
}
