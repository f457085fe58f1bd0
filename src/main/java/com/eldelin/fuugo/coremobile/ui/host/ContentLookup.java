package com.eldelin.fuugo.coremobile.ui.host;

import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.social.api.auth.AuthSession;

import java.util.Vector;

/**
 * Finds the homescreen's pages and items, and the user's social accounts, for a screen's parts.
 */
public interface ContentLookup {
	AuthSession findPaymentAccount(String key);

	Vector<Page> getCategories();

	Content findMediaItemById(int id);
}
