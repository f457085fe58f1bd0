/*
 * Sends the parameters as a form body in a POST to baseUrl. The https branch writes the body
 * through UrlEncodedFormEntity. The plain branch builds the body with appendParams and sets
 * Content-Length and Content-Type itself; both branches then call finishRequest. SneakyThrows lets
 * IOException escape undeclared, and QueryTask catches it like any other exception.
 */
package com.eldelin.fuugo.utils.http;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

import org.apache.http.client.entity.UrlEncodedFormEntity;

public final class PostQuery extends BaseQuery
{
    public PostQuery(final String baseUrl)
    {
        super(baseUrl);
    }

    @Override
    public final String toString()
    {
        final StringBuffer sb = new StringBuffer();
        sb.append("PostQuery@host=");
        sb.append(baseUrl);
        sb.append(", params={");
        if (params.size() > 0)
        {
            // Lists each pair's own toString, separated by commas, with no separator after the
            // last pair.
            for (int i=0; i<params.size(); i++)
            {
                sb.append(params.get(i));
                if (i != params.size() - 1)
                {
                    sb.append(", ");
                }
            }
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    @SneakyThrows
    protected final void performRequest()
    {
        if (baseUrl.startsWith("https"))
        {
            final URL ref = new URL(baseUrl);
            new StringBuilder("openHttps() - ").append(ref.toString());
            final HttpsURLConnection connection = (HttpsURLConnection) ref.openConnection();
            connection.setDoInput(true);
            // Output must be enabled and the method set before getOutputStream, which opens the
            // connection.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (timeout > 0)
            {
                connection.setConnectTimeout(timeout);
            }

            final OutputStream stream;
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            stream = connection.getOutputStream();
            entity.writeTo(stream);
            // The body is flushed and closed before finishRequest reads the response.
            stream.flush();
            stream.close();
            final StringBuffer sb = new StringBuffer();
            appendParams(sb);
            new StringBuilder("openHttps() - form params: ").append(sb.toString());
            finishRequest(connection);
        }
        else
        {
            final URL ref = new URL(baseUrl);
            new StringBuilder("openHttp() - ").append(ref.toString());
            final HttpURLConnection connection = (HttpURLConnection) ref.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (timeout > 0)
            {
                connection.setConnectTimeout(timeout);
            }

            // One string serves both the length header and the written body, so the two match.
            final StringBuffer sb = new StringBuffer();
            appendParams(sb);
            // writeBytes writes one byte per char, so the length is counted in chars.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(sb.length()));
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // DataOutputStream wraps the connection's output stream, so closing it closes that
            // stream too.
            final DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            stream.writeBytes(sb.toString());
            stream.flush();
            stream.close();
            new StringBuilder("openHttp() - form params: ").append(sb.toString());

            finishRequest(connection);
        }
    }
}
