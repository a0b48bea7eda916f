/*
 * Interface for item views that expose an indexed set of action views.
 */
package net.velvilia.ui.widget.recycler;

import android.view.View;

public interface ActionItemView
{
    int getActionCount();
    View getActionView(int i);
}
