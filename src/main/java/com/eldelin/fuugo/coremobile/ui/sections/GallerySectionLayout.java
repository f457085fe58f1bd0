/*
 * Shows the items of one section in a horizontal Gallery, through an adapter that setSection
 * creates according to the section's primarySize. setSection also applies an optional foreground
 * decoration, sizes the gallery content root from the section metric and sets the title. start
 * then feeds the items to the adapter or, when the section holds a single collapsed ContentGroup,
 * hands that group to a MediaItemLoader with this layout as listener. onItemSelected then takes
 * the loaded group's items into both the section and the adapter. The gallery exists only after
 * onFinishInflate and the adapter only after setSection, so most other methods need both to have
 * run.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.Drawables;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.LoadMoreListener;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.coremobile.ui.adapters.MediaItemGalleryAdapter;
import com.eldelin.fuugo.coremobile.ui.adapters.PromoItemGalleryAdapter;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.Size;

import java.util.Vector;

/**
 * The layout is its own SelectionListener, both for the adapter and for the loader created in
 * start().
 */
public class GallerySectionLayout extends LinearLayout implements SectionView, SelectionListener {

    /**
     * The section
     */
    Section section = null;

    /**
     * The adapter
     */
    private MediaItemGalleryAdapter adapter;

    /**
     * A gallery
     */
    private Gallery gallery;

    /**
     * Whether the section decoration is supported
     */
    private boolean supportsDecorations = false;

    /**
     * Whether the selection is put on the center item
     */
    private boolean focusToCenter = false;

    /**
     * A loadmoreListener
     */
    LoadMoreListener loadMoreListener = null;

    /**
     * Whether the layout is enabled or disabled
     */
    private boolean enabled = true;

    /**
     * Refreshes the adapter
     */
    public final void refresh() {
        // Needs setSection to have run, since the adapter and the section are both set there.
        adapter.setItems(section.getItems());
    }

    /**
     * A constructor
     * @param context
     * @param attrs
     */
    public GallerySectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // supportsDecorations comes from the SectionLayout styleable and defaults to false; the
        // TypedArray is recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SectionLayout);
        supportsDecorations = a.getBoolean(
                R.styleable.SectionLayout_supportsDecorations, false);
        a.recycle();
    }

    /**
     * overridden toString
     * @return String
     */
    @Override
    public String toString() {
        return new StringBuilder().append("GallerySectionLayout").append(
                "@Section=").append(section).toString();
    }

    /**
     * Sets the unselectedAlpha
     * @param alpha
     */
    public void setUnselectedAlpha(float alpha) {
        // Needs the gallery, so this is only valid after onFinishInflate.
        gallery.setUnselectedAlpha(alpha);
    }

    /**
     * Initializes the gallery
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        gallery = (Gallery) findViewById(ViewIds.section_gallery);
        View emptyView = findViewById(ViewIds.gallery_empty_view);
        // The gallery shows emptyView whenever its adapter reports no items, such as while a
        // collapsed group is loading.
        gallery.setEmptyView(emptyView);
        // Binding is attempted both here and in setSection; whichever runs second finds both the
        // gallery and the adapter and binds them.
        bindAdapter();
        ScreenConfig c = ScreenConfig.getInstance();
        // The gap between items is twice the shared itemSpacing of ScreenConfig.
        gallery.setSpacing(c.itemSpacing * 2);
    }

    /**
     * Sets the section
     */
    @Override
    public void setSection(Section section) {
        this.section = section;
        LayoutType largeLayout = this.section.primarySize;
        // The two promo layout types get the promo adapter and all other layouts the plain one. A
        // new adapter replaces the old one on every call.
        if (largeLayout == LayoutType.ENORMOUS_PROMO_PRODUCT
                || largeLayout == LayoutType.LARGE_PROMO_PRODUCT_L15) {
            adapter = new PromoItemGalleryAdapter(getContext());
        } else {
            adapter = new MediaItemGalleryAdapter(getContext());
        }
        adapter.setItemBackground(
                Drawables.selector_media_item_gallery);
        adapter.setSelectionListener(this);
        // Carries over an earlier disable(), so items stay disabled in the new adapter.
        adapter.setItemsEnabled(this.enabled);
        bindAdapter();
        // A decoration is added only when the XML allows it and the section has flags; sizeHint is
        // then used as the drawable resource for the content root's foreground.
        if (supportsDecorations && this.section != null
                && this.section.hasFlags()) {
            new StringBuilder("initDecoration() - ").append(
                    this.section.sizeHint).append(", ").append(this);
            FrameLayout root = (FrameLayout) findViewById(ViewIds.section_gallery_content_root);
            root.setForeground(getResources().getDrawable(this.section.sizeHint));
        }
        if (this.section != null) {
            Metric m = ScreenConfig.getInstance().getMetric(getContext(), this.section.primarySize, this.section.header);
            new StringBuilder("updateHeight() - ").append(m);
            adapter.setMetric(m);

            View gallerContentRoot = (View) findViewById(ViewIds.section_gallery_content_root);
            ViewGroup.LayoutParams galleryLayoutParams = gallerContentRoot.getLayoutParams();
            // The item size computed from the section metric becomes the height of the content
            // root, so the root is as tall as one item.
            Size x = MediaItemViewFactory.getItemSize(getContext(), m);
            galleryLayoutParams.height = x.height;
        }

        // Initialize the TextView
        if (this.section != null) {
            TextView tv = (TextView) findViewById(ViewIds.textView);
            // Only show a non-empty title, and only if the view is not hidden.
            if (tv != null) {
                // The section id is used as the title. An empty id, or a view already GONE such as
                // after hideTextView, keeps the title hidden.
                String string = this.section.getId();
                if (string.isEmpty() || tv.getVisibility() == View.GONE) {
                    tv.setVisibility(GONE);
                } else {
                    tv.setText(string);
                    tv.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Binds the adapter to the gallery
     */
    private void bindAdapter() {
        if (gallery != null && adapter != null) {
            gallery.setAdapter(adapter);
        }
    }

    /**
     * Hides the title text view.
     */
    public final void hideTextView() {
        TextView tv = (TextView) findViewById(ViewIds.textView);
        if (tv != null) {
            tv.setVisibility(GONE);
        }
    }

    /**
     * Gets the section
     */
    @Override
    public Section getSection() {
        return section;
    }

    /**
     * Sets the MediaItemSelectionListener
     */
    @Override
    public void setMediaItemSelectionListener(final SectionListener mediaItemSelectionListener) {
        // Replaces any earlier click listener, and needs the gallery from onFinishInflate.
        gallery.setOnItemClickListener(new GalleryItemClickListener(this, mediaItemSelectionListener));
    }

    /**
     * Sets the MediaItemFocusListener
     */
    public void setMediaItemFocusListener(final SectionListener mediaItemFocusedListener) {
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this, mediaItemFocusedListener));
    }

    /**
     * Sets the LoadMoreListener
     */
    @Deprecated
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Starts populating the gallery with provided section data.
     */
    @Override
    public final void start() {
        new StringBuilder("start() - ").append(this);
        if (this.section != null) {
            Vector<Content> mediaItems = section.getItems();
            // Check if it is an only child AND a collapsed content group;
            // such a group is loaded first.
            boolean collapsedGroup = false;
            // A section counts as a collapsed group only if it has exactly one item and that item
            // is a ContentGroup not yet expanded.
            if (mediaItems.size() == 1) {
                Content item = mediaItems.firstElement();
                if (item instanceof ContentGroup) {
                    boolean isExpanded =
                            ((ContentGroup) item).isExpanded();
                    if (!isExpanded) {
                        collapsedGroup = true;
                    }
                }
            }
            if (collapsedGroup) {
                MediaItemLoader mediaItemLoader =
                        new MediaItemLoader();
                // The adapter is emptied while the group loads, and this layout is registered as
                // the loader's listener so onItemSelected can fill the gallery.
                adapter.setItems(new Vector<Content>());
                mediaItemLoader.addListener(this);
                mediaItemLoader.addItem(mediaItems
                        .firstElement());
            } else {
                adapter.setItems(mediaItems);
                // Items that are available directly can be centred at once.
                updateSelection();
            }

            // Loading is started in both branches.
            adapter.startLoading();
        }
    }

    /**
     * updateSelection
     */
    private void updateSelection() {
        // Centring applies only after setFocusToCenter(true). With a visibleItemCount of 5, a
        // section of 3 items selects index 1 and a section of 10 items selects index 2.
        if (focusToCenter && section != null) {
            Metric m =
                    ScreenConfig.getInstance().getMetric(getContext(), section.primarySize,
                            section.header);
            int visibleItems = m.visibleItemCount;
            int size = section.items.size();
            if (section.items.size() < visibleItems) {
                gallery.setSelection(size / 2);
            } else {
                gallery.setSelection(visibleItems / 2);
            }
        }
    }

    /**
     * Called when the loader has loaded an item; updates the section items which are used
     * by the view to populate/refresh its view
     */
    @Override
    public final void onItemSelected(SelectionListener loader, Content item) {
        // Calls whose loader argument is not this layout are ignored.
        if (loader != this) {
            return;
        }
        new StringBuilder("onLoaded() - ").append(item).append(", success: ").append(
                true);
        // a loaded collapsed ContentGroup populates the gallery
        boolean refresh = false;
        if (item instanceof ContentGroup) {
            ContentGroup group = (ContentGroup) item;
            if (!group.isExpanded()) {
                if (group.getPosition() == item.getPosition()) {
                    // The group's items replace the section's items as well as the adapter's, so
                    // later calls to setFocusToItem and refresh see the expanded list.
                    this.section.setItems(group.getItems());
                    adapter.setItems(group
                            .getItems());
                    refresh = true;

                    if (focusToCenter) {
                        updateSelection();
                    }
                }
            }
        }
        // Otherwise the adapter is told to redraw only when the section contains an item at the
        // same position as the loaded one.
        if (!refresh) {
            Vector<Content> items = this.section.getItems();
            for (Content mediaItem : items) {
                if (mediaItem.getPosition() == item.getPosition()) {
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * Stop; does nothing for this layout.
     */
    @Override
    public final void stop() {
    }

    /**
     * setFocusToCenter
     */
    public void setFocusToCenter(boolean focusToCenter) {
        this.focusToCenter = focusToCenter;
    }

    /**
     * SetFocusToItem
     *
     * @param mediaItem
     */
    public void setFocusToItem(Content mediaItem) {
        if (section != null) {
            // setFocusToIndex ignores a negative index returned by indexOfItem.
            int position = section.indexOfItem(mediaItem);
            setFocusToIndex(position);
        }
    }

    /**
     * setFocusToIndex
     *
     * @param position
     */
    public void setFocusToIndex(int position) {
        if (position >= 0) {
            // Jumps to the item without animation.
            gallery.setSelection(position, false);
        }
    }

    /**
     * SetActive
     */
    @Override
    public void setActive(boolean active) {
        if (active) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * isActive
     */
    @Override
    public final boolean isActive() {
        // Only GONE counts as inactive, so an INVISIBLE layout still reports active.
        return getVisibility() != GONE;
    }

    /**
     * CallbackDuringFling
     * @param callbackDuringFling
     */
    public void setCallbackDuringFling(boolean callbackDuringFling) {
        // Needs the gallery from onFinishInflate.
        gallery.setCallbackDuringFling(callbackDuringFling);
    }

    /**
     * getSelectedMediaItem
     * @return Content
     */
    public Content getSelectedMediaItem() {
        // The gallery's selected item is cast to Content; the result is null when nothing is
        // selected.
        return (Content) gallery.getSelectedItem();
    }

    /**
     * Disable
     */
    public final void disable() {
        // The flag is recorded so that an adapter created by a later setSection starts disabled
        // too.
        this.enabled = false;
        if (adapter != null) {
            adapter.setItemsEnabled(false);
        }
    }

    /**
     * release
     */
    @Override
    public final void release() {
    }

}
