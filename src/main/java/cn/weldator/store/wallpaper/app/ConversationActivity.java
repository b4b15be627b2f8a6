/*
 * Opens the feedback conversation and clears the new-feedback flag, so the menu's feedback badge
 * is off on the next resume.
 */
package cn.weldator.store.wallpaper.app;

import android.os.Bundle;

import cn.weldator.store.wallpaper.util.PreferenceHelper;

public class ConversationActivity extends com.umeng.fb.ConversationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceHelper.getInstance().setNewFeedback(this, false);
    }
}
