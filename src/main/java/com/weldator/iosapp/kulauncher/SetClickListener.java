/*
 * Opens the option sheet when the preview's set button is clicked. It builds a new BaseDialog into
 * the owner's optionsDialog and inflates the set-wallpaper layout. Its lock screen, home screen,
 * both and cancel rows share one WallpaperOptionListener, which tells them apart by view identity.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class SetClickListener
    implements android.view.View.OnClickListener
{

    final WallpaperDialog dialog;

    SetClickListener(WallpaperDialog wallpaperdialog)
    {
        dialog = wallpaperdialog;
    }

    public final void onClick(View view)
    {
        // Replacing the field means WallpaperOptionListener dismisses this sheet, not an earlier
        // one.
        dialog.optionsDialog = new BaseDialog(dialog.context);
        view = dialog.getLayoutInflater().inflate(R.layout.wallpaper_set_dialog, null);
        TextView lockScreen = (TextView)view.findViewById(R.id.set_ls);
        TextView homeScreen = (TextView)view.findViewById(R.id.set_hs);
        TextView both = (TextView)view.findViewById(R.id.set_both);
        TextView cancel = (TextView)view.findViewById(R.id.cancel);
        cancel.getPaint().setFakeBoldText(true);
        WallpaperOptionListener listener = new WallpaperOptionListener(dialog, lockScreen, homeScreen, both);
        lockScreen.setOnClickListener(listener);
        homeScreen.setOnClickListener(listener);
        both.setOnClickListener(listener);
        // Cancel matches none of the three stored views, so its click starts no task, stores an
        // empty pendingKey and closes the sheet.
        cancel.setOnClickListener(listener);
        dialog.optionsDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.optionsDialog.show();
    }
}
