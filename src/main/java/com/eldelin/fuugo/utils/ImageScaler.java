/*
 * Computes target dimensions that keep an aspect ratio inside a width-by-height box, along with a
 * path name that encodes the result. scaleToFit compares how many aspect units fit each way and
 * delegates to scaleByWidth or scaleByHeight.
 */
package com.eldelin.fuugo.utils;

public final class ImageScaler
{
    public static boolean fitsInside(int width, int height, int aspectWidth, int aspectHeight)
    {
        final double widthRatio = (double)width / (double)aspectWidth;
        final double heightRatio = (double)height / (double)aspectHeight;
        // True when width is the tighter side: 100x200 against 1:1 gives 100 <= 200.
        if (widthRatio <= heightRatio)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static ScaledImage scaleToFit(String pathname, int width, int height, int aspectWidth, int aspectHeight)
    {
        final double widthRatio = (double)width / (double)aspectWidth;
        final double heightRatio = (double)height / (double)aspectHeight;
        // The comparison is strictly less, so a tie goes to scaleByHeight.
        if (widthRatio < heightRatio)
        {
            return scaleByWidth(pathname, width, aspectWidth, aspectHeight);
        }
        else
        {
            return scaleByHeight(pathname, height, aspectWidth, aspectHeight);
        }
    }

    public static ScaledImage scaleByWidth(String pathname, int width, int aspectWidth, int aspectHeight)
    {
        final double ratio = (double)aspectWidth / (double)aspectHeight;
        // Rounds up: width 300 at 16:9 gives ceil(168.75) = 169, and the path becomes
        // pathname_300x169_16:9.
        final int height = (int)Math.ceil(((double)width) / ratio);
        final String outPathname = pathname + "_" + width + "x" + height + "_" + aspectWidth + ":" + aspectHeight;
        final ScaledImage result = new ScaledImage(width, height, outPathname);
        return result;
    }

    public static ScaledImage scaleByHeight(String pathname, int height, int aspectWidth, int aspectHeight)
    {
        final double ratio = (double)aspectWidth / (double)aspectHeight;
        // Height 200 at 16:9 gives ceil(355.56) = 356.
        final int width = (int)Math.ceil(((double)height) * ratio);
        final String outPathname = pathname + "_" + width + "x" + height + "_" + aspectWidth + ":" + aspectHeight;
        final ScaledImage result = new ScaledImage(width, height, outPathname);
        return result;
    }
}
