/*
 * Handles the finished GET for one home screen: it checks the body with the request's validator
 * and reports the result through the request's callback. On a 408 or 403 status it falls back to
 * the screen's previously stored resolvedUrl before reporting a network error.
 */
package com.eldelin.fuugo.homescreen;

import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class HomeScreenRequestListener implements QueryCallback
{
	final HomeScreen homeScreen;
	final HomeScreenRequest owner;
	
	HomeScreenRequestListener(HomeScreenRequest o, HomeScreen hs)
	{
		owner				= o;
		homeScreen			= hs;
	}
	
	@Override
	public final void onComplete(final BaseQuery src, boolean isComplete)
	{
		new StringBuilder("onFinished() - ")
				.append(src)
				.append(", success: "	)
				.append(isComplete)
				.toString();
		if (isComplete)
		{
			final String response		= src.responseBody;
			final boolean valid			= owner.validator.isUrlValid(response);
			if (valid)
			{
				// The validator is notified before resolvedUrl is replaced, so at this point the
				// screen still holds its prior value.
				owner.validator.onHomeScreenReady(homeScreen);
				homeScreen.resolvedUrl	= response;
				owner.callback.onPagesLoaded(homeScreen);
			}
			else
			{
				owner.callback.onMalformedXml();
			}
		}
		else
		{
			new StringBuilder("... ERROR - failed to load xml: ").append(src.getStatusSummary()).toString();

			boolean showError	= true;
			int statusCode = src.getStatusCode();
			if ((statusCode == 408) || (statusCode == 403))
			{
				// fall back to the previously loaded response
				final String oldUrl		= homeScreen.resolvedUrl;
				// With no stored value, showError stays true and the failure is reported as a
				// network error.
				if (oldUrl != null && !oldUrl.isEmpty())
				{
					showError	= false;
					if (owner.validator.isUrlValid(oldUrl))
					{
						owner.validator.onHomeScreenReady(homeScreen);
						homeScreen.resolvedUrl		= oldUrl;
						owner.callback.onPagesLoaded(homeScreen);
					}
					else
					{
						owner.callback.onMalformedXml();
					}
				}
			}

			if (showError)
			{
				// The reason is the status code in parentheses, e.g. "(500)".
				owner.callback.onNetworkError("(" + src.getStatusCode() + ")");
			}
		}
	}
}
