/*
 * Builds the vertical list of section views for a Page and drives their start, stop and
 * visibility. setPage stops and drops the current sections, then inflates one view per section
 * according to its layoutName. On television, gallery_promo, table, gallery, webview and pager all
 * become table sections with arrow navigation; elsewhere each name, and flipper as well, gets its
 * own view type. All MediaItemSectionTable views share the single MediaItemLoader held here, which
 * shutdown clears after stopping the sections. doSelection turns a selected item's content type
 * into a call on the NavigationListener set through setEventListener.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerRouter;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.TypedContentGroup;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.loader.MediaItemLoader;

import java.util.Vector;

public class PageLayout extends LinearLayout
{

  /**
   * One collection per layout, passed to every media item table; shutdown clears it.
   */
  private ContentCollection mediaItemLoader = new MediaItemLoader();  
  /**
   * Set by setPage; doSelection reads its id to build each DataAddress.
   */
  Page                      page            = null;
  /**
   * Holds the section views in page order; start, stop, setActive and the listener setters walk
   * this vector.
   */
  private Vector<SectionView> sections = new Vector<SectionView>();

  
  public PageLayout(Context ctx, AttributeSet attrs) {
    super(ctx,attrs);
  }
  

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }


  /**
   * The old sections are stopped before the list is cleared so that tables unregister from the
   * shared loader. The new sections are built but not started; startSections does that.
   */
  public void setPage(Page p) {
    new StringBuilder("setPage() - ").append(p);
    this.page = p;

    stopSections();
    sections.clear();
    removeAllViews();
    
    buildSectionLayouts();
  }
  
  
  /**
   * doSelection calls it without a null check, so it must be set before any item can be selected.
   */
  NavigationListener eventListener = null;
  public void setEventListener(NavigationListener eventListener) {
    this.eventListener = eventListener;
  }

  
  public void setSelectionListenerTo(Section sectionWithNoListener, SectionListener l) {
    // Every view whose section id is the id of the given section receives the listener, so several
    // views can match.
    for (SectionView sectionView : sections) {
      if (sectionView.getSection().getId()==sectionWithNoListener.getId()) {
        sectionView.setMediaItemSelectionListener(l);
      }
    }
  }
  
  
  public final void startSections() {
    for (SectionView sectionView : sections) {
      // Views hidden with setActive(false) are skipped.
      if (sectionView.isActive()) {
        sectionView.start();
      }
    }
  }


  public final void shutdown() {
    // Sections are stopped first so that tables leave the loader before it is cleared.
    stopSections();
    mediaItemLoader.clear();
  }


  private void stopSections() {
    for (SectionView sectionView : sections) {
      sectionView.stop();
    }
  }


  private void buildSectionLayouts() {
    new StringBuilder("buildSectionLayouts() - ").append(page);

    for (Section section : page.sections) {
      new StringBuilder("... ").append(section);
      if (section instanceof Section) {
        String layoutName = section.layoutName; 
        // The context is cast to Activity, so this layout must be inflated with an Activity
        // context.
        if (MobileApplication.isTelevision((Activity) getContext())) {
          if (layoutName.equals("gallery_promo")) {
            addTableSection(section,true);
          } else if (layoutName.equals("table")) {
            addTableSection(section,true);
          } else if (layoutName.equals("gallery")) {
            addTableSection(section,true);
          } else if (layoutName.equals("webview")) {
            addTableSection(section,true);
          } else if (layoutName.equals("pager")) {
            addTableSection(section,true);
          } else {
            new StringBuilder("... - WARNING - unsupported layout type: ").append(section).append(", ").append(layoutName);
          }

        }
        else {

          if (layoutName.equals("gallery_promo")) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            GallerySectionLayout gallery = (GallerySectionLayout) li.inflate(LayoutIds.section_gallery, null);
            gallery.setSection(section);
            // Unlike the plain gallery below, the promo gallery centres its focus and reports
            // selections through the per-section listener.
            gallery.setFocusToCenter(true);
            gallery.setMediaItemSelectionListener(createSelectionListener(section));
            applySectionLayout(gallery);          

            sections.add(gallery);
            addView(gallery);
          }

          else if (layoutName.equals("table")) {
            addTableSection(section,false);            
          }

          else if (layoutName.equals("gallery")) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            GallerySectionLayout gallery = (GallerySectionLayout) li.inflate(LayoutIds.section_gallery, null);
            gallery.setSection(section);
            // The plain gallery's selections go to a SegmentInfoListener built with this layout.
            gallery.setMediaItemSelectionListener(new SegmentInfoListener(this));
            applySectionLayout(gallery);          

            sections.add(gallery);
            addView(gallery);
          }

          else if (layoutName.equals("flipper")) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FlipperSectionLayout flipper = (FlipperSectionLayout) li.inflate(LayoutIds.section_flipper, null);
            flipper.setSection(section);
            flipper.setMediaItemSelectionListener(new FlipperSelectionListener(this));  
            applySectionLayout(flipper);          

            sections.add(flipper);
            addView(flipper);
          }

          else if (layoutName.equals("webview")) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            WebViewSectionLayout webview = (WebViewSectionLayout) li.inflate(LayoutIds.section_webview, null);
            webview.setSection(section);
            // The webview section gets no selection listener.
            applySectionLayout(webview);          

            sections.add(webview);
            addView(webview);
          }

          else if (layoutName.equals("pager")) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewPagerSectionLayout gallery = (ViewPagerSectionLayout) li.inflate(LayoutIds.section_view_pager, null);
            // The pager skips applySectionLayout, so it keeps its own padding and layout params;
            // it turns auto scaling off and uses user-defined maximum rows.
            gallery.setAutoScaling(false);
            gallery.setRowCountPolicy(SizingMode.USER_DEFINED_MAX_ROWS);
            gallery.setSection(section);
            gallery.setMediaItemSelectionListener(createSelectionListener(section));

            sections.add(gallery);
            addView(gallery);
          }

          else {
            new StringBuilder("... - WARNING - unknown layout type: ").append(section).append(", ").append(layoutName);
          }
        }
      }
    }
  }


  private void addTableSection(Section section, boolean dpadNavigationEnabled) {
    LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    SectionTable gallery;
    // Advertisement sections get an AdSectionTable; all other sections get a MediaItemSectionTable
    // bound to the shared loader and given the navigation flag.
    if (section.getContentType()==ContentType.ADVERTISEMENT) {
      gallery = (AdSectionTable) li.inflate(LayoutIds.section_ad_table, null);
    } else {
      gallery = (MediaItemSectionTable) li.inflate(LayoutIds.section_media_item_table, null);
      ((MediaItemSectionTable)gallery).setMediaItemLoader(mediaItemLoader);
      ((MediaItemSectionTable)gallery).setDpadNavigationEnabled(dpadNavigationEnabled);
    }
    gallery.setSection(section);
    // The column count comes from the same metric that MediaItemSectionTable.setSection derives
    // from primarySize and header.
    gallery.setNroOfColumns(ScreenConfig.getInstance().getMetric(getContext(), section.primarySize, section.header).columns);
    gallery.setMediaItemSelectionListener(createSelectionListener(section));
    applySectionLayout(gallery);          

    sections.add(gallery);
    addView(gallery);
  }


  private void applySectionLayout(View view) {
    // Sections fill the width, wrap their height and are separated by a bottom margin, with
    // section padding on all four sides.
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    p.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.spacer_section_vertical));
    int vpad=getContext().getResources().getDimensionPixelSize(R.dimen.padding_section_vertical);
    int hpad=getContext().getResources().getDimensionPixelSize(R.dimen.padding_section_horizontal);
    view.setPadding(hpad, vpad, hpad, vpad);
    view.setLayoutParams(p);
  }


  public void setActive(Section section, boolean active) {
    for (SectionView sectionView : sections) {
      // Sections are compared by reference, and only the first matching view changes; if none
      // matches, nothing changes.
      if (sectionView.getSection() == section) {
        sectionView.setActive(active);
        return;
      }
    }
    new StringBuilder("setActive() - unable to find Section: ").append(section);
  }


  private SectionListener createSelectionListener(final Section section) {
    return new SectionSelectionListener(this, section);
  }


  /**
   * Builds the address from the page id, section id and item position and calls one listener
   * method per content type; an unknown type calls nothing. A SEARCH item must be a
   * TypedContentGroup, and its group type selects the content picker for PLAYLIST, the episodic
   * screen for SHOW, or otherwise the player.
   */
  static void doSelection(PageLayout layout, Section section, Content item) {
    DataAddress address = DataAddress.forContent(layout.page.getId(), section.getId(), item.getPosition());
    ContentType type = item.getContentType();
    if (type == ContentType.SEARCH) {
      ContentType resultType = ((TypedContentGroup) item).getGroupType();
      if (resultType == ContentType.PLAYLIST) {
        layout.eventListener.onContentPickerSelected(address);
      } else if (resultType == ContentType.SHOW) {
        layout.eventListener.onEpisodicSelected(address);
      } else {
        PlayerConfig config = PlayerRouter.createPlaybackConfig(item);
        DataAddress playAddress = DataAddress.forContent(layout.page.getId(), section.getId(), item.getPosition());
        layout.eventListener.onPlayerSelected(config, playAddress);
      }
    } else if (type == ContentType.MOVIE) {
      // Movies, shows, apps, ads and products go to their own screens; playlists, clips and live
      // streams open the player with a config made from the item.
      layout.eventListener.onMovieSelected(address);
    } else if (type == ContentType.APPLICATION) {
      layout.eventListener.onApplicationSelected(item);
    } else if (type == ContentType.SHOW) {
      layout.eventListener.onEpisodicSelected(address);
    } else if (type == ContentType.PLAYLIST) {
      PlayerConfig config = PlayerRouter.createPlaybackConfig(item);
      layout.eventListener.onPlayerSelected(config, address);
    } else if (type == ContentType.CLIP) {
      PlayerConfig config = PlayerRouter.createPlaybackConfig(item);
      DataAddress playAddress = DataAddress.forContent(layout.page.getId(), section.getId(), item.getPosition());
      layout.eventListener.onPlayerSelected(config, playAddress);
    } else if (type == ContentType.ADVERTISEMENT) {
      layout.eventListener.onWebPageSelected(item);
    } else if (type == ContentType.LIVESTREAM) {
      PlayerConfig config = PlayerRouter.createPlaybackConfig(item);
      DataAddress playAddress = DataAddress.forContent(layout.page.getId(), section.getId(), item.getPosition());
      layout.eventListener.onPlayerSelected(config, playAddress);
    } else if (type == ContentType.PRODUCT) {
      PlayerRouter.createPlaybackConfig(item);
      layout.eventListener.onProductSelected(address);
    } else {
      new StringBuilder("doSelection() - WARNING - unsupported content type: ").append(item);
    }
  }


  /**
   * Calls release() on each view; in MediaItemSectionTable that method is empty.
   */
  public final void resetSections() {
    for (SectionView sv : sections) {
      sv.release();
    }
  }
  
  
  @SuppressWarnings("deprecation")
  @Deprecated
  public void setNavigateUpFocusId(int id) {
    for (SectionView sectionView : sections) {
      // Only the first section is affected, and only when it is a MediaItemSectionTable; the loop
      // stops after the first match.
      if (sectionView instanceof MediaItemSectionTable && sectionView == sections.firstElement()) {
        MediaItemSectionTable mediaItemSection = (MediaItemSectionTable) sectionView;
        mediaItemSection.setNavigateUpFocusId(id);
        break;
      }
    }
  }
}
