/*
 * Reports a tapped row of a SelectDialogX to its owner with the adapter's item at that row, then
 * dismisses the dialog through TaskUtil.post.
 */
package net.velvilia.ui.dialogs;

import android.content.DialogInterface;

import net.velvilia.util.TaskUtil;

class SelectDialogXItemClickListener implements DialogInterface.OnClickListener
{
  SelectDialogX owner;

  @Override
  public void onClick(final DialogInterface dialog, int which)
  {
    // The selection is reported first; the dismissal is handed to TaskUtil.post after it.
    owner.onItemSelected(which, owner.adapter.getItem(which));
    // dialog is declared final so this anonymous Runnable can capture it.
    TaskUtil.post(new Runnable()
    {
      @Override
      public void run()
      {
        dialog.dismiss();
      }
    });
  }
}
