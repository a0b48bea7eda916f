/*
 * Adapter for ViewSelectDialog that returns owner's ready-made views by position, so each row is a
 * view the caller built beforehand.
 */
package net.velvilia.ui.dialogs;

import android.view.View;
import android.view.ViewGroup;

import net.velvilia.ui.widget.listview.XBaseAdapter;

class ViewSelectAdapter extends XBaseAdapter<View>
{
  ViewSelectDialog owner;

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is ignored; rows are never recycled.
    return owner.views.get(position);
  }
}
