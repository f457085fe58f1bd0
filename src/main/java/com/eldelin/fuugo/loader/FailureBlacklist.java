/*
 * Counts failures per position in static tables, shared across every loader in the process, and
 * blacklists a position once ten failures have been counted.
 */
package com.eldelin.fuugo.loader;

import java.util.Hashtable;
import java.util.Vector;

final class FailureBlacklist {

    private static Hashtable<Integer, Integer> failureCounts = new Hashtable<Integer, Integer>();
    private static Vector<Integer> blacklist = new Vector<Integer>();
    
    static void recordFailure(int index) {
    	int count = 0;
    	if(failureCounts.containsKey(index)) count = failureCounts.get(index);
    	// Calls one to ten raise the count to 10. The eleventh call finds 10 and blacklists the
    	// position, which is never removed.
    	if(count < 10) failureCounts.put(index, ++count);
    	else if(!blacklist.contains(index)) blacklist.add(index);
    }
    
    static boolean isBlacklisted(int index) {
    	return blacklist.contains(index);
    }

}
