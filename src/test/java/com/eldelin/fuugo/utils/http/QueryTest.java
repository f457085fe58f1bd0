/*
 * Sends a GET and a POST over plain HTTP to the local server's session endpoint, the GET with
 * https in a parameter value and the POST with it in the URL's query string, and expects status
 * 200 for both. A fresh server is started before each test and stopped after it.
 */
package com.eldelin.fuugo.utils.http;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QueryTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPlainHttpGetWithHttpsInAParameterIsSent() throws Exception {
        final GetQuery query = new GetQuery(server.baseUrl() + "/csm/session");
        query.addParam("return", "https://localhost/");
        query.performRequest();
        assertEquals(200, query.getStatusCode());
    }

    @Test
    public void aPlainHttpPostWithHttpsInItsQueryIsSent() {
        final PostQuery query = new PostQuery(server.baseUrl() + "/csm/session?return=https");
        query.addParam("v", "2");
        query.performRequest();
        assertEquals(200, query.getStatusCode());
    }
}
