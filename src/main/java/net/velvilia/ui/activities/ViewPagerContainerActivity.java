/*
 * Sets the content view from getLayoutId, which subclasses may override, then finds the toolbar,
 * view pager, fab and tab layout by id and installs the toolbar as the support action bar.
 * References are cleared in onDestroy, and action modes start on the toolbar, not the window.
 */
package net.velvilia.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;

import net.velvilia.R;

/**
 * A simple activity template with top toolbar and view pager.
 */
public class ViewPagerContainerActivity extends BaseActivity
{
  protected Toolbar toolbar;
  protected FloatingActionButton fab;
  protected ViewPager viewPager;
  protected TabLayout tabLayout;

  /**
   * A replacement layout needs views with the ids toolbar, viewPager, fab and tabLayout, since
   * onCreate looks each one up.
   */
  protected int getLayoutId()
  {
    return R.layout.viewpager_container;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Has to come before the lookups below, because findViewById searches the content view set
    // here.
    setContentView(getLayoutId());

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    viewPager = findViewById(R.id.viewPager);
    fab = findViewById(R.id.fab);
    tabLayout = findViewById(R.id.tabLayout);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    toolbar = null;
    fab = null;
    viewPager = null;
    tabLayout = null;
  }

  @Nullable
  @Override
  public ActionMode startActionMode(ActionMode.Callback callback)
  {
    return toolbar.startActionMode(callback);
  }
}
