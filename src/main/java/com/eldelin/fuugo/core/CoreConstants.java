/*
 * Empty final holder class for core constants; it declares no members.
 */
package com.eldelin.fuugo.core;

public final class CoreConstants {
}
