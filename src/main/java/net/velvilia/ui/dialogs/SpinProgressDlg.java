/*
 * Wraps a ProgressDialog that back can cancel but outside touches cannot. show sets a new message,
 * dismissing first if already showing, and both methods return this for chaining.
 */
package net.velvilia.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 *Spinning progress dialog
 */
public class SpinProgressDlg
{
  public ProgressDialog dialog;

  public SpinProgressDlg(Context ctx)
  {
    dialog = new ProgressDialog(ctx);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(false);
  }

  public SpinProgressDlg dismiss()
  {
    dialog.dismiss();
    return this;
  }

  public SpinProgressDlg show(String msg)
  {
    if (dialog.isShowing())
    {
      dialog.dismiss();
    }
    dialog.setMessage(msg);
    dialog.show();
    return this;
  }

}
