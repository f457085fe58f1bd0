package com.akamai.media;

import org.json.JSONObject;

/**
 * Contains information about a media feed, including its metadata.
 */
public final class MediaFeed {
	/**
	 * The url of the feed.
	 */
	String url;
	
	/**
	 * The JSON object with the feed data.
	 */
    public JSONObject json;
	
    public String name;
	
	/**
	 * Gets the value of a metadata item based on the specified tags path.
	 * @param tagsPath  The tags path. Passing "media.metadata.x" loads the "x" data from the media node's metadata node.
	 * @return The tag value, if it was specified, or a dash "-" otherwise.
	 */
	public final String getMetadataValue(String tagsPath) {
	
		// Returns null when no JSON is loaded, but "-" when a key is missing or empty.
		if (json == null)
			return null;
		
    	JSONObject current = json;
    	String retval = null;
    	// A leading "media" at index 0 and "metadata" at index 1 are skipped, and the other
    	// segments are walked as nested objects. For example, "media.metadata.x" reads json.x, and
    	// a bare "media" returns null.
    	String[] tags = tagsPath.split("\\.");
    	
    	for(int i = 0; i < tags.length; i++) {
    		
    		if (i == 0 && tags[i].equals("media") ||
    			i == 1 && tags[i].equals("metadata") ) {
    			continue;
    		} 
    		else if (i == tags.length-1) {
    			// last item
    			retval = "-";
    			if (current != null) { 
	    			// optString() yields "" for a missing key, which becomes "-".
	    			retval = current.optString(tags[i]);
	    			if (retval == null || retval.length() == 0) {
	    				retval = "-";
	    			}     				
    			}
    		}
    		else {
    			if (current == null) {
    				retval = "-";
    				break;
    			}
    			
    			current = current.optJSONObject(tags[i]);    			
    		}
    	}
    	
    	return retval;    
	}	
}
