/*
 * Static helpers only; the private constructor keeps the class from being instantiated. For
 * example, getAttr(attrs, "kind") reads a kind's tag name.
 */
package com.pribeza.dialer.model;

import android.util.AttributeSet;

/**
 * Reads the attributes of a kind definition element.
 */
final class KindAttributes
{
  private KindAttributes()
  {
  }

  /**
   * The value of the attribute without a namespace, or null when the element lacks it.
   */
  static String getAttr(AttributeSet attrs, String name)
  {
    return attrs.getAttributeValue(null, name);
  }
}
