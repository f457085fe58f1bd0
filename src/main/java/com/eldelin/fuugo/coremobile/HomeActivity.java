package com.eldelin.fuugo.coremobile;

/**
 * Page 0 of the homescreen, the default page (PlayerRouter.navigateToPage).
 */
public class HomeActivity extends BaseHomeActivity {
}
