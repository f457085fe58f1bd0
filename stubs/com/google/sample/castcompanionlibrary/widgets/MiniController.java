// Stand-in for CastCompanionLibrary (not published to any registry) and the cast device behind it:
// no cast device or receiver is reached.
package com.google.sample.castcompanionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

/**
 * A bar that shows what the cast device plays.
 */
public class MiniController extends TextView {
    private VideoCastManager manager;

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMiniControllerChangedListener(VideoCastManager manager) {
        this.manager = manager;
    }

    public void removeOnMiniControllerChangedListener(VideoCastManager manager) {
        if (this.manager == manager) {
            this.manager = null;
        }
    }
}
