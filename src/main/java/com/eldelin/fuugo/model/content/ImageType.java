/*
 * Image kinds that Content can report or return a URL for.
 */
package com.eldelin.fuugo.model.content;

/**
 * Type of image.
 *
 */
public enum ImageType {
    INVALID,
    THUMBNAIL,
    PREVIEW,
    PREVIEW_WIDE,
    PREVIEW_LARGE,
    POSTER,
    POSTER_LARGE,
    ICON,
    CATEGORY,
    BACKGROUND
}
