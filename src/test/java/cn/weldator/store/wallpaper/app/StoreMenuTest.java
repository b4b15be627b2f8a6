/*
 * Exercises the store's sliding settings menu and the screens it opens. The first-run test sees
 * the menu open with an extra guide child that a click removes for good, back close the menu, and
 * the menu button open it again. The category test follows the request for a result into
 * CategoryActivity, picks the second category and checks that the store reloads it even on a
 * cancelled result, because the pick is kept in preferences. The last test runs through the
 * feedback notification, the conversation screen and the store's sync listener, the update check
 * and the about screen.
 */
package cn.weldator.store.wallpaper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.StoreTestBase;
import cn.weldator.store.wallpaper.util.PreferenceHelper;

/** The settings menu and its first-run guide, choose a category, feedback, update, about. */
@RunWith(RobolectricTestRunner.class)
public class StoreMenuTest extends StoreTestBase {

    @Test
    public void firstRunOpensTheMenuWithItsGuideOnce() throws Exception {
        ActivityController<WallpaperStore> controller = startStore();
        WallpaperStore store = controller.get();
        // On first launch the menu is already open and the first-launch flag has been cleared.
        assertTrue(store.menu.isMenuShowing());
        assertFalse(PreferenceHelper.isFirstLaunch(store));
        int withGuide = store.menu.getChildCount();
        // The guide is the menu's last child; clicking it removes it, so the count drops by one.
        store.menu.getChildAt(withGuide - 1).performClick();
        assertEquals(withGuide - 1, store.menu.getChildCount());
        assertEquals("v1.1.20140828", ((TextView) store.menu.findViewById(R.id.version_code)).getText());

        store.onBackPressed();
        assertFalse(store.menu.isMenuShowing());
        store.findViewById(R.id.btn_menu).performClick();
        assertTrue(store.menu.isMenuShowing());

        // With the first-launch flag cleared, a pause and resume must not add the guide again.
        controller.pause().resume();
        assertEquals(withGuide - 1, store.menu.getChildCount());
    }

    @Test
    public void chosenCategoryIsSavedAndShown() throws Exception {
        WallpaperStore store = startStore().get();
        store.menu.findViewById(R.id.setting_category).performClick();
        ShadowActivity.IntentForResult request = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), request.intent.getComponent().getClassName());
        // CategoryActivity is started for a result with request code 100.
        assertEquals(100, request.requestCode);

        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, request.intent).setup().get();
        GridView grid = categories.findViewById(R.id.category_grid);
        assertEquals(3, grid.getCount());
        // The first cell's view is selected, marking the current category, id 1.
        assertTrue(((ViewGroup) grid.getChildAt(0)).getChildAt(0).isSelected());
        TextView city = (TextView) ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
        assertEquals("City", city.getText());
        // Clicking position 1 (City) saves id 2 and finishes the chooser without returning any
        // data.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertTrue(categories.isFinishing());
        assertEquals(2, PreferenceHelper.getCategoryId(store));

        // Even a RESULT_CANCELED with no data must make the store read the saved id and load
        // category 2 with its 4 wallpapers.
        shadowOf(store).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitFor("the City wallpapers", () -> store.source.getId() == 2 && store.getCount() == 4);
    }

    @Test
    public void feedbackReplyNotifiesUpdateSaysNoneAndAboutOpens() throws Exception {
        ActivityController<WallpaperStore> controller = startStore();
        WallpaperStore store = controller.get();
        NotificationManager notifications = (NotificationManager) store.getSystemService(Context.NOTIFICATION_SERVICE);

        // A developer reply added to the default conversation is picked up on the next resume,
        // which posts a notification tagged "feedback" with id 0 and sets the new-feedback flag.
        new FeedbackAgent(store).getDefaultConversation().addDevReply("Thanks, fixed in the next version");
        controller.pause().resume();
        waitFor("reply notification", () -> shadowOf(notifications).getNotification("feedback", 0) != null);
        assertTrue(PreferenceHelper.hasNewFeedback(store));

        store.menu.findViewById(R.id.setting_feedback).performClick();
        // Opening feedback cancels that notification and clears the flag.
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(PreferenceHelper.hasNewFeedback(store));
        Intent conversation = shadowOf(store).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, conversation).setup().get();
        // a message typed and sent is listed and reaches the store's sync listener as the user's reply
        final List<Reply> sent = new ArrayList<Reply>();
        // The store's syncListener field is swapped by reflection for one that records the user's
        // replies and still forwards both callbacks to the original, so the store's own handling
        // still runs.
        final Conversation.SyncListener own = ReflectionHelpers.getField(store, "syncListener");
        ReflectionHelpers.setField(store, "syncListener", new Conversation.SyncListener() {
            @Override
            public void onReceiveDevReply(List<DevReply> replies) {
                own.onReceiveDevReply(replies);
            }

            @Override
            public void onSendUserReply(List<Reply> replies) {
                sent.addAll(replies);
                own.onSendUserReply(replies);
            }
        });
        // The conversation layout is reached by position: child 0 is the message list, 1 the text
        // field and 2 the send button.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup messages = (ViewGroup) root.getChildAt(0);
        root.getChildAt(2).performClick(); // nothing typed: nothing sent
        ((EditText) root.getChildAt(1)).setText("The clock page is blank");
        assertEquals("Send", ((TextView) root.getChildAt(2)).getText().toString());
        root.getChildAt(2).performClick();
        // Two messages: the developer reply and the one just sent.
        assertEquals(2, messages.getChildCount());
        assertEquals("The clock page is blank", ((TextView) messages.getChildAt(1)).getText().toString());
        // The next resume syncs again and hands the sent reply to the listener once.
        controller.pause().resume();
        waitFor("the user's reply synced", () -> sent.size() == 1);
        assertEquals("The clock page is blank", sent.get(0).content);

        store.menu.findViewById(R.id.setting_update).performClick();
        // With nothing newer on the server, the update check only toasts.
        waitForToast(store.getString(R.string.no_update));

        store.menu.findViewById(R.id.setting_about).performClick();
        Intent about = shadowOf(store).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutActivity.class, about).setup();
    }
}
