/*
 * Animation listener that brackets a folder panel animation. At start it records the folder panel
 * in the drop helper, sets the shared SpecialPage.animating flag and marks the grid as animating
 * with 400. It also fades out the folder title area, saves the edited title and hides the
 * keyboard. At end it hides the folder overlay, clears the grid's pending animation, invalidates
 * the workspace and clears the flag.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

final class FolderOpenAnimationListener
  implements Animation.AnimationListener
{
  FolderOpenAnimationListener(Home.HomeDropHelper helper) {
      this.helper = helper;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    this.helper.home.folderOverlay.setVisibility(View.GONE);
    if (this.helper.folderGrid != null) {
      this.helper.folderGrid.pendingAnimation = null;
    }
    this.helper.home.workspace.invalidate();
    SpecialPage.animating = false;
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation)
  {
    // onAnimationEnd works on this captured grid, not on folderPanel directly, and the grid may be
    // null.
    this.helper.folderGrid = this.helper.home.folderPanel;
    SpecialPage.animating = true;
    if (this.helper.folderGrid != null)
    {
      this.helper.folderGrid.setAnimating(true, 400);
      this.helper.folderGrid.invalidate();
    }
    // fade out the folder title, store the edited title and hide the keyboard
    FolderTitleView titleView = this.helper.home.folderTitleView;
    Animation fadeOut = AnimationUtils.loadAnimation(titleView.context, R.anim.folder_title_fade_out);
    fadeOut.setAnimationListener(new TitleFadeOutListener(titleView));
    titleView.folderTitleArea.startAnimation(fadeOut);
    titleView.saveTitle(titleView.originalTitle, titleView.titleEditText.getText().toString());
    ((InputMethodManager) titleView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(titleView.titleEditText.getWindowToken(), 0);
  }
  
  final Home.HomeDropHelper helper;
}
