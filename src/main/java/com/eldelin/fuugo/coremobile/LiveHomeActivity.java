package com.eldelin.fuugo.coremobile;

/**
 * Page 1 of the homescreen on phones: the live channels (PlayerRouter.navigateToPage).
 */
public class LiveHomeActivity extends BaseHomeActivity {
}
