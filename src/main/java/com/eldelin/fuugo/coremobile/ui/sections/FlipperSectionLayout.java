/*
 * Splits the items of a section into pages of rows × columns and shows each page as a
 * MediaItemSectionTable inside a ViewFlipper. updateLayout computes the page layout from the row,
 * column and presentation preferences and the measured size, then buildTables rebuilds every page
 * table. This happens from setSection once the view has been measured, or from onMeasure the first
 * time a size and a section are both known. A page starts only after start() has set ready and a
 * current table exists, and selectCurrentTable moves that running state to whatever page the
 * flipper shows. All page tables share one MediaItemLoader.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.homescreen.Level;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.playback.ContentCollection;

import java.util.Vector;

/**
 * Shows the items of the {@link Section} that is passed on via the {@link #setSection(Section)}
 * method as pages of tables in a {@link ViewFlipper}.
 */
public class FlipperSectionLayout extends LinearLayout implements SectionView {
    /**
     * The flipper view
     */
    public ViewFlipper flipper = null;

    /**
     * A Section
     */
    private Section section = null;

    /**
     * The mediaItemLoader
     */
    private ContentCollection mediaItemLoader = new MediaItemLoader();

    /**
     * A vector containing the MediaItemSectionTable's
     */
    private Vector<MediaItemSectionTable> tables = new Vector<MediaItemSectionTable>();

    /**
     * The current MediaItemSectionTable that is currently being shown in the view
     */
    private MediaItemSectionTable currentTable = null;

    /**
     * The MediaItemSelectionListener
     */
    private SectionListener mediaItemSelectionListener = null;

    /**
     * The FlipperSectionListener
     */
    private FlipperSectionListener flipperSectionListener = null;

    /**
     * ready
     */
    private boolean ready = false;

    /**
     * started
     */
    private boolean started = false;

    /**
     * itemsPerPage
     */
    private int itemsPerPage = 0;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public FlipperSectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onFinishInflate
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The flipper is looked up only after inflation, so buildTables and selectCurrentTable
        // need onFinishInflate to have run first.
        flipper =
                (ViewFlipper) findViewById(ViewIds.section_flipper);
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // The section is appended through its own toString, so a null section prints as "null".
        return new StringBuilder("FlipperSectionLayout").append("@section=").append(
                section).toString();
    }

    /**
     * onMeasure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The full size offered by the parent becomes the measured size, whatever the children
        // asked for.
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Tables are built here only when none exist yet, both sizes are non-zero and a section is
        // set. Later rebuilds come from setSection, and the item size arithmetic in updateLayout
        // waits for a real size.
        if (tables.isEmpty() && measuredWidth != 0 && measuredHeight != 0 && section != null) {
            new StringBuilder("onMeasure() - ").append(measuredWidth).append(", ").append(
                    measuredHeight);
            updateLayout();
        }
    }

    /**
     * Sets the section
     */
    @Override
    public void setSection(Section section) {
        this.section = section;
        // Building waits when the view has not been measured yet; onMeasure then builds the tables
        // once a size is known. A section with no items builds nothing here.
        if (this.section.items.size() > 0 && getMeasuredHeight() > 0) {
            updateLayout();
        }
    }

    /**
     * Things that affect the layout of videoSelector are:
     * -- display mode of videoSelector
     * -- nrOfSelectedRows
     * -- nrOfSelectedColumns
     * -- number of playable items in videoselector
     */
    private void updateLayout() {
        /*
         * Decide on display mode:
         * "image plus text" -> thumb and text
         * anything else     -> text only
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing preference counts as "image plus text"; any other stored value selects the
        // text only branch.
        String presentationStyle = prefs.getString("live_selector_presentation",
                "image plus text");

        if (!presentationStyle.equals("image plus text")) {
            /*
             * Text only: the item size follows from both the width and the height, minus the
             * padding of the section and twice the spacer_media_item_horizontal per row/column.
             */
            int measuredWidth = getMeasuredWidth() - getPaddingLeft() * 2;
            // Vertical space loses three times the top padding, and horizontal space loses twice
            // the left padding.
            int measuredHeight = getMeasuredHeight() - getPaddingTop() * 3;
            ScreenConfig screenConfig = ScreenConfig.getInstance();
            int nrOfSelectedRows = getMaxRows();
            int nrOfSelectedColumns = getMaxColumns();
            int spacer_media_item_horizontal = getResources().getDimensionPixelSize(
                    R.dimen.spacer_media_item_horizontal);
            // Each row loses two spacers: for example, a height of 600 after padding, 2 rows and a
            // spacer of 5 give (600 - 2*5*2) / 2 = 290. Integer division drops any remainder.
            int itemHeight = (measuredHeight - nrOfSelectedRows * spacer_media_item_horizontal * 2)
                    / nrOfSelectedRows;
            // The same rule applies across columns: a width of 1000, 3 columns and a spacer of 5
            // give (1000 - 30) / 3 = 323, with the leftover third of a pixel dropped.
            int itemWidth = (measuredWidth - spacer_media_item_horizontal * nrOfSelectedColumns * 2)
                    / nrOfSelectedColumns;

            // The metric is registered in the shared ScreenConfig only when none exists for this
            // layout type, so the first computed size stays in effect even if later layouts
            // compute different sizes.
            if (!screenConfig.hasMetric(LayoutType.LIVEPAGE_VIDEO_SELECTOR)) {
                Metric m = new Metric(LayoutType.LIVEPAGE_VIDEO_SELECTOR, Level.TEXT_ONLY, 0,
                        itemWidth,
                        itemHeight, ImageType.THUMBNAIL);
                screenConfig.addMetric(m);
            }
            int itemsPerPage = nrOfSelectedRows * nrOfSelectedColumns;
            // Pages round up so a partial last page still gets one: 7 items at 2 rows by 3 columns
            // give 6 per page and ceil(7 / 6) = 2 pages.
            int nrOfPages = (int) Math.ceil((double) section.items.size() / itemsPerPage);
            if (flipperSectionListener != null) {
                // The listener hears the page count before the tables are rebuilt.
                flipperSectionListener.onPageCountChanged(nrOfPages);
            }
            buildTables(nrOfPages, itemsPerPage, nrOfSelectedColumns);
            // Starts the first page here if start() has already been called; otherwise start()
            // does it later.
            startIfReady();
        } else {
            /*
             * Image plus text: square items, sized from the height minus the padding of the
             * section and twice the spacer_media_item_horizontal per row.
             */
            int measuredHeight = getMeasuredHeight();
            measuredHeight -= getPaddingTop() * 3;
            ScreenConfig screenConfig = ScreenConfig.getInstance();
            int nrOfSelectedRows = getMaxRows();
            int spacer_media_item_horizontal = getResources().getDimensionPixelSize(
                    R.dimen.spacer_media_item_horizontal);
            // Image plus text uses only the height, and the item is square with its width equal to
            // this height. For example, 600, 2 rows and a spacer of 5 give 290 by 290.
            int itemHeight = (measuredHeight - nrOfSelectedRows * spacer_media_item_horizontal * 2)
                    / nrOfSelectedRows;

            if (!screenConfig.hasMetric(LayoutType.LIVEPAGE_VIDEO_SELECTOR)) {
                Metric m = new Metric(LayoutType.LIVEPAGE_VIDEO_SELECTOR, Level.IMAGE_PLUS_TEXT, 0,
                        itemHeight,
                        itemHeight, ImageType.THUMBNAIL);
                screenConfig.addMetric(m);
            }
            // Columns are read only for paging in this branch; they do not affect the square item
            // size.
            int nrOfSelectedColumns = getMaxColumns();
            int itemsPerPage = nrOfSelectedRows * nrOfSelectedColumns;
            int nrOfPages = (int) Math.ceil((double) section.items.size() / itemsPerPage);
            if (flipperSectionListener != null) {
                flipperSectionListener.onPageCountChanged(nrOfPages);
            }
            buildTables(nrOfPages, itemsPerPage, nrOfSelectedColumns);
            startIfReady();
        }
    }

    /**
     * @return The number of selected rows
     */
    private int getMaxRows() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String nrOfSelectedRows = sharedPref.getString("live_selector_rows",
                getResources().getString(R.string.nro_of_rows_in_live_selector));
        // Preferences store the count as a string, falling back to the resource default; a
        // non-numeric value makes parseInt throw NumberFormatException.
        return Integer.parseInt(nrOfSelectedRows);
    }

    /**
     * @return The number of selected columns
     */
    private int getMaxColumns() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String nrOfSelectedColumns = sharedPref.getString("live_selector_columns",
                getResources().getString(R.string.nro_of_columns_in_live_selector));
        return Integer.parseInt(nrOfSelectedColumns);
    }

    /**
     * startIfReady
     */
    private void startIfReady() {
        new StringBuilder("startIfReady() - ").append(ready).append(", ").append(
                started).append(", ").append(currentTable);
        // All three conditions must hold: start() was called, no page is running yet, and a first
        // page exists. Whichever of start() and buildTables comes last triggers the start.
        if (ready && !started && currentTable != null) {
            currentTable.start();
            started = true;
        }
    }

    /**
     * Returns the section
     */
    @Override
    public Section getSection() {
        return section;
    }

    /**
     * Sets the MediaItemSelectionListener
     */
    @Override
    public void setMediaItemSelectionListener(SectionListener mediaItemSelectionListener) {
        // The listener is stored so that tables built later in buildTables get it too, and it is
        // handed to every existing table now.
        this.mediaItemSelectionListener = mediaItemSelectionListener;
        for (MediaItemSectionTable table : tables) {
            table.setMediaItemSelectionListener(mediaItemSelectionListener);
        }
    }

    /**
     * Sets the MediaItemFocusListener; this layout does nothing with it.
     */
    public void setMediaItemFocusListener(SectionListener mediaItemFocusedListener) {

    }

    /**
     * Sets the listener that is told the number of pages.
     */
    public void setFlipperSectionListener(FlipperSectionListener flipperSectionListener) {
        this.flipperSectionListener = flipperSectionListener;
    }

    /**
     * Sets ready to true and start populating and playing if everything else is ready
     */
    @Override
    public final void start() {
        // This only marks readiness; nothing starts until buildTables has set a current table.
        ready = true;
        startIfReady();
    }

    /**
     * buildTables
     *
     * @param nrOfPages
     * @param maxVisibleItems
     * @param nrOfColumns
     */
    private void buildTables(int nrOfPages, int maxVisibleItems, int nrOfColumns) {
        // Kept in the field so selectCurrentTable can tell a partial page from a full one; the
        // local variable of the same name in updateLayout is separate.
        itemsPerPage = maxVisibleItems;
        // Old page tables are stopped before being dropped and the flipper is emptied, so a
        // rebuild never shows stale pages. started is reset so startIfReady can start the new
        // first page.
        for (MediaItemSectionTable table : tables) {
            table.stop();
        }
        tables.clear();
        flipper.removeAllViews();
        currentTable = null;
        started = false;
        // Pages are filled from a copy of the section items that is consumed from the front,
        // leaving the section's own list untouched.
        Vector<Content> messyList = new Vector<Content>();
        Vector<Section> newSections = new Vector<Section>();

        /*
         * Create messy list of all content
         */
        messyList.addAll(section.getItems());
        /*
         * Move content from messy list into lists per page
         */
        for (int i = 0; i < nrOfPages; i++) {
            Vector<Content> currentList = new Vector<Content>();
            int currentItemCount = 0;
            // Each page takes up to maxVisibleItems items from the front, and once the copy runs
            // out later pages stay short. With 7 items and 6 per page, the second page holds 1.
            for (int j = 0; j < maxVisibleItems; j++) {
                if (messyList.size() > 0 && currentItemCount < maxVisibleItems) {
                    currentList.add(messyList
                            .firstElement());
                    messyList.remove(messyList
                            .firstElement());
                    currentItemCount++;
                }
            }

            /*
             * Create a section per page
             */
            String currentId = "flipper-section-".concat(
                    Integer.toString(i));
            // Each page becomes its own LIVESTREAM section named "flipper-section-" plus its page
            // index. It keeps the parent's layoutName but is always sized as
            // LIVEPAGE_VIDEO_SELECTOR.
            Section tempSection = new Section(ContentType.LIVESTREAM, 0, currentId,
                    currentList);
            tempSection.layoutName = section.layoutName;
            tempSection.primarySize = LayoutType.LIVEPAGE_VIDEO_SELECTOR;

            newSections.add(tempSection);
        }

        /*
         * Align the flipper to the top if there is only one page that is not full
         */
        if (nrOfPages == 1 && section.getItems().size() < maxVisibleItems) {
            // Applied only when a single page is not full, for example 4 items with 6 per page, so
            // the short page sits at the top. A multi-page build leaves the flipper's layout
            // params as they were until selectCurrentTable sets them.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            flipper.setLayoutParams(layoutParams);
        }
        for (Section sec : newSections) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Each table is inflated without a parent, configured, then appended to the flipper in
            // page order, so flipper child i is element i of tables. All pages share
            // mediaItemLoader and the current selection listener.
            MediaItemSectionTable table = (MediaItemSectionTable) inflater
                    .inflate(LayoutIds.section_media_item_table, null);
            table.prepare();

            table.setSection(sec);
            table.setMediaItemLoader(mediaItemLoader);
            table.setMediaItemSelectionListener(mediaItemSelectionListener);
            table.setNroOfColumns(nrOfColumns);
            table.inFlipper = true;

            tables.add(table);
            flipper.addView(table);
        }
        if (!tables.isEmpty()) {
            // The first page becomes current; an empty page list leaves currentTable null, and
            // startIfReady then does nothing.
            currentTable = tables.firstElement();
        }
    }

    /**
     * stop
     */
    @Override
    public final void stop() {
        // Clears the loader shared by all page tables, then stops every table, not only the
        // current one.
        mediaItemLoader.clear();
        for (MediaItemSectionTable table : tables) {
            table.stop();
        }
    }

    /**
     * Switches to the MediaItemSectionTable that the flipper currently shows
     */
    public final void selectCurrentTable() {
        // The flipper's shown child is matched by identity against the table list; a child not in
        // the list leaves everything unchanged.
        View v = flipper.getCurrentView();
        int index = -1;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i) == v) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Only one page runs at a time: the old current table is stopped before the newly
            // shown one starts.
            currentTable.stop();
            currentTable = tables.get(index);
            currentTable.start();
            int itemCount = currentTable.getSection().getItems().size();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // A page with fewer items than a full page is pinned to the top, and a full page is
            // centred vertically.
            if (itemCount < itemsPerPage) {
                layoutParams.gravity = Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
            }
            flipper.setLayoutParams(layoutParams);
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
        // Only GONE counts as inactive, matching setActive, so an INVISIBLE layout still reports
        // active.
        return getVisibility() != GONE;
    }

    /**
     * release
     */
    @Override
    public final void release() {
    }

}
