/*
 * Gives three menu names distinct int IDs; only cast_player_menu is inlined, and the others are
 * set at class initialization.
 */
package com.eldelin.fuugo.coremobile;

public final class MenuIds {
  public static final int cast_player_menu = 2131755008;
  public static final int menu_homescreen;
  public static final int menu_player;

  static {
    menu_homescreen = 2131755009;
    menu_player = 2131755010;
  }
}
