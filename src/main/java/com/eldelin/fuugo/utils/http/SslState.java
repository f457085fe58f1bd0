/*
 * Holds two package-visible static flags, both false until package code sets them.
 */
package com.eldelin.fuugo.utils.http;

public final class SslState
{
    static boolean tlsDefaultsInstalled = false;
    static boolean hostnameVerifierInstalled = false;
}
