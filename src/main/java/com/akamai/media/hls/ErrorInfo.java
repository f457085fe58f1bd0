/*
 * Holds an integer error code and its message text in public mutable fields.
 */
package com.akamai.media.hls;

public final class ErrorInfo
{
  public int code;
  public String message;
}
