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

    /**
     * Builds a new options dialog on each click and stores it on the owner so the option listener
     * can close it.
     */
    public final void onClick(View view)
    {
        dialog.optionsDialog = new BaseDialog(dialog.context);
        BaseDialog basedialog = dialog.optionsDialog;
        view = dialog.getLayoutInflater().inflate(R.layout.wallpaper_set_dialog, null);
        TextView textview = (TextView)view.findViewById(R.id.set_ls);
        TextView textview1 = (TextView)view.findViewById(R.id.set_hs);
        TextView textview2 = (TextView)view.findViewById(R.id.set_both);
        TextView textview3 = (TextView)view.findViewById(R.id.cancel);
        textview3.getPaint().setFakeBoldText(true);
        // One listener serves all four choices; it tells them apart by view identity.
        WallpaperOptionListener wallpaperoptionlistener = new WallpaperOptionListener(dialog, textview, textview1, textview2);
        textview.setOnClickListener(wallpaperoptionlistener);
        textview1.setOnClickListener(wallpaperoptionlistener);
        textview2.setOnClickListener(wallpaperoptionlistener);
        // Cancel matches no branch, so it only closes the options dialog.
        textview3.setOnClickListener(wallpaperoptionlistener);
        basedialog.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        dialog.optionsDialog.show();
    }
}
