/*
 * Pairs a downloaded AES-128 key with its optional IV for playlist segments.
 */
package com.akamai.media.hls;

public final class KeyData
{
  byte[] iv;
  byte[] key;
  
  public KeyData(byte[] aKey, byte[] aIv)
  {
    key = aKey;
    iv = aIv;
  }
}
