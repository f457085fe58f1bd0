/*
 * Shows one home-screen section as a table of media cells and keeps those cells in step with a
 * shared ContentCollection. setSection must come first because it also picks the size metric.
 * start() then fills the table, or adds a single empty-view row when the section holds only an
 * unexpanded group. It also registers the table as a listener, queues playable items with the
 * collection and loads images for the rest directly. onItemSelected receives items back, swaps in
 * a group's children when that group was unexpanded, and refreshes the matching cell's image and
 * text; cells are found by walking the rows built by Node.createRows. Optional arrow buttons page
 * through the items nroOfColumns at a time by moving firstIndex and lastIndex.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.coremobile.Drawables;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.utils.Size;
import com.squareup.picasso.Picasso;

import java.util.Vector;

public class MediaItemSectionTable extends SectionTable implements SelectionListener {
  /**
   * Set by setSection; start() throws IllegalStateException while it is still null.
   */
  protected Section      section      = null;
  /**
   * Metric derived from the section's primarySize and header; it supplies the image type and size
   * for every cell and the item size for the empty view.
   */
  Metric  layoutStyle  = null;
  /**
   * Built once by populateTable, so an empty vector means the table is not populated yet;
   * clearRows empties it again so the table can be rebuilt.
   */
  private Vector<Halt> rows         = new Vector<Halt>();
  /**
   * Must be set through setMediaItemLoader before start() or stop(), since both call it directly.
   */
  private ContentCollection loader = null;
  /**
   * True only while the table holds the placeholder row from setEmptyView; stop() uses it to
   * decide whether to remove all views, and populateTable resets it.
   */
  private boolean           emptyViewVisible = false;

  public MediaItemSectionTable(Context ctx, AttributeSet attrs) {
    super(ctx,attrs);
  }


  @Override
  public String toString() {
    return section!=null?"MediaItemSectionTable@section="+section.getTitle():"MediaItemSectionTable@section=INVALID";
  }
  
  @Override
  public void setSection(Section section) {
    this.section      = section;
    // The section must be non-null here, because its primarySize and header are read at once to
    // compute layoutStyle.
    this.layoutStyle  = ScreenConfig.getInstance().getMetric(getContext(), this.section.primarySize, this.section.header);
  }


  @Override
  public Section getSection() {
    return section; 
  }

  @Deprecated
  private boolean dpadNavigationEnabled   = false;

  @Deprecated
  public void setDpadNavigationEnabled(boolean enabled) {
    new StringBuilder("setDpadNavigationEnabled() - ").append(this).append(", ").append(enabled);
    dpadNavigationEnabled = enabled;
  }

  public void setMediaItemLoader(ContentCollection loader) {
    this.loader = loader;
  }

  /**
   * Handed to Node.createRows when the rows are built.
   */
  private SectionListener selectionListener = null;

  @Override
  public void setMediaItemSelectionListener(SectionListener listener) {
    this.selectionListener = listener;
  }


  public void setMediaItemFocusListener(SectionListener listener) {}


  @Override
  public void start() {
    // setSection is a precondition; without a section there is no title, items or metric.
    if (section==null) {
      throw new IllegalStateException("set section data first!");
    }
    new StringBuilder("start() - ").append(this);
    setTitleAndDescription(section);
    // A section with an empty id is shown without a header.
    if (section.getId().isEmpty()) {
      hideHeader();
    }

    Vector<Content> items = section.getItems();

    // Prepare left and right navigation buttons, if needed ...
    if (dpadNavigationEnabled && section.items.size()>items.size()) {
      lastIndex = nroOfColumns;

      navLeftButton.setVisibility(View.VISIBLE);
      navRightButton.setVisibility(View.VISIBLE);

      updateNavButtons();
    }

    // A lone unexpanded group is shown as a placeholder row; its children come back later through
    // onItemSelected, which rebuilds the rows.
    if (hasOnlyPlaceholder(items)) {
      setEmptyView(layoutStyle);
    } else {
      populateTable(items);  
    }

    // The table registers as a listener before any item is queued, so it is already listening when
    // the collection reports items.
    loader.addListener(this);
    loadContentForEachCell(items);

    Section currentSection = section;
    // Decoration is applied only for flagged sections, and the section's sizeHint is used as the
    // drawable resource id for the foreground.
    if (decorationEnabled && currentSection != null && currentSection.hasFlags()) {
      FrameLayout decorLayer = (FrameLayout) findViewById(ViewIds.decoration_layer);
      decorLayer.setForeground(getResources().getDrawable(currentSection.sizeHint));
    }
  }


  /**
   * Returns true only for exactly one item that is an unexpanded ContentGroup; for example,
   * [closed group] gives true, while [closed group, clip] or [open group] gives false.
   */
  private static boolean hasOnlyPlaceholder(Vector<Content> items) {
    if (items.size()==1) {
      Content item = items.firstElement();
      if (    item instanceof ContentGroup 
              &&  !((ContentGroup)item).isExpanded()) {
        return true;
      }
    }
    return false;
  }


  @Deprecated
  int firstIndex = 0;
  @Deprecated
  int lastIndex  = 0;
  


  /**
   * Builds rows only when none exist and there are items; a second call does nothing, so callers
   * that need a rebuild call clearRows first, as onItemSelected does.
   */
  final void populateTable(Vector<Content> items) {
    new StringBuilder("populateTable() - ").append(this);
    if (rows.size()==0) {
      if (items.size()>0) {
        new StringBuilder("... create rows now, items: ").append(items.size());
        this.rows = Node.createRows(getContext(), items, nroOfColumns, selectionListener, layoutStyle);

        for (Halt row : rows) {
          tableLayout.addView(row.tableRow);
        }
        emptyViewVisible = false;
        // New cells do not carry the stored focus target yet, so it is applied again to the
        // freshly built first row.
        if (navigateUpFocusId != -1) {
          setNavigateUpFocusId(navigateUpFocusId);
        }
      } else {
        new StringBuilder("... has no data: ").append(section);
      }      

    } else {
      new StringBuilder("... already populated: ").append(section);
    }
  }


  @Deprecated
  public void setNavigateUpFocusId(int id) {
    navigateUpFocusId = id;

    if (rows.size() > 0) {
      Halt row0 = rows.firstElement();
      TableRow navElements = row0.tableRow;

      for (int i=0; i<navElements.getChildCount(); i++) {
        View v = navElements.getChildAt(i);
        v.setNextFocusUpId(id);
      }
    }
    if (navLeftButton != null && navRightButton != null) {
      navLeftButton.setNextFocusUpId(id);
      navRightButton.setNextFocusUpId(id);
    }
  }
  @Deprecated
  private int navigateUpFocusId = -1; 
  


  /**
   * Playable items go to the loader and get their image when it reports back; for any other item
   * the image is loaded here and now.
   */
  final void loadContentForEachCell(Vector<Content> items) {
    new StringBuilder("loadContentForEachCell() - ").append(this);
    for (Content item : items) {
      if (item.isPlayable()) {
        // A playable item is added to the loader only when accepts reports true. When it
        // reports false, nothing is queued again.
        if (loader.accepts(item)) {
          loader.addItem(item);
        } else {
          new StringBuilder("... already in download queue: ").append(item.getId());
        }
      } else {
        setImage(item);
      }
    }
  }

  
  private void setImage(Content item) {
    // An empty URL falls back to the default drawable; otherwise the image is loaded into the
    // matching cell, resized to the metric's size and centre-cropped, and it shows the default
    // drawable if loading fails; a missing cell skips the load.
    String imageUrl = item.getImageUrl(layoutStyle.imageType); 
    if (imageUrl.length()>0) {    
      ImageView imageView = findImageView(item);
      if (imageView!=null) {
        Picasso
        .with(getContext())
        .load(imageUrl)
        .resize(layoutStyle.imageWidth, layoutStyle.imageHeight)
        .centerCrop()
        .skipMemoryCache()
        .error(Drawables.default_background)
        .into(imageView);
      }
    } else {
      setDefaultBackgroundImage(item);
    }
  }


  @Override
  public void stop() {
    new StringBuilder("stop() - ").append(this);
    // Unregistering stops results for this table from arriving once it is stopped.
    loader.removeListener(this);

    // A null token removes every pending callback and message on the handler.
    handler.removeCallbacksAndMessages(null);


    // Only the placeholder row is removed; populated rows stay, so the next start() skips
    // populateTable, while setEmptyView would add a further row if this one were kept.
    if (emptyViewVisible) {
      tableLayout.removeAllViews();
      emptyViewVisible = false;
    }
  }


  @Override
  public final void onItemSelected(SelectionListener loader, Content item) {
    // The call is handled only when the passed listener is this table and the section contains the
    // item.
    boolean myItem = loader == this && section.indexOfItem(item)!=-1;
    if (myItem) {
      new StringBuilder("onLoaded() - ").append(this).append(", ").append(item);

      for (Content contentItem : section.getItems()) {
        // Items are matched by position, not identity, so every section item at that position
        // triggers the update.
        if (contentItem.getPosition() == item.getPosition()) {
          if (item instanceof ContentGroup) {
            ContentGroup group = (ContentGroup) item;
            if (!group.isExpanded()) {
              // transfer children to section
              section.setItems(group.getItems());
              Vector<Content> items = section.getItems();

              clearRows();
              populateTable(items);
              loadContentForEachCell(items);
            } else {
              setImage(item);
            }            
          } else {
            setImage(item);              
          }
          TextView itemPrimaryText = findTextView(item.getPosition());
          if (itemPrimaryText!=null) {
            // The item id is parsed as HTML and becomes the cell's primary text.
            itemPrimaryText.setText(Html.fromHtml(item.getId()));
          } else {
            new StringBuilder("updatePrimaryText() - WARNING - can't find TextView for: ").append(item);
          }
        }
      }
    }
  }


  /**
   * Both the row list and the table views must be emptied; otherwise populateTable sees existing
   * rows and does nothing.
   */
  final void clearRows() {
    rows.clear();
    tableLayout.removeAllViews();
  }
  

  private void setDefaultBackgroundImage(Content item) {
    ImageView imageView = findImageView(item);
    if (imageView!=null) {
      imageView.setImageResource(Drawables.default_background);            
    } else {
      new StringBuilder("setDefaultBackgroundImage() - WARNING - can't find ImageView for: ").append(this)
          .append(", ").append(item);
    }
  }


  /**
   * Returns the text view of the first cell whose content has this position, or null.
   */
  private TextView findTextView(int position) {
    for (Halt row: rows) {
      for (Cell c: row.cells) {
        if (c.content.getPosition()==position) {
          return c.textView;
        }
      }
    }
    return null;
  }


  /**
   * Unlike findTextView, this matches the cell holding this exact Content object, so an equal but
   * different instance gives null.
   */
  private ImageView findImageView(Content item) {
    for (Halt row: rows) {
      for (Cell c: row.cells) {
        if (c.content == item) {
          return c.imageView;
        }
      }
    }
    return null;
  }


  @Override
  public void setActive(boolean active) {
    if (active) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(View.GONE);
    }
  }


  @Override
  public final boolean isActive() {
    // INVISIBLE still counts as active; only GONE, set by setActive(false), does not.
    return getVisibility() != View.GONE;
  }


  @Override
  public final void release() {}


  


  final void setEmptyView(Metric dataSource) {
    TableRow line = new TableRow(getContext());
    Size size = MediaItemViewFactory.getItemSize(getContext(), dataSource);
    ScreenConfig metrics=ScreenConfig.getInstance();
    // The empty view spans the width of the whole row including margins. For example,
    // width 200, 4 columns and cellMargin 5 give 200*4 + 5*4*2 = 840.
    int cellWidth = size.width*nroOfColumns + metrics.cellMargin*nroOfColumns*2;
    int cellHeight= size.height;
    TableRow.LayoutParams lp = new TableRow.LayoutParams(cellWidth,cellHeight);

    // The one view spans a single column but is sized to the full row width calculated above.
    lp.span = 1;
    lp.setMargins(metrics.cellMargin, 0, metrics.cellMargin, metrics.cellMargin);

    //Inflate the layout
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent; the layout params are supplied in addView below.
    View layout = inflater.inflate(LayoutIds.tablerow_empty_view, null);  

    line.addView(layout,lp);

    tableLayout.addView(line);

    emptyViewVisible = true;
  }


  @Deprecated
  private ImageView navLeftButton   = null;
  @Deprecated
  private ImageView navRightButton  = null;


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Processing for navigation ...
    if (dpadNavigationEnabled) {
      // scroll backwards
      navLeftButton = (ImageButton) findViewById(ViewIds.tableLayout_nav_left_button);
      // Left-button clicks go to a KeySet built with this table.
      navLeftButton.setOnClickListener(new KeySet(this));
      //scroll forwards
      navRightButton = (ImageButton) findViewById(ViewIds.tableLayout_nav_right_button);
      // Right-button clicks go to a PairIterator built with this table.
      navRightButton.setOnClickListener(new PairIterator(this));
    } 
  }


  @Deprecated
  private void navigate(int animationRes) {
    MediaItemSectionTable tableLayout = this;
    new StringBuilder("navigate() - ").append(nroOfColumns).append(", ").append(firstIndex).append(", ").append(lastIndex);

    Vector<Content> allItems = section.getItems();
    Vector<Content> subSet = new Vector<Content>();
    for (int i=firstIndex; i<lastIndex; i++) {
      subSet.add(allItems.get(i));
    }

    for (Content item : allItems) {
      new StringBuilder("... ").append(item);
    }
    for (Content item : subSet) {
      new StringBuilder("... ").append(item);
    }

    tableLayout.tableLayout.clearAnimation();                 //make sure all queued animations are cancelled
    Animation anim = AnimationUtils.loadAnimation(getContext(), //get Animation
        animationRes);                     
    anim.setAnimationListener(new Map2(this,subSet));         
    tableLayout.tableLayout.startAnimation(anim);      
  }


  /**
   * Moves back one page, clamped at 0, and the window always becomes nroOfColumns wide; with 4
   * columns and firstIndex 2, firstIndex becomes 0 and lastIndex 4. Nothing happens when
   * firstIndex is already 0.
   */
  static void navigateLeft(MediaItemSectionTable table) {
    new StringBuilder("navigateLeft() - ").append(table.nroOfColumns).append(", ").append(table.firstIndex)
        .append(", ").append(table.lastIndex);
    if (table.firstIndex > 0) {
      table.firstIndex -= table.nroOfColumns;
      if (table.firstIndex < 0) {
        table.firstIndex = 0;
      }
      table.lastIndex = table.firstIndex + table.nroOfColumns;
      table.navigate(R.anim.transition_out_from_left);
      table.updateNavButtons();
    }
  }


  /**
   * Moves forward one page; when a full page no longer fits, lastIndex stops at the item count.
   * With 4 columns and 10 items, window 0-4 becomes 4-8, because 4+4 < 10, and 4-8 becomes 8-10,
   * because 8+4 is not below 10.
   */
  static void navigateRight(MediaItemSectionTable table) {
    int max = table.section.getItems().size();
    new StringBuilder("navigateRight() - ").append(table.nroOfColumns).append(", ").append(table.firstIndex)
        .append(", ").append(table.lastIndex).append(", max: ").append(max);
    if (table.lastIndex + table.nroOfColumns < max) {
      table.firstIndex += table.nroOfColumns;
      table.lastIndex += table.nroOfColumns;
      table.navigate(R.anim.transition_out_from_right);
      table.updateNavButtons();
    } else {
      table.firstIndex += table.nroOfColumns;
      table.lastIndex = max;
      table.navigate(R.anim.transition_out_from_right);
      table.updateNavButtons();
    }
  }


  @Deprecated
  final void updateNavButtons() {
    new StringBuilder("updateNavButtons() - ").append(firstIndex).append(", ").append(lastIndex);
    // enable or disable left nav button, if needed ...
    if (firstIndex==0) {
      navLeftButton.setEnabled(false);
    } else {
      navLeftButton.setEnabled(true);
    }
    // enable or disable right nav button, if needed ...
    int max = section.getItems().size();
    if (lastIndex==max) {
      navRightButton.setEnabled(false);
    } else {
      navRightButton.setEnabled(true);
    }
  }

}
