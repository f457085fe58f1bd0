/*
 * Enumerates the three tracker kinds: app, global and ecommerce.
 */
package com.eldelin.fuugo.core;

/**
 * Tracker types.
 */
public enum TrackerType {

    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
};
