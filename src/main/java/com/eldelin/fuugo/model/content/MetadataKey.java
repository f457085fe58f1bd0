/*
 * Keys for the string and integer metadata that Content exposes through getMetadata and
 * getMetadataInt.
 */
package com.eldelin.fuugo.model.content;

/**
 * Enumeration of different metadata keys.
 */
public enum MetadataKey {
    DESCRIPTION,
    FIRST_RELEASED,
    LINK,
    CONTENT_PROVIDER,
    /**
     * Deprecated constants still take part in values() and ordinal numbering, so removing them
     * shifts the ordinals of every later key.
     */
    @Deprecated YOUTUBE_ID,
    @Deprecated URL,
    URL_HLS,
    URL_PHLS_OCTOSHAPE,
    URL_HLS_OCTOSHAPE,
    PLATFORM,
    PLATFORM_ANDROID,
    ADVERTISEMENT_TYPE,
    ADVERTISEMENT_ID,
    OCTOSHAPE_PAYWALL_URL,
    SUBSCRIPTION_ID_TABLE,
    ADOBE_PASS_RESOURCE_ID,
    KEYWORDS,
    SEASON_NUMBER,
    EPISODE_NUMBER,
    LOGICAL_NUMBER,
    AGE_LIMIT_REASONS,
    EPG_DAYS,
    DURATION,
    NDVR_BUFFER_SIZE,
    PRICE,
    LOCATION
}
