package com.weldator.themestore.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.weldator.common.activity.BaseActivity;
import com.weldator.launcher.pro.guide.start.StartGuideActivity;
import com.weldator.themestore.R;
import com.weldator.themestore.ThemeConfig;
import com.weldator.themestore.adapter.PreviewPagerAdapter;
import com.weldator.themestore.model.Theme;
import com.viewpagerindicator.CirclePageIndicator;

public class ServicePreviewActivity extends BaseActivity implements View.OnClickListener{
    private Theme theme;
    private Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.service_preview_activity);

        // The intent must carry a Theme under "theme", or the next line throws.
        this.theme = (Theme) getIntent().getSerializableExtra("theme");
        if(this.theme.categories == null) {
        	this.theme.categories = new String[1];
        }
        // PreviewPagerAdapter builds its pages from theme.previews, which must be non-null.
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(fragmentManager, this.theme );
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        downloadButton = (Button)findViewById(R.id.download);
        downloadButton.setOnClickListener(this);


        commonTitleBar.setTitleText(this.theme.title);
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {        	
        	// Hot themes open the start guide until ThemeConfig reports ready. Every other theme
        	// opens theme.url in a viewer.
        	if(!ThemeConfig.isReady() && theme.hot){
                startActivity(new Intent(this,StartGuideActivity.class));
            }else{		
		         Uri uri = Uri.parse(theme.url);
		         Intent downloadIntent= new Intent(Intent.ACTION_VIEW, uri);
		         // NEW_TASK lets the viewer start in its own task.
		         downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		         try{
		            // If no app can handle the URL, a toast is shown instead. The activity
		            // finishes in both cases.
		            startActivity(downloadIntent);
		         }catch(ActivityNotFoundException e){
		             
		        	Toast.makeText(getApplicationContext(),"Sorry,Not able to open!",Toast.LENGTH_SHORT).show();
		         }
		         finish();
          }
        }
    }
}
