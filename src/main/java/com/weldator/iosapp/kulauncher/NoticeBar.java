/*
 * Input bar for a short message, with an edit field, a send button and a clear button. It can draw
 * itself at reduced opacity through an offscreen bitmap. show gives the field focus and the soft
 * keyboard, and hide reverses that and removes the bar from layout. Sending starts a WordPoster on
 * a new thread, then at once hides the bar, shows a success toast and empties the field without
 * waiting for the network. fetchOneWord is the blocking POST helper, and filterWords is a static
 * text helper.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.utilities.OneWord;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NoticeBar extends RelativeLayout implements View.OnClickListener {
	/**
	 * 255 means fully opaque and takes the direct drawing path; any other value draws through the
	 * offscreen buffer.
	 */
	private int alpha = 255;
	private EditText editText;
	private TextView sendButton;
	/**
	 * The SoftReference lets the system reclaim the buffer under memory pressure; getBuffer then
	 * creates a new one.
	 */
	private SoftReference<Bitmap> bufferRef;
	Context context;
    private TextWatcher textWatcher = new NoticeTextWatcher(this);
    ImageView clearButton;

	// Masks the listed words with asterisks.
	static String filterWords(String s) {
		List<String> words = new ArrayList<String>();
		words.add("\u50bb\u903c");
		words.add("\u64cd");
		words.add("\u4f60\u5988");
		for (int i = 0; i < words.size(); i++) {
			// Every occurrence is replaced with exactly two asterisks, whatever the length of the
			// matched word.
			if (s.indexOf(words.get(i)) != -1) {
				s = s.replace(words.get(i), "**");
			}
		}
		return s;
	}

	private Bitmap getBuffer() {
		Bitmap buffer = null;
		if (bufferRef != null) {
			buffer = bufferRef.get();
			if (buffer != null) {
				// A buffer left from an earlier view size is recycled and replaced, so the buffer
				// always matches the current width and height.
				if (buffer.getWidth() != getWidth()
						|| buffer.getHeight() != getHeight()) {
					buffer.recycle();
					buffer = null;
				}
			}
		}
		if (buffer == null) {
			buffer = BitmapUtils.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			bufferRef = new SoftReference<Bitmap>(buffer);
		}
		return buffer;
	}

	public NoticeBar(Context context) {
		super(context);
		initViews(context);
	}

	public NoticeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NoticeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.notice_bar_layout,
				this, true);
		clearButton = (ImageView) findViewById(R.id.notice_bar_clear);
		clearButton.setOnClickListener(this);

		sendButton = (TextView) findViewById(R.id.notice_bar_send);
        sendButton.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.notice_bar_edit);
        editText.setSingleLine();
        editText.addTextChangedListener(textWatcher);

		// Starts unfocusable, so the field takes no focus and opens no keyboard until show is
		// called.
		setFocusable(false);
		this.context = context;
	}

	protected void dispatchDraw(Canvas canvas) {
		if (alpha == 255) {
			super.dispatchDraw(canvas);
		} else {
			Bitmap buffer = getBuffer();
			Canvas bufferCanvas = new Canvas(buffer);
            // Clears the reused buffer to transparent with SRC, so the previous frame does not
            // show through.
            bufferCanvas.drawColor(0, PorterDuff.Mode.SRC);
            super.dispatchDraw(bufferCanvas);
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			// Children are drawn into the buffer at full opacity, and the whole bitmap is then
			// composited once with the alpha; for example, 128 gives roughly half opacity.
			canvas.drawBitmap(buffer, 0.0F, 0.0F, paint);
		}

	}

	public String getText() {
		return this.editText.getText().toString();
	}

	public int getTextLength() {
		return this.editText.getText().length();
	}

	public int getTextTrimLength() {
		return getText().trim().length();
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidate();
	}

	/**
	 * Overrides the View method so that focusability applies to the edit field rather than to the
	 * bar itself.
	 */
	public void setFocusable(boolean focusable) {
		this.editText.setFocusable(focusable);
		this.editText.setFocusableInTouchMode(focusable);
	}

	public void setText(String str) {
		this.editText.setText(str);
	}

	private void showKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
            showSoftInput(this.editText, InputMethodManager.SHOW_FORCED);
	}

	public final void hide() {
        this.setFocusable(false);
        ((InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
            hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        this.setVisibility(View.GONE);
        AppConfig.getInstance().getHome();
	}

    public final void show() {
        this.setFocusable(true);
        this.editText.requestFocus();
        this.showKeyboard();
        this.setVisibility(View.VISIBLE);
    }

    public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.notice_bar_send:
            // An empty field skips the post but still hides the bar and shows the success toast.
            if (this.getText() != null && this.getText().length() > 0) {
                new Thread(new WordPoster(this)).start();
            }
            this.hide();
            Toast.makeText(context, context.getString(R.string.notice_send_ok), Toast.LENGTH_SHORT).show();
            this.editText.setText("");
            break;
		case R.id.notice_bar_clear:
            this.editText.setText("");
            this.showKeyboard();
			break;
		}
	}

	/**
	 * Blocking network call, so on Android it must run off the main thread. It POSTs the text as a
	 * form field and returns the response body as one string.
	 */
	static String fetchOneWord(String s) {
        String result = "";
        try {
            // The text is URL-encoded as UTF-8 into a single word= form field.
            byte[] buf = ("word=" + URLEncoder.encode(String.valueOf(s), "UTF-8")).getBytes();
            URL url = new URL(OneWord.postBaseUrl + "/oneword/");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Fixed-length streaming sends the body with a Content-Length of buf.length instead of
            // buffering it first.
            conn.setFixedLengthStreamingMode(buf.length);
            conn.connect();

            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            out.write(buf);
            out.flush();
            out.close();

            InputStream in = conn.getInputStream();
            InputStreamReader input = new InputStreamReader(in);
            BufferedReader bufferReader = new BufferedReader(input);
            
            String temp = null;
            // Response lines are joined without their line breaks.
            while ((temp = bufferReader.readLine()) != null) {
              result += temp;
            }
            
            input.close();
            conn.disconnect();
        } catch (Exception e) {
        	Log.d("debug", "NoticeBar postHttpData error == " + e);
        	// Any exception replaces the result with the literal string "error".
        	result = "error";
        }
        return result;
    }
}
