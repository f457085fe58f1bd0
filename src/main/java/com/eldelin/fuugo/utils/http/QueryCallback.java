/*
 * Called once per executeAsync; success is true only for status 200.
 */
package com.eldelin.fuugo.utils.http;

public interface QueryCallback
{
    public void onComplete(BaseQuery query, boolean success);
}
