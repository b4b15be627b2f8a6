/*
 * Builds the chooser's app list adapter, adds a footer view and then sets the adapter and a click
 * listener on its list view. The footer goes in before setAdapter because older Android versions
 * reject footers added afterwards.
 */
package com.weldator.iosapp.lockscreen;

import android.view.View;

final class AdapterSetupRunnable
  implements Runnable
{
  final AllAppNotificationChooseList.LoadAppsTask task;

  AdapterSetupRunnable(AllAppNotificationChooseList.LoadAppsTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.outer.adapter = this.task.outer.new AppListAdapter();
    AllAppNotificationChooseList chooseList = this.task.outer;
    chooseList.appListView.addFooterView(View.inflate(this.task.outer.context, com.weldator.lockscreen.R.layout.lockscreen_foot_view, null));
    this.task.outer.appListView.setAdapter(this.task.outer.adapter);
    this.task.outer.appListView.setOnItemClickListener(new NoOpItemClickListener(this));
  }
}
