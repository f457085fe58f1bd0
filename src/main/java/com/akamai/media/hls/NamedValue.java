/*
 * Plain holder that pairs a string name with an integer value.
 */
package com.akamai.media.hls;

public final class NamedValue
{
  public String name;
  public int value;
}
