/*
 * Gives owner's horizontal progress dialog its title and shows it, both in one Runnable and on
 * whatever thread runs it.
 */
package net.velvilia.ui.dialogs;

class ShowHorProgressRunnable implements Runnable
{
  HorProgressDlg owner;
  String title;

  @Override
  public void run()
  {
    // Title is set before show so the first display already carries it.
    owner.dialog.setTitle(title);
    owner.dialog.show();
  }
}
