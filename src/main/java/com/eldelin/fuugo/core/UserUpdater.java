/*
 * Runnable that calls CoreApplication.updateUser for its application each time it runs. It holds
 * an interval and a next-update label for scheduling and logging. The constructor clamps the
 * interval to at least 60000 ms, and toString reports either the label with the formatted interval
 * or that no update is scheduled.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.utils.DateUtils;

/**
 * Runnable for periodic user info updates. 
 */
final class UserUpdater implements Runnable {

    final CoreApplication app;
    final int intervalMillis;
    String nextUpdate;
    
    UserUpdater(final CoreApplication app, final int intervalMillis) {
        
        this.app = app;
        nextUpdate = null;
        
        //Do not allow tight looping
        if(intervalMillis >= 60000) {
            this.intervalMillis = intervalMillis;
        } 
        else {
            // For example, 5000 becomes 60000, while 120000 is kept as given.
            this.intervalMillis = 60000;
        }
    }
    
    @Override
    public final String toString() {
        
        String toString;
        // nextUpdate starts as null, so the not-scheduled text shows until it is assigned.
        if(nextUpdate != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("UserUpdater@nextUpdate=");
            sb.append(nextUpdate);
            sb.append(", interval: ");
            sb.append(DateUtils.formatTime(intervalMillis));
            toString = sb.toString();
        }
        else {
            toString = "UserUpdater@nextUpdate=not scheduled";
        }
        
        return toString;
    }
    
    /**
     * Basic periodic user info fetch. 
     */
    @Override
    public final void run() {
        CoreApplication.updateUser(app);
    }
}
