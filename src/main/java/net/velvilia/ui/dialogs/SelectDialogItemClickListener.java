/*
 * Dismisses the dialog, then reports the clicked position and the adapter's item there to the
 * owning SelectDialog.
 */
package net.velvilia.ui.dialogs;

import android.content.DialogInterface;

class SelectDialogItemClickListener implements DialogInterface.OnClickListener
{
  SelectDialog owner;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    owner.onItemSelected(which, owner.adapter.getItem(which));
  }
}
