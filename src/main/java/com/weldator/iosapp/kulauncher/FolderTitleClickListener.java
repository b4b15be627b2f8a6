/*
 * A click on the attached view empties the folder title's edit field; which view was clicked is
 * ignored.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class FolderTitleClickListener implements View.OnClickListener
{
    FolderTitleClickListener(FolderTitleView foldertitleview)
    {
        titleView = foldertitleview;
    }

    @Override
    public final void onClick(View view)
    {
        titleView.titleEditText.setText("");
    }

    final FolderTitleView titleView;
}
