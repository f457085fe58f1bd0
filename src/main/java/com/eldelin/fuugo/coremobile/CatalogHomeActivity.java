package com.eldelin.fuugo.coremobile;

/**
 * Page 3 of the homescreen: the catalog (PlayerRouter.navigateToPage).
 */
public class CatalogHomeActivity extends BaseHomeActivity {
}
