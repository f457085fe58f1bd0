/*
 * Content that reports subscription state, trial status and an expiry date.
 */
package com.eldelin.fuugo.model.content;

import java.util.Date;

public interface Subscribable extends Content {
    public boolean isSubscribed();

    public boolean isTrial();

    public Date getExpiryDate();
}
