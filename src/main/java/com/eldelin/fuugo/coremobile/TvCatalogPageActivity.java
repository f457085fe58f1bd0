package com.eldelin.fuugo.coremobile;

/**
 * Page 3 of the homescreen on a television: the catalog, in a television's layout.
 */
public class TvCatalogPageActivity extends CatalogHomeActivity {

	public TvCatalogPageActivity() {
		layout = LayoutIds.activity_tv_catalog_page;
	}
}
