/*
 * Handles a tap in a ViewSelectDialog list by dismissing the dialog and then handing callback the
 * index and the adapter's item as a View. Both fields must be set before the first tap.
 */
package net.velvilia.ui.dialogs;

import android.content.DialogInterface;
import android.view.View;

import net.velvilia.ui.widget.listview.XBaseAdapter;

class ViewSelectClickListener implements DialogInterface.OnClickListener
{
  ViewSelectDialog.ViewSelectDialogCallback callback;
  XBaseAdapter adapter;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // The cast assumes the adapter holds only views.
    callback.onViewSelected(which, (View) adapter.getItem(which));
  }
}
