/*
 * Callbacks for the app becoming visible and becoming hidden.
 */
package net.velvilia.ui.activities;

public interface AppVisibleListener
{
  void onAppVisible();
  void onAppHidden();
}
