package com.eldelin.fuugo.utils;

/**
 * Where now stands against a start and end date, as DateUtils.getDateStatus tells it.
 */
public enum DateStatus
{
    INVALID,
    WITHIN,
    UPCOMING,
    ENDED
}
