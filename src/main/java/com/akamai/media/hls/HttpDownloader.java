/*
 * Fetches a URL over HttpURLConnection into a byte array, adding Host, User-Agent, optional Range
 * and stored cookie headers. After each call the caller reads fields the download left behind: the
 * status code, the Expires time, the throughput and the final URL. Each instance keeps one
 * connection and one stream at a time. cancel() sets an aborted flag that the read loop checks
 * after every chunk. Cookies captured with storeCookies are sent again on later calls of the same
 * instance. Failures return null instead of throwing.
 */
package com.akamai.media.hls;

import android.os.Build;

import com.akamai.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.util.ByteArrayBuffer;

public final class HttpDownloader
{
  /**
   * Set only by cancel(). It is checked after each read chunk, and once true it also stops the
   * finally block from disconnecting.
   */
  boolean aborted;
  /**
   * Throughput of the last completed download in bits per millisecond, which equals kilobits per
   * second.
   */
  int bandwidth;
  /**
   * Name to value map sent as a single Cookie header on every request; storeCookies replaces its
   * contents.
   */
  Hashtable<String, String> cookies;
  /**
   * Kept after a failed download so callers can report it; PlaylistParser copies it into its
   * errorCode when a key fetch fails.
   */
  int responseCode;
  /**
   * Expires header of the last response as epoch milliseconds, or 0 when it is absent.
   */
  long expiration;
  /**
   * Set only when a download runs out of memory, and not reset afterwards.
   */
  boolean error;
  /**
   * URL the connection ended at after a successful download, which can differ from the requested
   * one after redirects.
   */
  String url;
  HttpURLConnection connection;
  private String referer;
  BufferedInputStream inputStream;
  
  public HttpDownloader()
  {
    connection = null;
    inputStream = null;
    expiration = 0L;
    bandwidth = 0;
    responseCode = 0;
    aborted = false;
    cookies = null;
    referer = "";
    url = null;
    error = false;
  }
  
  /**
   * Returns the body, or null for an empty or malformed URL, a 4xx/5xx status, an abort, an I/O
   * error or running out of memory.
   */
  public final byte[] download(String inputUrlString, String rangeHeader, boolean storeCookies)
  {
    if ((inputUrlString == null) || (inputUrlString.length() == 0))
      return null;
    
    URL inputUrl;
    int nread;
    
    new StringBuilder("Downloading file: ").append(inputUrlString.substring(inputUrlString.lastIndexOf('/') + 1));
    
    
    StringBuilder sb = new StringBuilder(inputUrlString);
    if (sb.charAt(0) == '"')
      sb.deleteCharAt(0);
    if (sb.charAt(sb.length() - 1) == '"')
      sb.deleteCharAt(sb.length() - 1);
    inputUrlString = sb.toString();
    
    
    String hostHeader = null;
    try {
      inputUrl = new URL(inputUrlString);
      // Such hosts are requested through a substituted URL, keeping the original name in the Host header
      if (Utils.containsUnderscore(inputUrl.getHost())) {
        hostHeader = inputUrl.getHost();
        inputUrl = Utils.resolveHostToIp(inputUrl);
      }
    } catch (Exception e) {
      new StringBuilder(String.valueOf(inputUrlString)).append(" ").append(e.getMessage());
      return null;
    }
    
    // Start time for the bandwidth figure, so it includes connecting and waiting for the response.
    long downloadStartTime = System.currentTimeMillis();
    
    try
    {
      connection = ((HttpURLConnection)inputUrl.openConnection());
      String userAgent = String.format("Android SDK HW (%s; %s; %s; %s)", new Object[] { "5.1.3", Build.VERSION.RELEASE, Build.DEVICE, Build.CPU_ABI });
      if (hostHeader != null)
        connection.setRequestProperty("Host", hostHeader);
      connection.setRequestProperty("User-Agent", userAgent);
      if (referer.length() > 0)
        connection.setRequestProperty("Referer", referer);
      if (rangeHeader != null) {
        connection.addRequestProperty("Range", rangeHeader);
      }
      if (cookies != null) {
        applyCookies(connection, cookies);
      }
      // getExpiration connects if needed, so the request is sent here, before the status is read.
      expiration = connection.getExpiration();
      responseCode = connection.getResponseCode();
      // responseCode is already stored, so a caller still sees, for example, 404 even though null
      // is returned.
      if ((responseCode >= 400 && responseCode < 600)) {
        new StringBuilder("Aborting download [HTTP response code ").append(responseCode).append("] for ").append(inputUrlString.substring(inputUrlString.lastIndexOf('/') + 1));
        return null;
      }
      inputStream = new BufferedInputStream(connection.getInputStream(), 4096);
      ByteArrayBuffer data = new ByteArrayBuffer(2097152);
      byte[] buffer = new byte[4096];
      do {
        nread = inputStream.read(buffer);
        if (nread == -1) {
          break;
        }
        // A cancel during the read closes the stream. On API levels above 20 this loop
        // disconnects; on 20 and below cancel() has already done so.
        if (aborted) {
          inputStream.close();
          if (Build.VERSION.SDK_INT > 20) {
            connection.disconnect();
          }
          return null;
        }
        data.append(buffer, 0, nread);
      }
      while (true);
      inputStream.close();
      // Bytes times 8 divided by milliseconds: 500,000 bytes in 2,000 ms gives 4,000,000 / 2,000 =
      // 2000. The max(1) avoids dividing by zero when the download is instant.
      bandwidth = ((int)(data.length() * 8 / Math.max(1L, System.currentTimeMillis() - downloadStartTime)));
      new StringBuilder("Downlad complete. File: ").append(inputUrlString.substring(inputUrlString.lastIndexOf('/') + 1)).append(". Size: ").append(data.length() / 1024).append("K, Bandwidth: ").append(bandwidth).append("KB/s");
      // Cookies are captured only after a complete, successful read.
      if (storeCookies) {
        storeCookies(connection);
      }
      url = connection.getURL().toString();
      return data.toByteArray();
    } catch (UnknownHostException e) {
		// For a host with an underscore the request is repeated with the URL the connection now
		// holds; other unknown hosts fall through and return null.
		if (Utils.containsUnderscore(connection.getURL().getHost())) {
			String urlStr = connection.getURL().toString();
			return download(urlStr, rangeHeader, storeCookies);
      	}
    } catch (IOException e) {
	    try {
	        // The status is read again so that an I/O failure still leaves a code for the caller.
	        this.responseCode = connection.getResponseCode();
	    } catch (Exception e1) {
	        e1.printStackTrace();
	    }
	    if (!this.aborted){
	    	new StringBuilder("Error: ").append(e.getMessage());
	    }
	    return null;
    } catch (OutOfMemoryError e) {
    	new StringBuilder("Error: ").append(e.getMessage());
    	error=true;
    	e.printStackTrace();
    	return null;
    } catch (Exception e) {
    } finally {
    	// An aborted transfer has already been closed by the read loop or by cancel(), so it is
    	// skipped here.
    	if ((connection != null) && (!aborted)) {
    		connection.disconnect();
    	}
    }
	return null;
  }
  
  /**
   * Joins all entries into one header, such as a=1; b=2, in the Hashtable's enumeration order,
   * replacing any earlier Cookie header.
   */
  private static void applyCookies(HttpURLConnection connection, Hashtable<String, String> cookies)
  {
    Enumeration<String> keys = cookies.keys();
    String cookieString = "";
    while (keys.hasMoreElements()) {
      String cookieName = keys.nextElement();
      String cookieValue = cookies.get(cookieName);
      cookieString = cookieString + cookieName + '=' + cookieValue;
      if (keys.hasMoreElements()) {
        cookieString = cookieString + "; ";
      }
    }
    connection.setRequestProperty("Cookie", cookieString);
  }
  
  /**
   * Replaces the stored cookies with this response's Set-Cookie values. Each header keeps only the
   * part before its first ';', split at the first '='; for example, sid=abc; Path=/ stores sid ->
   * abc. Headers without a ';' are skipped, and the first value seen for a name wins.
   */
  private void storeCookies(HttpURLConnection connection) {
    int i;
    int pos;
    if (cookies == null) {
      cookies = new Hashtable<>();
    }
    cookies.clear();
    String cookieKeyToFind = "Set-Cookie";
    // Header keys are walked from index 1 until a null key marks the end.
    i = 1;
    while (true) {
      String headerName = connection.getHeaderFieldKey(i);
      if (headerName == null) {
        return;
      }
      if (headerName.equals(cookieKeyToFind)) {
        String cookieString = connection.getHeaderField(i);
        pos = cookieString.indexOf(";");
        if ((cookieString != null) && (pos > 0)) {
          String cookie = cookieString.substring(0, pos);
          pos = cookie.indexOf("=");
          if ((pos != -1) && (!cookies.containsKey(cookie.substring(0, pos)))) {
            cookies.put(cookie.substring(0, pos), cookie.substring(pos + 1));
          }
        }
      }
      i++;
    }
  }
  

  /**
   * Sets the abort flag. On API level 20 and below it also closes the stream and disconnects
   * immediately; on later levels it leaves both to the read loop.
   */
  public final void cancel()
  {
    aborted = true;
    

    if ((Build.VERSION.SDK_INT <= 20) && (inputStream != null)) {
      try {
        inputStream.close();
        inputStream.notify();
      } catch (IOException e) {}catch (Exception e) {}
      try
      {
        if (connection != null) {
          connection.disconnect();
          connection = null;
        }
      } catch (Exception e) {}
    }
  }
}
