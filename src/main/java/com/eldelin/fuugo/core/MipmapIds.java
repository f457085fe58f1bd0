/*
 * Holds one public int constant, which the compiler inlines into each caller.
 */
package com.eldelin.fuugo.core;

public final class MipmapIds {
	public static final int ic_launcher = 2130903040;
}
