package com.eldelin.fuugo.coremobile;

/**
 * Page 3 of the homescreen on a television: the catalog.
 */
public class TvCatalogPageActivity extends BaseActivity {
}
