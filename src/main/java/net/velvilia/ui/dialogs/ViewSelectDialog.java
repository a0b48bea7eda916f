package net.velvilia.ui.dialogs;

import android.view.View;

import java.util.ArrayList;

/**
 * Select dialog with a list of views
 */
public class ViewSelectDialog
{
  /**
   * Each view is shown as it is, so a view should not already have a parent.
   */
  final ArrayList<View> views = new ArrayList<View>(64);

  /**
   * On item selected
   */
  public interface ViewSelectDialogCallback
  {
    void onViewSelected(int position, View view);
  }
}
