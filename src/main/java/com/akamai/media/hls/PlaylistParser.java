/*
 * Parses HLS playlist text line by line into PlaylistItem objects, telling from its tags whether
 * it is a master list of variant streams or a media list of segments, and rejecting mixes of the
 * two. While parsing it tracks the media sequence, running start times, byte ranges and the
 * current AES-128 key. It downloads that key with HttpDownloader and reuses it across parse()
 * calls while the key URL and expiry allow. Results are left in the items, itemIndex, duration,
 * isValid and errorCode fields. getItem looks segments up by their range URL once parse() has run.
 */
package com.akamai.media.hls;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class PlaylistParser
{
  ArrayList<PlaylistItem> items;
  /**
   * Becomes true at the first EXT-X-STREAM-INF; from then on, segment tags make the playlist
   * invalid.
   */
  boolean isVariant;
  boolean isValid;
  private boolean hasHeader;
  private String baseUrl;
  /**
   * Segments keyed by PlaylistItem.getRangeUrl(); null until the first item is added.
   */
  Map<String, Object> itemIndex;
  private Map<String, Object> tags;
  /**
   * keyInfo, lastKeyUrl and keyExpiry are not reset by parse(), so a key carries over from one
   * parse to the next.
   */
  private KeyData keyInfo = null;
  private String lastKeyUrl = "";
  /**
   * Expires time of the last key in epoch milliseconds; 0 or less means it never expires.
   */
  private long keyExpiry = 0L;
  /**
   * HTTP status of a failed key download; otherwise 0.
   */
  int errorCode;
  String content;
  /**
   * Index given to the next item; counting starts from EXT-X-MEDIA-SEQUENCE when that tag is
   * present.
   */
  int mediaSequence = 0;
  private final int protocolVersion = 4;
  
  /**
   * Passed to the key downloader and sent there as cookies.
   */
  Hashtable<String, String> headers = null;
  boolean isEvent = false;
  /**
   * End offset of the last byte range, used as the start of a range given without '@'.
   */
  private long byteOffset = 0L;
  PlaylistParser parent = null;
  /**
   * Never cleared by parse(), so once EXT-X-ENDLIST has been seen it stays true.
   */
  boolean isEndList;
  
  /**
   * Sum of the truncated segment durations in seconds; left untouched for variant lists.
   */
  int duration = 0;
  
  public PlaylistParser() {
    mediaSequence = 0;
    isEndList = false;
    isEvent = false;
  }
  
  /**
   * Starts with the parent's end-list and event flags; the key and all other state start empty.
   */
  public PlaylistParser(PlaylistParser aParent)
  {
    parent = aParent;
    isEndList = parent.isEndList;
    isEvent = parent.isEvent;
    
    duration = 0;
    mediaSequence = 0;
  }
  
  /**
   * Any rejection returns early with isValid false; errorCode is set only when a key download
   * fails.
   */
  public final void parse(String aBaseUrl, String aContent, Hashtable<String, String> aHeaders)
  {
    baseUrl = aBaseUrl;
    hasHeader = false;
    isVariant = false;
    tags = null;
    items = null;
    itemIndex = null;
    headers = aHeaders;
    content = aContent;
    
    byteOffset = 0L;
    
    Map<String, Object> attributes = new HashMap<>();
    int totalDuration = 0;
    mediaSequence = 0;
    
    errorCode = 0;
    
    // A run of consecutive line-break characters acts as a single separator.
    String[] lines = aContent.split("[\\r\\n|\\r|\\n]+");
    if (lines != null) {
      for (int i = 0; i < lines.length; i++)
      {
        String line = lines[i];
        
        // Without #EXTM3U on the first line every tag is ignored, so the first URI line has no
        // duration and the playlist is rejected.
        if ((i == 0) && (line.compareTo("#EXTM3U") == 0))
          hasHeader = true;
        boolean isOK = true;
        

        if (hasHeader)
        {
          if (line.startsWith("#"))
          {


            if (line.startsWith("#EXTINF")) {
              // An EXT-X-STREAM-INF seen earlier makes this a master list, where segment tags are
              // not allowed.
              if (isVariant) {
                isValid = false;
                return;
              }
              
              isOK = parseNumericAttribute(line, attributes, "duration", true);
            } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
              if (isVariant) {
                isValid = false;
                return;
              }
              if (tags == null)
                tags = new HashMap<>();
              isOK = parseNumericAttribute(line, tags, "target-duration", false);
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
              if (isVariant) {
                isValid = false;
                return;
              }
              if (tags == null)
                tags = new HashMap<>();
              isOK = parseNumericAttribute(line, tags, "media-sequence", false);
              // For example, #EXT-X-MEDIA-SEQUENCE:100 numbers the following items 100, 101 and so
              // on.
              if (isOK)
                mediaSequence = ((Integer)tags.get("media-sequence")).intValue();
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
              isEndList = true;
            } else if (line.startsWith("#EXT-X-BYTERANGE"))
            {
              if (isVariant) {
                isValid = false;
                return;
              }
              isOK = true;
              // A length@offset value sets the start explicitly, while a bare length continues
              // from the previous range. For example, 1000@500 gives start 500 and next offset
              // 1500; a following 800 then gives start 1500 and next offset 2300.
              int colon = line.indexOf(":");
              if (colon < 0)
                isOK = false;
              else {
                int order = line.indexOf("@", colon + 1);
                if (order != -1) {
                  Long rangeSize = Long.valueOf(line.substring(colon + 1, order).trim());
                  attributes.put("rangeSize", rangeSize);
                  
                  Long rangeStart = Long.valueOf(line.substring(order + 1).trim());
                  attributes.put("rangeStart", rangeStart);
                  byteOffset = rangeStart.longValue() + rangeSize.longValue();
                } else {
                  Long rangeSize = Long.valueOf(line.substring(colon + 1).trim());
                  attributes.put("rangeSize", rangeSize);
                  attributes.put("rangeStart", Long.valueOf(byteOffset));
                  byteOffset += rangeSize.longValue();
                }
              }
            }
            else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
              if (isVariant) {
                isValid = false;
                return;
              }
              attributes.put("discontinuity", Boolean.valueOf(true));


            }
            else if (line.startsWith("#EXT-X-STREAM-INF")) {
              // A master-list tag that comes after target-duration or media-sequence tags rejects
              // the playlist.
              if (tags != null) {
                isValid = false;
                return;
              }
              isVariant = true;
              isOK = parseAttributes(line, attributes);

            }
            else if (line.startsWith("#EXT-X-KEY:"))
            {

              isOK = true;
              Map<String, Object> keyAttributes = new HashMap<>();
              isOK = parseAttributes(line, keyAttributes);
              // Methods other than AES-128 leave the current key in place for the segments that
              // follow.
              if ((isOK) && (((String)keyAttributes.get("method")).equalsIgnoreCase("aes-128")))
              {
                String keyUrl = (String)keyAttributes.get("uri");
                if (keyUrl == null) {
                  isValid = false;
                  return;
                }
                
                String ivString = (String)keyAttributes.get("iv");
                byte[] iv = null;
                if (ivString != null) {
                  // An IV is given in hex; without one, the key carries a null IV.
                  iv = hexToBytes(ivString);
                }
                Date d = new Date();
                // The key already fetched is reused while it has not expired
                if ((lastKeyUrl.equals(keyUrl)) && (
                  ((d.getTime() <= keyExpiry) || (keyExpiry <= 0L))))
                {
                  // Only the IV changes, and it is set on the same KeyData object that items
                  // already created refer to.
                  keyInfo.iv = iv;
                }
                else
                {
                  new StringBuilder("Last url: ").append(lastKeyUrl).append(". New Url: ").append(keyUrl);
                  new StringBuilder("Last time: ").append(keyExpiry).append(". Current Time: ").append(d.getTime());
                  
                  // The key URL is resolved against the playlist URL, and the request headers are
                  // sent as cookies.
                  HttpDownloader downloader = new HttpDownloader();
                  if(headers!=null)
                  downloader.cookies = headers;
                  String keyFile=resolveUrl(keyUrl);
                  byte[] aesKey = downloader.download(keyFile, null, false);
                  if (aesKey == null) {
                    // The downloader's status, for example 403, becomes errorCode.
                    errorCode = downloader.responseCode;
                    isValid = false;
                    return;
                  }
                  
                  // The key's Expires time decides whether a later EXT-X-KEY with the same URL
                  // triggers a new download.
                  keyExpiry = downloader.expiration;
                  keyInfo = new KeyData(aesKey, iv);
                  lastKeyUrl = keyUrl;


                }
                

              }
              
            }
            else if (line.startsWith("#EXT-X-PLAYLIST-TYPE:"))
            {
              int colon = line.indexOf(":");
              if (colon >= 0) {
                String eventType = line.substring(colon + 1);
                if (eventType.equalsIgnoreCase("EVENT"))
                  isEvent = true;
              }
            }
            
          }
          if (!isOK) {
            isValid = false;
            return;
          }
        }
        
        if (!line.startsWith("#")) {
          // A URI line needs a preceding STREAM-INF or EXTINF. Each URI line takes the attributes
          // gathered since the previous one, and collection then starts over in a new map.
          if ((isVariant) || (attributes.get("duration") != null))
          {
            if (items == null) {
              items = new ArrayList<>(2048);
              itemIndex = new HashMap<>(2048);
            }
            // The start time is the running total: durations 9.97 and 10.0 truncate to 9 and 10,
            // giving start times 0 and 9 and a total of 19.
            PlaylistItem item = new PlaylistItem(attributes, resolveUrl(line), mediaSequence, totalDuration, keyInfo, isVariant);
            items.add(item);
            if (!isVariant) {
              itemIndex.put(item.getRangeUrl(), item);
              totalDuration += item.duration;
            }
            mediaSequence += 1;
            attributes = new HashMap<>();
          } else {
            isValid = false;
            return; }
        }
      }
    }
    else {
      isValid = false;
      return;
    }
    
    if (!isVariant) {
      duration = totalDuration;
    }
    isValid = true;
  }
  
  /**
   * The key must be built by getRangeUrl(), so a ranged segment is found only with its range
   * parameter included.
   */
  public final PlaylistItem getItem(String itemKey) {
    if ((itemIndex == null) || (!itemIndex.containsKey(itemKey)))
      return null;
    return (PlaylistItem)itemIndex.get(itemKey);
  }
  
  /**
   * Splits the key=value pairs after the first ':' into the map, with keys lowercased and quotes
   * removed. For example, BANDWIDTH=1280000,CODECS="avc1.4d001f,mp4a.40.2" stores bandwidth and
   * codecs=avc1.4d001f,mp4a.40.2. Fragments without '=' are skipped, and the method returns false
   * only when there is no colon.
   */
  private static boolean parseAttributes(String line, Map<String, Object> attributes) {
    int startPos = line.indexOf(':');
    if (startPos < 0) {
      return false;
    }
    startPos++;
    while (startPos < line.length())
    {
      int commaPos = line.indexOf(',', startPos);
      if (commaPos < 0) {
        commaPos = line.length();
      }
      int quotePos = line.indexOf('"', startPos);
      
      // A comma inside a quoted value does not end the attribute
      if ((quotePos != -1) && (quotePos < commaPos)) {
        quotePos = line.indexOf('"', quotePos + 1);
        commaPos = line.indexOf(',', quotePos + 1);
        if (commaPos < 0) {
          commaPos = line.length();
        }
      }
      
      String fragment = line.substring(startPos, commaPos);
      fragment.trim();
      
      startPos = commaPos + 1;
      
      int equalPos = fragment.indexOf('=');
      if (equalPos >= 0)
      {
        String key = fragment.substring(0, equalPos).trim();
        String value = fragment.substring(equalPos + 1).trim();
        new StringBuilder("key=_").append(key).append("_ value=").append(value);
        attributes.put(key.toLowerCase(), value.replace("\"", ""));
      }
    }
    
    return true;
  }
  
  /**
   * Reads the number between the first ':' and the first ',' after it. "#EXTINF:9.97," gives 9.97 and
   * "#EXT-X-TARGETDURATION:10" gives 10. Returns false for a missing colon or an unparsable
   * number.
   */
  private static boolean parseNumericAttribute(String line, Map<String, Object> attributes, String name, boolean isFloat) {
    // Stores a Float when isFloat is set and an Integer otherwise. parse() casts duration to Float
    // and media-sequence to Integer, so the flag must match each call.
    String str = null;
    boolean isOK = false;
    int colonPos = line.indexOf(":");
    if (colonPos >= 0) {
      isOK = true;
      int lastComma = line.indexOf(",", colonPos + 1);
      if (lastComma != -1) {
        str = line.substring(colonPos + 1, lastComma).trim();
      } else {
        str = line.substring(colonPos + 1, line.length()).trim();
      }
      try {
        if (!isFloat) {
          attributes.put(name, Integer.valueOf(str));
        } else {
          attributes.put(name, Float.valueOf(str));
        }
      } catch (NumberFormatException e) {
        new StringBuilder("parseMetaData ").append(e.getMessage());
        isOK = false;
      }
    }
    
    return isOK;
  }
  
  private String resolveUrl(String url) {
    String urlStr = null;
    if ((url.startsWith("http://")) || (url.startsWith("https://"))) {
      urlStr = url;
    } else if ((baseUrl.startsWith("http://")) || (baseUrl.startsWith("https://")) || (baseUrl.startsWith("file://")))
    {


      if (url.length() < 4) {
        return null;
      }
      
      if (baseUrl.contains("?")) {
        baseUrl = baseUrl.substring(0, baseUrl.indexOf('?'));
      }
      
      int schemeLen = 6;
      
      int len = baseUrl.length();
      
      if (baseUrl.charAt(len - 1) == '/')
      {
        urlStr = baseUrl + url;
      } else {
        int lastSlash = baseUrl.lastIndexOf('/');
        if (url.charAt(0) == '/') {
          int domainPos = baseUrl.indexOf("//") + 2;
          int domainEnd = baseUrl.indexOf('/', domainPos);
          String domain = baseUrl.substring(0, domainEnd);
          urlStr = domain + url;
        } else if (lastSlash > schemeLen)
        {
          urlStr = baseUrl.substring(0, lastSlash) + '/' + url;
        } else {
          urlStr = baseUrl + '/' + url;
        }
      }
    } else {
      new StringBuilder("makeItemUrl: invalid base URL: ").append(baseUrl);
      urlStr = null;
    }
    
    return urlStr;
  }
  
  /**
   * Strips an optional 0x prefix and turns each pair of hex digits into one byte, so 0x0A1B gives
   * bytes 0x0A and 0x1B.
   */
  private static byte[] hexToBytes(String hex) {
    if ((hex.startsWith("0x")) || (hex.startsWith("0X"))) {
      hex = hex.substring(2);
    }
    int len = hex.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[(i / 2)] = ((byte)((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16)));
    }
    return data;
  }
}
