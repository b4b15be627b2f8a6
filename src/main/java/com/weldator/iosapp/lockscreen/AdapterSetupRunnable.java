package com.weldator.iosapp.lockscreen;

import android.view.View;

final class AdapterSetupRunnable
  implements Runnable
{
  final AllAppNotificationChooseList.LoadAppsTask holder;

  AdapterSetupRunnable(AllAppNotificationChooseList.LoadAppsTask task)
  {
    this.holder = task;
  }

  @Override
  public final void run()
  {
    this.holder.outer.adapter = this.holder.outer.new AppListAdapter();
    AllAppNotificationChooseList chooseList = this.holder.outer;
    // The footer is added before setAdapter. On older Android releases, ListView rejects footers
    // added after an adapter is set.
    chooseList.appListView.addFooterView(View.inflate(this.holder.outer.context, com.weldator.lockscreen.R.layout.lockscreen_foot_view, null));
    this.holder.outer.appListView.setAdapter(this.holder.outer.adapter);
    this.holder.outer.appListView.setOnItemClickListener(new NoOpItemClickListener(this));
  }
}
