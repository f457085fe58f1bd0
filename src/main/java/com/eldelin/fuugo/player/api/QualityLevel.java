/*
 * The three quality choices that tag each QualityUrl: LOW, HIGH and AUTO.
 */
package com.eldelin.fuugo.player.api;

public enum QualityLevel {
    LOW,
    HIGH,
    AUTO
}
