package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.util.AttributeSet;

import com.eldelin.fuugo.ads.mobile.views.AdFactory;
import com.eldelin.fuugo.ads.mobile.views.AdView;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;

import java.util.Vector;

/**
 * Shows the Android ads of a section as a table (grid).
 */
public class AdSectionTable extends MediaItemSectionTable {

    /**
     * The context
     */
    private Context context;

    /**
     * The ad factory
     */
    private AdFactory adFactory = new AdFactory();

    /**
     * The adview's
     */
    private Vector<AdView> adViews = new Vector<AdView>();

    /**
     * The constructor
     * @param context the context
     * @param attributes the attributes
     */
    public AdSectionTable(Context context, AttributeSet attributes) {
        // Keeps the context; start() needs a section to be set before it runs.
        super(context, attributes);
        this.context = context;
    }

    /**
     * overridden toString
     * @return String
     */
    @Override
    public String toString() {
        return section != null ? "AdSectionTable@section=" + section.getTitle() :
            "AdSectionTable@section=INVALID";
    }

    /**
     * Adds an ad view from the factory for every Android ad item of the list.
     *
     * @param sectionMediaItems
     */
    private void populateAdTable(Vector<Content> sectionMediaItems) {

        new StringBuilder("populateTable() - ").append(this);
        for (Content mediaItem : sectionMediaItems) {
            // Only items whose PLATFORM value equals that same item's PLATFORM_ANDROID value get
            // an ad view; other items are skipped.
            if (mediaItem.getMetadata(MetadataKey.PLATFORM).equals(
                    mediaItem.getMetadata(MetadataKey.PLATFORM_ANDROID))) {
                AdView adView = AdFactory
                        .createAdView(context, mediaItem.getMetadata(MetadataKey.ADVERTISEMENT_TYPE));

                // The factory may return null for an ad type; that item then gets no view.
                if (adView != null) {
                    mediaItem.getMetadata(MetadataKey.ADVERTISEMENT_ID);
                    adViews.add(adView);
                    this.itemContainer.addView(adView.getView());
                }
            }
        }
    }

    @Override
    public final void start() {
        if (section == null) {
            throw new IllegalStateException("set section data first!");
        }
        new StringBuilder("start() - ").append(this);
        Vector<Content> sectionMediaItems = section.getItems();
        // Populates only into an empty container, so calling start() again adds no duplicate ad
        // views.
        if (itemContainer.getChildCount() == 0) {
            populateAdTable(sectionMediaItems);
        }
    }

    @Override
    public final void stop() {
        for (AdView adView : adViews) {
            itemContainer.removeView(adView.getView());
        }
        // The views are removed from itemContainer and the list is emptied, so a later start()
        // finds it empty and adds the ad views again.
        adViews.clear();
    }

}
