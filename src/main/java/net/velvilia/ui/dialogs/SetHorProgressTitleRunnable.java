/*
 * Sets the title of owner's dialog to title when run; both fields must be filled in first.
 */
package net.velvilia.ui.dialogs;

class SetHorProgressTitleRunnable implements Runnable
{
  HorProgressDlg owner;
  String title;

  @Override
  public void run()
  {
    // Changes only the title; showing is left to the caller.
    owner.dialog.setTitle(title);
  }
}
