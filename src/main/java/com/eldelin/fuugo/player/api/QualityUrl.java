/*
 * Pairs a quality level with its stream URL and an optional PlayerParam. hasDrm reports whether
 * that PlayerParam is set (non-null).
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;

public final class QualityUrl implements Serializable {
    public final QualityLevel quality;
    public final String url;
    public PlayerParam drm;

    public QualityUrl(QualityLevel quality, String url) {
        this.quality = quality;
        this.url = url;
    }

    @Override
    public final String toString() {
        return "QualityUrl@quality=" + quality + ", url=" + url;
    }

    public final boolean hasDrm() {
        return drm != null;
    }

    @Override
    public final boolean equals(Object o) {
        boolean e = true;
        if (o != this) {
            if (!(o instanceof QualityUrl)) e = false;
            else {
                QualityUrl q = (QualityUrl) o;
                if (quality != q.quality || url.compareTo(q.url) != 0) e = false;
            }
        }
        return e;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals. The constant term is 17 * 31 = 527; it is added to
        // the quality hash before the sum is multiplied by 31 and the URL hash is added.
        return (quality.hashCode() + 17 * 31) * 31 + url.hashCode();
    }
}
