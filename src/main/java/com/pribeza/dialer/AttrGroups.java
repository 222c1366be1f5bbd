/*
 * Four public int arrays of two, eight, two and five entries; the references are final, but any
 * caller can still overwrite their elements.
 */
package com.pribeza.dialer;

public final class AttrGroups
{
  public static final int[] attrsPair = { 2130771983, 2130771984 };
  public static final int[] attrsOctet = { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982 };
  public static final int[] attrsDuo = { 2130771973, 2130771974 };
  public static final int[] attrsQuint = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
}
