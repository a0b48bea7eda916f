/*
 * Holds a title, a callback and a list of items; MenuItemSelectHandler passes the title as the
 * callback's command argument.
 */
package net.velvilia.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Menus Dialog
 */
public class MenuDialog
{
  /**
   * Call back of menu selected
   */
  public interface MenuCallback
  {
    void onItemSelected(MenuDialog dialog, String command, String menu);
  }

  String title;
  MenuCallback callback;
  public int selectedIndex = 0;
  private final List<String> items = new ArrayList<>();
}
