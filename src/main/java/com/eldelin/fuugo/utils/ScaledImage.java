package com.eldelin.fuugo.utils;

/**
 * The size an image is scaled to, and the path name that size is kept under.
 */
public final class ScaledImage
{
    public final int width;
    public final int height;
    public final String pathname;

    public ScaledImage(int width, int height, String pathname)
    {
        this.width = width;
        this.height = height;
        this.pathname = pathname;
    }
}
