/*
 * Builds and shows an AlertDialog with a title, a message, a positive button labelled positiveText
 * and a cancel button. Subclasses implement onConfirm and may override onCancelled and
 * onDismissed. Every way of closing fires onDismissed through the dismiss listener, while the
 * cancel button, back press and outside touches also fire onCancelled.
 */
package net.velvilia.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.velvilia.R;
import net.velvilia.ui.res.Res;

/**
 * Confirm dialog
 */
public abstract class ConfirmDialog
{
  /**
   * Read from resources at construction; assign another label before calling show to relabel the
   * positive button.
   */
  public String positiveText = Res.getString(R.string.ok);

  /**
   * Shows the dialog with the given title and message.
   *
   * @param ctx
   * @param title
   * @param message
   * @return the shown dialog
   */
  public AlertDialog show(Context ctx, String title, String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    builder.setMessage(message);
    builder.setTitle(title);
    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        onConfirm();
      }
    });

    builder.setNegativeButton(Res.getString(R.string.cancel), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        onCancelled();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    // Handles back press and outside touches; the cancel button dismisses instead of cancelling,
    // so it calls onCancelled itself, and each route reports cancellation once.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialog)
      {
        onCancelled();
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialog)
      {
        onDismissed();
      }
    });
    dialog.show();
    return dialog;
  }

  public abstract void onConfirm();

  protected void onDismissed()
  {
  }

  protected void onCancelled()
  {
  }
}
