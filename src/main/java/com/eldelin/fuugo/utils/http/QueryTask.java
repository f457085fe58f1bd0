package com.eldelin.fuugo.utils.http;

import android.os.AsyncTask;

import java.net.SocketTimeoutException;

final class QueryTask extends AsyncTask<BaseQuery, Object, BaseQuery>
{
    final BaseQuery query;
    QueryTask(BaseQuery query)
    {
        super();
        this.query = query;
    }

    @Override
    protected final BaseQuery doInBackground(BaseQuery... params)
    {
        // Runs on a background thread.
        return performRequest(params);
    }

    @Override
    protected final void onPostExecute(BaseQuery query)
    {
        if (query.callback != null)
        {
            // testFailure forces a failure report with status -1000, whatever the request
            // returned.
            if (query.testFailure)
            {
                query.errorMessage = "Failure test";
                query.statusCode = -1000;
                query.callback.onComplete(query, false);
            }
            else
            {
                if (query.statusCode == 200)
                {
                    query.callback.onComplete(query, true);
                }
                else
                {
                    query.callback.onComplete(query, false);
                }
            }
            // Cleared after one call, so each execution reports at most once.
            query.callback = null;
        }
    }

    /**
     * Exceptions become status codes: 408 for a socket timeout, -2 for anything else but an HTTP
     * error status, which getInputStream throws for. executeAsync passes the same object to the
     * constructor and to execute, so this.query is queries[0].
     */
    private BaseQuery performRequest(BaseQuery... queries)
    {
        final BaseQuery query = queries[0];
        try
        {
            query.performRequest();
        }
        catch (SocketTimeoutException ste)
        {
            ste.printStackTrace();
            this.query.errorMessage = "" + ste.getMessage();
            this.query.statusCode = 408;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.query.errorMessage = "" + e.getMessage();
            // An error status that the server answered with is kept.
            if (this.query.statusCode < 400)
            {
                this.query.statusCode = -2;
            }
        }
        return query;
    }
}
