/*
 * Handles a tap in a StringSelectDialogX list by dismissing the dialog first, then passing the
 * index and owner's string at that index to onItemSelected.
 */
package net.velvilia.ui.dialogs;

import android.content.DialogInterface;

class StringSelectDialogXItemClickListener implements DialogInterface.OnClickListener
{
  StringSelectDialogX owner;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // which indexes items directly, so items must be in the shown order.
    owner.onItemSelected(which, owner.items.get(which));
  }
}
