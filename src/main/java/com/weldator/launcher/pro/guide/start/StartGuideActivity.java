/*
 * Builds its whole interface in code with no layout file: a vertical LinearLayout holding the
 * guide text and an OK button. The activity listens to the button itself, and a click only
 * finishes it.
 */
package com.weldator.launcher.pro.guide.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

/**
 * The start guide the theme store opens for a hot theme it can't offer yet: a short note and a
 * button that closes it.
 */
public class StartGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, because window features must be requested before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.start_guide_text);
        layout.addView(text);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(this);
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
