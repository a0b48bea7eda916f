/*
 * Wraps a ProgressDialog with a horizontal bar whose maximum is 100; back can cancel it but
 * outside touches cannot. The fields progress, elapsedTime and dismissable are kept beside it.
 */
package net.velvilia.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog with horizontal progress bar
 */
public class HorProgressDlg
{

  private int progress = 0;
  private long elapsedTime = 0;
  private boolean dismissable = true;

  ProgressDialog dialog;

  public HorProgressDlg(Context ctx)
  {
    dialog = new ProgressDialog(ctx);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);
    dialog.setMax(100);
  }

}
