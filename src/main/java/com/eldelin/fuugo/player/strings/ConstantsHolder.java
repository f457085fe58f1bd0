/*
 * Final class with no members, so it holds nothing to read.
 */
package com.eldelin.fuugo.player.strings;

public final class ConstantsHolder {
}
