/*
 * Folder title bar that inflates its own text field and switches between a read-only state 0 and
 * an editing state 1. setState fades or snaps the clear button and background, enables or disables
 * the field and button, and on leaving edit mode passes the typed text to saveTitle. saveTitle
 * either restores originalTitle or renames the folder and writes the new name to the launcher
 * database. originalTitle and folder are assigned from outside and must be set before the first
 * switch back to state 0.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class FolderTitleView extends FrameLayout {
	FrameLayout folderTitleArea;
	EditText titleEditText;
	private View titleBackground;
	private Button clearButton;
	/**
	 * Starts at 0, so a first setState(0, ...) does nothing and saves nothing.
	 */
	private int currentState = 0;
	private Handler handler = new Handler();
	Context context;
	String originalTitle;
	IconPage folder;
	
	public FolderTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FolderTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FolderTitleView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		context = getContext();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Children are inflated here rather than in the constructors, so the view fields stay null
		// until inflation of this view has finished.
		LayoutInflater.from(context).inflate(R.layout.folder_title, this);
		folderTitleArea = (FrameLayout) findViewById(R.id.folder_title_area);
		titleBackground = findViewById(R.id.folder_title_bg);
		titleEditText = (EditText) findViewById(R.id.editFolderTitle);
		
		DisplayMetrics metrics = new DisplayMetrics();
		final WindowManager manager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(metrics);
		
		// The field width is the screen width minus the folder_distance dimension; for example,
		// 720 px minus 40 px gives 680 px.
		titleEditText.setWidth(metrics.widthPixels - (int)getResources().getDimension(R.dimen.folder_distance));
		clearButton = (Button) findViewById(R.id.folder_title_clear);
		clearButton.setOnClickListener(new FolderTitleClickListener(this));
	}

	final void setState(int state, boolean animate) {
		// A call with the current state returns at once, so fades do not replay and the title is
		// saved once per exit from edit mode.
		if (state != currentState) {
			currentState = state;
			if (currentState == 0) {
				if (animate) {
                    ObjectAnimator clearFade = ObjectAnimator.ofFloat(this.clearButton, "alpha", new float[]{1.0f, 0.0f});
                    ObjectAnimator backgroundFade = ObjectAnimator.ofFloat(this.titleBackground, "alpha", new float[]{1.0f, 0.0f});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(backgroundFade).with(clearFade);
                    animatorSet.start();
				        
				} else {
					clearButton.setAlpha(0);
					titleBackground.setAlpha(0);
				}
				
				// Controls are disabled immediately even when animating, so input stops before the
				// fade ends.
				clearButton.setEnabled(false);
				titleEditText.setEnabled(false);
				
				// Leaving edit mode is what commits the title; there is no separate save action.
				saveTitle(originalTitle ,titleEditText.getText().toString());

			} else if (currentState == 1) {
				if (animate) {
                    ObjectAnimator clearFade = ObjectAnimator.ofFloat(this.clearButton, "alpha", new float[]{0.0f, 1.0f});
                    ObjectAnimator backgroundFade = ObjectAnimator.ofFloat(this.titleBackground, "alpha", new float[]{0.0f, 1.0f});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(backgroundFade).with(clearFade);
                    animatorSet.start();
				}
				else
				{
					clearButton.setAlpha(1);
					titleBackground.setAlpha(1);
				}

				clearButton.setEnabled(true);
				titleEditText.setEnabled(true);
			}
		}
	}

	private int getTrimTextLength() {
		String s = titleEditText.getText().toString().trim();
		return s.length();
	}
	
	final void saveTitle(String oldTitle, String newTitle)
	{
		// A null title, an unchanged title or one that is empty after trimming all put oldTitle
		// back in the field. For example, typing "  " shows the old name again and nothing is
		// stored.
		if(oldTitle == null ||newTitle == null || oldTitle.equals(newTitle)||newTitle.trim().equals(""))
		{
			titleEditText.setText(oldTitle);			
		}
		else
		{
			folder.setTitle(newTitle);
			final Home home = AppConfig.instance.getHome();
			// The folder's in-memory title is updated even without a Home; only the database write
			// is skipped.
			if (home!= null) 
				home.launcherDb.renameFolder(folder,newTitle); 
		}
	}
}
