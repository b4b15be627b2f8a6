package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

/**
 * Stand-in for the Umeng feedback SDK's conversation screen: lists the messages kept on the device;
 * a message typed in the field is added as the user's reply by Send (an empty one adds nothing).
 */
public class ConversationActivity extends Activity {
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Conversation conversation = new FeedbackAgent(this).getDefaultConversation();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Reply reply : conversation.getReplyList()) {
            show(reply);
        }
        final EditText field = new EditText(this);
        field.setSingleLine(true); // the conversation keeps a message a line
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = field.getText().toString().trim();
                if (!text.isEmpty()) {
                    conversation.addUserReply(text);
                    show(new Reply(text));
                    field.setText("");
                }
            }
        });
        root.addView(list);
        root.addView(field);
        root.addView(send);
        setContentView(root);
    }

    private void show(Reply reply) {
        TextView text = new TextView(this);
        text.setText((reply instanceof DevReply ? "> " : "") + reply.content);
        list.addView(text);
    }
}
