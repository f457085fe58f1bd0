/*
 * A LinearLayout inflated over a player fragment's video. It wires its child views to a
 * PlayerControlCallbacks: taps hide it, vertical flings open or close the curtain area, the seek
 * bar's release resumes playback through resumeFrom, and the gallery reports chosen channels
 * through selectItem. onFinishInflate starts a progress runnable on progressHandler, which release
 * removes when the fragment's view goes away. setSection, setCurtains and refresh fill the
 * gallery, the curtain buttons and pages, and the quality buttons from state the fragment passes
 * in.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.curtain.Curtain;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainEntry;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.video.VideoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls over a live player's video: the channel list, a message line, the seek bar, the
 * guide, quality and share buttons, and the curtains that a swipe up (or the toggle) opens.
 */
@Deprecated
public final class PlayerControl extends LinearLayout {
    /**
     * inflate sets this before the control joins the frame. setController may replace it later,
     * and the gesture, seek bar and gallery listeners read the field at event time, so a swap
     * applies to the next event.
     */
    PlayerControlCallbacks callbacks;
    Curtain currentCurtain;
    GallerySectionLayout mediaGallery;
    ViewFlipper curtainFlipper;
    /**
     * One entry per curtain button, in layer order; cleared together with the buttons and pages in
     * setCurtains.
     */
    final List<CurtainEntry> curtainEntries = new ArrayList<CurtainEntry>();
    GestureDetector gestureDetector;
    SeekBar seekBar;
    /**
     * True from the start to the end of a drag on the seek bar.
     */
    boolean seeking = false;
    final Handler progressHandler = new Handler();
    View touchArea;
    /**
     * Mirrors the last resolveSwipeState call, which shows or hides the curtain buttons and
     * flipper together.
     */
    boolean swipeExpanded = false;
    private final QualitySelector qualitySelector = new QualitySelector(new MediaItemUpdateListener(this));
    private TextView message;
    private View curtainButtons;
    private Section section;
    /**
     * The item last passed to refresh. A seek release resumes this item, and does nothing while it
     * is null.
     */
    private MediaItem item;

    public PlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static PlayerControl inflate(ViewGroup frame, PlayerControlCallbacks callbacks) {
        // With attachToRoot false, inflate returns the control itself, which can be cast; addView
        // then attaches it to the frame.
        final PlayerControl control = (PlayerControl) LayoutInflater.from(frame.getContext()).inflate(LayoutIds.player_control, frame, false);
        control.callbacks = callbacks;
        frame.addView(control);
        return control;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        message = (TextView) findViewById(R.id.player_control_message);
        touchArea = findViewById(ViewIds.player_control_touch_area);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                callbacks.hide();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
                // Screen y grows downward, so a negative vertical velocity is an upward fling and
                // expands the curtains. Example: velocityY -1200 expands and 300 collapses;
                // horizontal speed is ignored.
                resolveSwipeState(velocityY < 0);
                return true;
            }
        });
        touchArea.setOnTouchListener(new GestureTouchListener(this));
        touchArea.getViewTreeObserver().addOnGlobalLayoutListener(new TouchAreaLayoutListener(this));
        seekBar = (SeekBar) findViewById(ViewIds.player_control_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (item != null) {
                    // The bar's progress is passed as the position to resume the stored item from.
                    callbacks.resumeFrom(item, bar.getProgress());
                }
            }
        });
        findViewById(ViewIds.player_control_panel).setOnClickListener(new PrimaryButtonClickListener(this));
        findViewById(ViewIds.player_control_epg_button).setOnClickListener(new EpgClickListener(this));
        findViewById(ViewIds.player_control_toggle_view_mode_button).setOnClickListener(new ToggleClickListener(this));
        findViewById(ViewIds.button_share_chooser).setOnClickListener(new ShareClickListener(this));
        findViewById(ViewIds.button_facebook).setOnClickListener(new SelectedItemClickListener(this));
        findViewById(ViewIds.button_twitter).setOnClickListener(new SelectedItemCopyClickListener(this));
        curtainButtons = findViewById(ViewIds.curtain_buttons);
        curtainFlipper = (ViewFlipper) findViewById(ViewIds.curtain_flipper);
        mediaGallery = (GallerySectionLayout) findViewById(R.id.player_control_gallery);
        mediaGallery.setMediaItemSelectionListener(new SectionListener() {
            @Override
            public void onItemSelected(Content item) {
                callbacks.selectItem(item);
            }
        });
        // The progress loop starts as soon as the view is inflated; release removes it.
        progressHandler.post(new ProgressUpdateRunnable(this, (byte) 0));
    }

    void release() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Lists the section's items, the channels.
     */
    void setSection(Section section) {
        this.section = section;
        if (section != null) {
            mediaGallery.setSection(section);
            mediaGallery.start();
        }
    }

    /**
     * One button and one page for each curtain.
     */
    void setCurtains(CurtainLayers layers) {
        // Entries, buttons and pages are cleared together so their indices keep matching. A null
        // layers leaves the control empty and the swipe state unchanged.
        curtainEntries.clear();
        ((ViewGroup) curtainButtons).removeAllViews();
        curtainFlipper.removeAllViews();
        if (layers == null) {
            return;
        }
        for (Curtain curtain : layers.curtains) {
            // Which listener a curtain gets depends only on whether it has an item.
            curtain.listener = curtain.item != null ? new CurtainMediaListener(this, curtain) : new CurtainDefaultListener(this);
            final Button button = new Button(getContext());
            button.setText(curtain.toString());
            final CurtainEntry entry = new CurtainEntry(curtain, button);
            button.setOnClickListener(new CurtainItemClickListener(this, entry));
            curtainEntries.add(entry);
            ((ViewGroup) curtainButtons).addView(button);
            final TextView page = new TextView(getContext());
            page.setText(curtain.toString());
            curtainFlipper.addView(page);
        }
        // The curtain area opens if either flag is set and closes otherwise.
        resolveSwipeState(layers.settingsExpanded || layers.linksExpanded);
    }

    void setCurrentCurtain(Curtain curtain) {
        currentCurtain = curtain;
    }

    /**
     * The seek bar and the quality buttons follow the item that plays; the buttons show the
     * quality it plays in.
     */
    void refresh(MediaItem item) {
        this.item = item;
        // The item is stored even when the section is null, so seek releases still resume it, but
        // the quality buttons then keep their old listeners and highlight.
        if (item == null || section == null) {
            return;
        }
        final View low = findViewById(ViewIds.quality_low);
        final View high = findViewById(ViewIds.quality_high);
        for (Content content : section.getItems()) {
            // Content positions are compared with the item's index. Listeners are rebound on each
            // match, so with duplicate positions the last match wins, and with no match the old
            // listeners stay.
            if (content.getPosition() == item.getIndex()) {
                low.setOnClickListener(new LowQualityClickListener(qualitySelector, low, high, content));
                high.setOnClickListener(new HighQualityClickListener(qualitySelector, low, high, content));
            }
        }
        // The highlight comes from VideoFactory's default source, not from the matched content.
        QualitySelector.highlightQuality(low, high, VideoFactory.getDefaultSource());
    }

    void showMessage(String text) {
        message.setText(text);
        // An empty string hides the line instead of leaving a blank row.
        message.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * An error shows in the message line with the controls.
     */
    void showError(String text) {
        showMessage(text);
        // Also shows the whole control, even if the user had hidden it.
        setVisibility(VISIBLE);
    }

    boolean isHidden() {
        // INVISIBLE counts as hidden, just as GONE does.
        return getVisibility() != VISIBLE;
    }

    /**
     * Expanded, the curtains show.
     */
    void resolveSwipeState(boolean expanded) {
        swipeExpanded = expanded;
        curtainButtons.setVisibility(expanded ? VISIBLE : GONE);
        curtainFlipper.setVisibility(expanded ? VISIBLE : GONE);
    }

    boolean hasActionBar() {
        // All three conditions must hold; any other context, or a hidden or missing bar, reports
        // no action bar.
        return getContext() instanceof AppCompatActivity
                && ((AppCompatActivity) getContext()).getSupportActionBar() != null
                && ((AppCompatActivity) getContext()).getSupportActionBar().isShowing();
    }

    int getActionBarHeight() {
        // It has none of hasActionBar's checks: it casts the context and reads the bar's height
        // directly.
        return ((AppCompatActivity) getContext()).getSupportActionBar().getHeight();
    }
}
