/*
 * Describes one playlist entry, built by the parser for each URI line from the attribute map it
 * has collected, the sequence index, the running start time and the current key. For a variant
 * stream, resolution, codecs and bandwidth are read from the tag attributes. For a media segment,
 * the duration and optional byte range come from the attributes instead. getRangeUrl turns a
 * byte-ranged segment into a distinct URL, which the parser uses as its lookup key.
 */
package com.akamai.media.hls;

import java.util.Map;

public final class PlaylistItem
{
  int height;
  int width;
  int index;
  int bandwidth;
  /**
   * Whole seconds, truncated, for segments; -1 for variants.
   */
  int duration;
  int startTime;
  String url;
  Map<String, Object> attributes;
  /**
   * Shared by every item created while the same key is current.
   */
  KeyData keyInfo;
  boolean encrypted;
  String profile;
  String level;
  String videoCodec;
  String audioCodec;
  int priority;
  boolean hidden;
  
  PlaylistItem(Map<String, Object> aAttributes, String aUrl, int aIndex, int aStartTime, KeyData aKeyInfo, boolean isVariant)
  {
    attributes = aAttributes;
    url = aUrl;
    index = aIndex;
    startTime = aStartTime;
    duration = -1;
    bandwidth = -1;
    priority = 0;
    keyInfo = aKeyInfo;
    encrypted = false;
    width = 0;
    height = 0;
    profile = "";
    level = "";
    videoCodec = "";
    audioCodec = "";
    if (isVariant)
    {

      try
      {
        // A RESOLUTION such as 1280x720 gives width 1280 and height 720; a malformed value leaves
        // both at 0.
        String res = (String)attributes.get("resolution");
        if (res != null) {
          String[] splitter = res.split("x");
          if ((splitter != null) && (splitter.length >= 2)) {
            width = Integer.parseInt(splitter[0]);
            height = Integer.parseInt(splitter[1]);
          }
        }
      } catch (Exception e) {}
      

      parseCodecs();
      
      String bitrate="";
      
      // A missing BANDWIDTH counts as 1 and an unparsable one as 0.
      if(attributes.get("bandwidth")!=null)
    	  bitrate = (String)attributes.get("bandwidth");
      else
    	  bitrate = "1";
      try
      {
        if (bitrate != null)
          bandwidth = Integer.valueOf(bitrate).intValue();
      } catch (Exception e) {
        bandwidth = 0;
      }
    }
    else
    {
      // EXTINF durations are truncated, so 9.97 becomes 9; a missing one becomes 0.
      Float d = (Float)attributes.get("duration");
      if (d != null) {
        duration = ((int)d.floatValue());
      } else {
        duration = 0;
      }
    }
  }
  
  /**
   * Each comma-separated codec sets the matching field, so later entries overwrite earlier ones.
   * An avc1 codec other than the listed strings sets videoCodec but leaves profile and level
   * empty.
   */
  private void parseCodecs()
  {
    try
    {
      String attrCodecs = (String)attributes.get("codecs");
      if (attrCodecs != null)
      {
        String[] codecs = attrCodecs.split(",");
        int i=0;
        String codec;
        if (codecs != null) {
          for (; i < codecs.length; i++) {
            codec = codecs[i].trim();
            if (codec.startsWith("avc1."))
            {
              videoCodec = "AVC-H.264";
              if ((codec.equals("avc1.42001e")) || (codec.equals("avc1.66.30"))) {
                profile = "Baseline";
                level = "3.0";
              } else if (codec.equals("avc1.42001f"))
              {
                profile = "Baseline";
                level = "3.1";
              } else if ((codec.equals("avc1.4d001e")) || (codec.equals("avc1.77.30")))
              {
                profile = "Main";
                level = "3.0";
              } else if (codec.equals("avc1.4d001f"))
              {
                profile = "Main";
                level = "3.1";
              }
            } else if (codec.startsWith("mp4a."))
            {
              // The first two audio forms must appear at the end of the string, while the last two
              // may appear anywhere in it.
              if (codec.endsWith(".40.2")) {
                audioCodec = "AAC-LC";
              } else if (codec.endsWith(".40.29")) {
                audioCodec = "HE-AACv2";
              } else if (codec.contains("40.5")) {
                audioCodec = "HE-AAC";
              } else if (codec.contains("40.34")) {
                audioCodec = "MP3";
              }
            }
          }
        }
      }
    } catch (Exception e) {}
  }
  
  /**
   * Appends the range as size-start: size 1000 at offset 500 adds =1000-500 after a '?' or '&'.
   * This gives segments that share one file distinct URLs. Without both values the plain URL is
   * returned.
   */
  public final String getRangeUrl()
  {
    Long rangeSize = (Long)attributes.get("rangeSize");
    Long rangeStart = (Long)attributes.get("rangeStart");
    String rangeUrl = url;
    if ((rangeSize != null) && (rangeStart != null))
    {
      if (rangeUrl.indexOf("?") > 0) {
        rangeUrl = rangeUrl + '&';
      } else
        rangeUrl = rangeUrl + '?';
      rangeUrl = rangeUrl + "akSDKRange=" + rangeSize + '-' + rangeStart;
    }
    return rangeUrl;
  }
}
