/*
 * Forwards a picked item's text to the dialog's callback, ignoring the index; does nothing when no
 * callback is set.
 */
package net.velvilia.ui.dialogs;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class MenuItemSelectHandler implements Function2<Integer, String, Unit>
{
  MenuDialog dialog;

  @Override
  public Unit invoke(Integer t, String itemText)
  {
    if (dialog.callback != null)
    {
      dialog.callback.onItemSelected(dialog, dialog.title, itemText);
    }
    return Unit.INSTANCE;
  }
}
