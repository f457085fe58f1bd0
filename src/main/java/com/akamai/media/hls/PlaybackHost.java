/*
 * Operations a host supplies to the HLS code: accepting downloaded data, recording a pair of error
 * codes, and reporting bandwidth, queued buffer count, whether it is active and a mode value.
 */
package com.akamai.media.hls;

public abstract interface PlaybackHost
{
  public abstract boolean appendData(String paramString, byte[] paramArrayOfByte, int paramInt1, boolean paramBoolean1, boolean paramBoolean2, int paramInt2, int paramInt3, boolean paramBoolean3);
  
  public abstract void setLastErrorCode(int paramInt1, int paramInt2);
  
  public abstract int getBandwidth();
  
  public abstract int getBuffersInQueue();
  
  public abstract boolean isActive();
  
  public abstract int getNetsessionMode();
}
