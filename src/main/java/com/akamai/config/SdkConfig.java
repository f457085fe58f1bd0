/*
 * Keeps SDK-wide settings in one shared instance and expands "#{...}" placeholders in string
 * values. PlayerRenderer reads the public extraParams table and passes each value through
 * resolvePlaceholders before sending it to analytics. Each token is replaced by a media metadata
 * value, a fixed player string or the app label, and a token it can't resolve becomes its bare
 * name.
 */
package com.akamai.config;

import android.content.Context;

import com.akamai.media.MediaFeed;
import com.akamai.utils.Utils;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkConfig {

		private static SdkConfig instance = null;	
		
		private boolean cacheEnabled = false;
		private String baseUrl = null;
		private boolean debugMode = false;
		private String userAgent = null;
		private String sessionId = null;
		private String deviceId = null;
		private String appVersion = null;
		private boolean retryEnabled = true;
		private String cdnHost = null;
		private String cookieValue = null;
		private String proxyUrl = null;
		private boolean reportingEnabled = true;
		private boolean strictMode = false;
		private int timeoutMillis = 5000;
		private String apiKey = null;
        
		public Hashtable<String, String> extraParams = new Hashtable<String, String>();    
    
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }  
    
    // Replaces #{...} placeholders with media, player and app values
    public static String resolvePlaceholders(Context context, MediaFeed config, String value) {
    	
    	// A value with no "#{" is returned unchanged without compiling the pattern.
    	if (value.indexOf("#{") >= 0) {
    		
            StringBuffer sb = new StringBuffer();
            // Group 2 is the name between the braces, matched non-greedily from non-digit
            // characters only, so "#{media.x9}" does not match and stays in the text as written.
            Pattern pattern = Pattern.compile("(\\#\\{)(\\D+?)(\\})");			
            Matcher matcher = pattern.matcher(value);
            
            String replace = null;			
            String item = null;
            
            while (matcher.find()) {
            	
                item = matcher.group(2);
                replace = null;
                
                // Media tokens resolve only when a feed is given; with a null feed, a "media."
                // token matches none of the later branches and falls back to its bare name.
                if (item.startsWith("media.") && config != null) {

                    if (item.startsWith("media.title")) {
                    	replace = config.name;
                    }
                    else {
                    	// The whole token is passed as the key, for example "media.genre".
                    	replace = config.getMetadataValue(item);
                    }
                    
                } else if (item.startsWith("player.mode")) {
                	replace = "Android SDK";
                } else if (item.startsWith("player.version")) {
                	replace = "Akamai Android SDK 5.1.3 player";
                } else if (item.startsWith("app.name")) {               
					replace = Utils.getAppLabel(context);
                }
                // An unresolved "#{foo}" becomes "foo". quoteReplacement stops "$" or "\" in a
                // value from being read as group references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replace == null ? item : replace));
            }
            // Copies the text after the last match, so trailing literal text is kept.
            matcher.appendTail(sb);
            value = sb.toString();
        }
    	
    	return value;
    }
}
