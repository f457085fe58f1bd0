/*
 * Kinds of content an item can be, with INVALID first at ordinal 0.
 */
package com.eldelin.fuugo.model.content;

public enum ContentType {
    INVALID,
    PLAYLIST,
    CLIP,
    LIVESTREAM,
    PROGRAM,
    MOVIE,
    SEARCH,
    SHOW,
    APPLICATION,
    ADVERTISEMENT,
    RELATED_RSS,
    RELATED_WEB,
    RELATED_STATS,
    FEED,
    PRODUCT
}
