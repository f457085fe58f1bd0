/*
 * Base for HTTP queries: callers add parameters and call executeAsync, which hands the query to a
 * QueryTask that runs the subclass's performRequest off the main thread. performRequest builds the
 * request and ends in finishRequest, which stores statusCode and responseBody. QueryTask then
 * reports success or failure to the callback from those fields and errorMessage.
 */
package com.eldelin.fuugo.utils.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseQuery
{
    public QueryCallback callback = null;
    protected String url = "";
    protected List<NameValuePair> params = new ArrayList<>();
    public String responseBody = "";
    private InputStream inputStream = null;
    /**
     * Stays -1 until a response code is read.
     */
    protected int statusCode = -1;
    public String errorMessage = "";
    /**
     * Connect timeout in milliseconds; a value of 0 or less leaves the connection default.
     */
    protected int timeout = -1;
    /**
     * When set, QueryTask reports failure with status -1000 whatever the response was.
     */
    boolean testFailure = false;
    protected final String baseUrl;

    protected BaseQuery(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public final void addParam(String key, String value)
    {
        final BasicNameValuePair param = new BasicNameValuePair(key, value);
        params.add(param);
    }

    public final void executeAsync(QueryCallback callback)
    {
        // The callback is stored before the task starts so that onPostExecute can find it. Each
        // call creates a fresh task, since an AsyncTask runs only once.
        this.callback = callback;
        final QueryTask task = new QueryTask(this);
        task.execute(this);
    }

    public final String getUrl()
    {
        return url;
    }

    public final String getStatusSummary()
    {
        final StringBuffer sb = new StringBuffer();
        sb.append(toString());
        sb.append(", status=");
        sb.append(statusCode);
        sb.append(", msg=");
        sb.append(errorMessage);
        return sb.toString();
    }

    public final int getStatusCode()
    {
        return statusCode;
    }

    protected final void appendParams(StringBuffer sb)
    {
        for (int i=0; i<params.size(); i++)
        {
            final NameValuePair param = params.get(i);
            final String name = param.getName();
            // Values are URL-encoded with the default charset, but names are not: params q="a b"
            // and n="1" give q=a+b&n=1.
            final String value = URLEncoder.encode(param.getValue());
            if (i > 0)
            {
                sb.append("&");
            }
            sb.append(name);
            sb.append("=");
            sb.append(value);
        }
    }

    protected final boolean hasParams()
    {
        return (params.size() > 0);
    }

    protected abstract void performRequest() throws IOException;

    protected final void readResponse(InputStream stream) throws IOException
    {
        if (stream != null)
        {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            final StringBuilder builder = new StringBuilder();
            String line = null;
            // Lines are joined without separators, so a multi-line body loses its line breaks.
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
            }
            reader.close();
            responseBody = builder.toString();

            inputStream = stream;
        }
    }

    /**
     * Reads the status and the body, and disconnects whether or not that succeeds.
     */
    protected final void finishRequest(HttpURLConnection connection) throws IOException
    {
        try
        {
            // Reading the code first keeps an error status even when getInputStream then throws
            // for it.
            statusCode = connection.getResponseCode();
            readResponse(connection.getInputStream());
        }
        finally
        {
            connection.disconnect();
        }
    }

    public final void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

}
