/*
 * Hooks a TypedAdapter to the subclass, so every row is created by createView and filled by
 * bindView. onItemSelected receives the chosen index and item, and SelectDialogItemClickListener
 * calls it after dismissing the dialog.
 */
package net.velvilia.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.velvilia.ui.widget.listview.TypedAdapter;

/**
 *Single selection from list
 */
public abstract class SelectDialog<T>
{
  private List<T> items = new ArrayList<T>(64);

  TypedAdapter<T> adapter = new TypedAdapter<T>()
  {
    @Override
    public View onCreateView(Context context, int index, ViewGroup group, int layoutId)
    {
      // The item comes from the adapter's getItem by index, not from the items list here.
      return SelectDialog.this.createView(context, index, getItem(index));
    }

    @Override
    public void onBindView(int index, View view, ViewGroup group, T item, int layoutId)
    {
      SelectDialog.this.bindView(view, index, item);
    }
  };

  public abstract View createView(Context context, int index, T item);

  public abstract void bindView(View view, int index, T item);

  public abstract void onItemSelected(int index, T item);
}
