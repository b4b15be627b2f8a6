package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

final class FolderOpenAnimationListener
  implements Animation.AnimationListener
{
  FolderOpenAnimationListener(Home.HomeDropHelper folder) {
      this.folder = folder;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    // Undoes what onAnimationStart set up: the overlay, the grid's pending animation and the
    // global animating flag.
    this.folder.home.folderOverlay.setVisibility(View.GONE);
    if (this.folder.folderGrid != null) {
      this.folder.folderGrid.pendingAnimation = null;
    }
    this.folder.home.workspace.invalidate();
    SpecialPage.animating = false;
  }
  
  @Override
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
    // Stored on the helper so onAnimationEnd can clear the same grid's pending animation.
    this.folder.folderGrid = this.folder.home.folderPanel;
    // Global flag, held for the whole animation and cleared in onAnimationEnd.
    SpecialPage.animating = true;
    if (this.folder.folderGrid != null)
    {
      this.folder.folderGrid.setAnimating(true, 400);
      this.folder.folderGrid.invalidate();
    }
    // fade out the folder title, store the edited title and hide the keyboard
    FolderTitleView localFolderTitleView = this.folder.home.folderTitleView;
    Animation localAnimation = AnimationUtils.loadAnimation(localFolderTitleView.context, R.anim.folder_title_fade_out);
    localAnimation.setAnimationListener(new TitleFadeOutListener(localFolderTitleView));
    localFolderTitleView.folderTitleArea.startAnimation(localAnimation);
    // The edited text is saved against the original title before the keyboard is hidden.
    localFolderTitleView.saveTitle(localFolderTitleView.originalTitle, localFolderTitleView.titleEditText.getText().toString());
    ((InputMethodManager) localFolderTitleView.getContext().getSystemService("input_method"))
        .hideSoftInputFromWindow(localFolderTitleView.titleEditText.getWindowToken(), 0);
  }
  
  final Home.HomeDropHelper folder;
}
