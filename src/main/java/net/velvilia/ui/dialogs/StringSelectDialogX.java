package net.velvilia.ui.dialogs;

import java.util.ArrayList;

/**
 * Single selection from a list of items
 */
public abstract class StringSelectDialogX<T>
{

  /**
   * 64 is only the starting capacity.
   */
  ArrayList<T> items = new ArrayList<T>(64);

  abstract protected void onItemSelected(int index, T item);
}
