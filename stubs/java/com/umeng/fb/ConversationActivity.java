package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

/**
 * Stand-in for the Umeng feedback SDK's conversation screen: lists the messages kept on the device.
 */
public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Reply reply : new FeedbackAgent(this).getDefaultConversation().getReplyList()) {
            TextView text = new TextView(this);
            text.setText((reply instanceof DevReply ? "> " : "") + reply.content);
            list.addView(text);
        }
        setContentView(list);
    }
}
