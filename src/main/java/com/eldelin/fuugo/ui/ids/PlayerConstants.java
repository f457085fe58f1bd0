/*
 * Declares no members, so it holds no constants and has only the default constructor.
 */
package com.eldelin.fuugo.ui.ids;

public final class PlayerConstants {
}
