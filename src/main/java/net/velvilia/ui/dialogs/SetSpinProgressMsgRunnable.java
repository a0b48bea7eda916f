/*
 * Sets the message of owner's dialog to message when run; both fields must be filled in first.
 */
package net.velvilia.ui.dialogs;

class SetSpinProgressMsgRunnable implements Runnable
{
  SpinProgressDlg owner;
  String message;

  @Override
  public void run()
  {
    // Updates the text only; showing is left to the caller.
    owner.dialog.setMessage(message);
  }
}
