/*
 * Works like a single-choice list, except the ActionAdapter lets a row raise an action with its
 * own code. onAction hands the action to onItemAction and then closes the dialog. Subclasses
 * create and bind the rows, and dialog must be assigned before any action fires.
 */
package net.velvilia.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.velvilia.ui.widget.listview.ActionAdapter;
import net.velvilia.util.TaskUtil;

/**
 *Single selection from list with action items
 */
public abstract class SelectDialogX<T>
{
  private List<T> items = new ArrayList<T>(64);
  /**
   * Must be set before any row action fires; the runnable posted in onAction reads this field when
   * it runs.
   */
  AlertDialog dialog;

  /**
   * Adapter for list view in dialog
   */
  ActionAdapter<T> adapter = new ActionAdapter<T>()
  {

    @Override
    public View onCreateView(Context context, int index, ViewGroup group, int layoutId)
    {
      return SelectDialogX.this.createView(context, index, getItem(index));
    }

    @Override
    public void onBindView(int index, View view, ViewGroup group, T item, int layoutId)
    {
      SelectDialogX.this.bindView(view, index, item);
    }

      @Override
      protected void onAction(int index, int action, T item) {
          SelectDialogX.this.onItemAction(index, action, item);

          // Dismissal goes through TaskUtil.post and is queued only after onItemAction returns;
          // the dialog field is read when the runnable runs.
          TaskUtil.post(new Runnable() {
            @Override
            public void run() {
              SelectDialogX.this.dialog.dismiss();
            }
          });
      }

  };

  public abstract View createView(Context context, int index, T item);

  public abstract void bindView(View view, int index, T item);

  /**
   * Item is selected
   * @param index
   * @param item
   */
  public abstract void onItemSelected(int index, T item);

  /**
   * On action
   * @param index
   * @param action
   * @param item
   */
  abstract protected void onItemAction(int index, int action, T item);
}
