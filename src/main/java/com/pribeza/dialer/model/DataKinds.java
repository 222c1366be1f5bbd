/*
 * Declares an empty package-private final class with no members.
 */
package com.pribeza.dialer.model;

final class DataKinds
{
}
