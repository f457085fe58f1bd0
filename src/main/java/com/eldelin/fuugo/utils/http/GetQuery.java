/*
 * Sends a GET to baseUrl with the parameters as a query string, opening an HTTPS or plain HTTP
 * connection by scheme and finishing through finishRequest.
 */
package com.eldelin.fuugo.utils.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class GetQuery extends BaseQuery
{
    public GetQuery(final String baseUrl)
    {
        super(baseUrl);
    }

    @Override
    public final String toString()
    {
        return "GetQuery@" + url;
    }

    @Override
    protected final void performRequest() throws IOException
    {
        final StringBuffer sb = new StringBuffer();
        sb.append(baseUrl);
        if (hasParams())
        {
            sb.append("?");
            appendParams(sb);
        }
        // Stored so that getUrl and toString show the full request, such as baseUrl plus ?k=v for
        // one parameter.
        url = sb.toString();

        // Chooses HTTPS only when the string starts with the "https:" scheme.
        if (url.startsWith("https:"))
        {
            final URL ref = new URL(url);
            new StringBuilder("openHttps() - ").append(ref.toString());
            // The cast needs an https URL, which the scheme check above guarantees.
            final HttpsURLConnection connection = (HttpsURLConnection) ref.openConnection();
            if (timeout > 0)
            {
                // Only the connect timeout is set; reads use the default.
                connection.setConnectTimeout(timeout);
            }
            connection.setDoInput(true);
            finishRequest(connection);
        }
        else
        {
            final URL ref = new URL(url);
            new StringBuilder("openHttp() - ").append(ref.toString());
            final HttpURLConnection connection = (HttpURLConnection) ref.openConnection();
            if (timeout > 0)
            {
                connection.setConnectTimeout(timeout);
            }
            connection.setDoInput(true);
            finishRequest(connection);
        }
    }
}
