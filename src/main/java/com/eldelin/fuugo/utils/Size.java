/*
 * Holds an immutable width and height pair, with a text form and an aspect comparison.
 */
package com.eldelin.fuugo.utils;

public final class Size
{
    public final int height;
    public final int width;

    public Size(final int width, final int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString()
    {
        return "Size@" + width + "x" + height;
    }

    /**
     * Same test as ImageScaler.fitsInside: true when w1/w0 is at most h1/h0.
     */
    public static boolean isWithinRatio(final int w1, final int h1, final int w0, final int h0)
    {
        final double r0w = (double)w1 / (double)w0;
        final double r0h = (double)h1 / (double)h0;
        if (r0w <= r0h)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
