package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.g_2;

/**
 * NavigationMenu类
 *
 */
public final class COUINavigationMenu extends MenuBuilder {
  /** The max item count of navigation items by default */
  public static final int MAX_ITEM_COUNT = 7;

  /** The max item count of navigation items on small screens */
  public static final int MAX_ITEM_COUNT_SMALL = 5;

  /** The max item count of navigation items on medium screens */
  public static final int MAX_ITEM_COUNT_MEDIUM = 6;

  public COUINavigationMenu(Context context) {
    super(context);
  }

  @Override
  public SubMenu addSubMenu(int category, int ordering, int combinedOrder, CharSequence title) {
    // Submenu requests that reach this overload fail at once, so the menu only ever holds flat
    // items.
    throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
  }


  @Override
  public MenuItem addInternal(int group, int id, int categoryOrder, CharSequence title) {
    // Suspend change notifications so that adding the item and updating it are reported together
    // once dispatching resumes.
    stopDispatchingItemsChanged();
    MenuItem menuItem = super.addInternal(group, id, categoryOrder, title);
    if (menuItem instanceof g_2) {
      ((g_2) menuItem).l(true);
    }
    startDispatchingItemsChanged();
    return menuItem;
  }
}
