/*
 * Plain holder for an integer version, starting at zero, and a timestamp.
 */
package com.akamai.media.hls;

import java.util.Date;

public final class VersionStamp
{
  public int version = 0;
  Date timestamp = null;
}
