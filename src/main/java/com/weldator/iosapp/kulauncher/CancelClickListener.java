/*
 * Closes the preview dialog on the cancel button, which runs WallpaperDialog.dismiss and its
 * scaler and bitmap cleanup.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class CancelClickListener
    implements android.view.View.OnClickListener
{

    final WallpaperDialog dialog;

    CancelClickListener(WallpaperDialog wallpaperdialog)
    {
        dialog = wallpaperdialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
