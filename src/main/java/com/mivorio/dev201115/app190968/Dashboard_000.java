/*
 * Shows a home screen whose grid items open the activities named in a string-array resource, with
 * a background image, an action bar and an options menu. onCreate sets up the layout, action bar,
 * background image, grid listener and adapter, then calls the ads and analytics hooks. Each click
 * maps a grid position to the same index in the title and class arrays. Lifecycle callbacks
 * forward to ActivityHooks, and onResume and onDestroy use the gridAdapter created in onCreate.
 */
package com.mivorio.dev201115.app190968;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class Dashboard_000 extends SherlockActivity implements AdapterView.OnItemClickListener, ClassNamesProvider {
	
	GridAdapter gridAdapter = null;
	private static FeatureFlags featureFlags = new FeatureFlags();
	private ImageView backgroundImage;
	
	/**
	 * Returns the id of the same array that getClassNamesArray reads, so callers can take either
	 * the id or the resolved strings.
	 */
	public int getClassNamesArrayResId() {
		return R.array.activity_000_classes;
	}

	@Override
	public String[] getClassNamesArray(Context context) {
		return context.getResources().getStringArray(R.array.activity_000_classes);
	}

	
	
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities above
	 * it are finished and that instance is brought forward instead of a new copy being stacked.
	 */
	public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, Dashboard_000.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
	    
    /**
     * -1 means not yet resolved: onCreate asks ActionBarHelper for an index only in that case, and
     * onStart reselects whatever index is stored.
     */
    int navigationIndex = -1;
    /**
     * When true, the action bar shows the app name with the home button off; when false, it is set
     * up with navigation at navigationIndex.
     */
    private boolean standardNavigation = true;
    private boolean adsEnabled = true;
    private boolean shareEnabled = true;
    int lastWidth = 0;
    int lastHeight = 0;
	
    @Override
    public void onBackPressed() {
    	// The hook runs before super.onBackPressed, which by default finishes the activity.
    	ActivityHooks.onBackPressed(this);
    	super.onBackPressed();
    };
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dashboard_000_layout);
        	
    	// On API 10 and lower the slide animations replace the default opening transition; newer
    	// versions keep the system one.
    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
    		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	
        ActionBar bar = getSupportActionBar();
   		if (bar != null) {
   			
    		if (standardNavigation)  {
    			ActionBarHelper.configureDisplay(bar, true, false);
    			ActionBarHelper.setTitle(bar, getString(R.string.app_name));
                bar.setHomeButtonEnabled(false);
            }
    		else {
    			if (navigationIndex == -1) {
    				navigationIndex = ActionBarHelper.getNavigationIndex(this);
    			}
   				ActionBarHelper.configureDisplay(bar, false, featureFlags.isEnabled(this, "gallery"));   				
   	        	ActionBarHelper.setupNavigation(this, bar, navigationIndex);
    		}
       	}
        	
        backgroundImage = (ImageView) findViewById(R.id.background_image); 
        if (backgroundImage != null) {
        	
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            	// The limits are static on ImageUtils, so a measuring view is added only while
            	// either size is still zero or less, not again for each new instance.
            	if (ImageUtils.maxTextureWidth <= 0 || ImageUtils.maxTextureHeight <= 0) {
            		// The max texture size is measured by a view attached to the content
            		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            		if (content != null)
            			content.addView(new MaxTextureSizeView(this));
            	}
            }
            else {
            	// Versions before API 14 get a fixed 1024 by 1024 limit instead of a measurement.
            	ImageUtils.maxTextureWidth = 1024; 
            	ImageUtils.maxTextureHeight = 1024;
            }
            	
        	ImageUtils.loadImage(backgroundImage, getResources(), R.drawable.dashboard_000_background_image);
        }
        
        final GridView gridView = (GridView) findViewById(R.id.gridview); 
        if (gridView != null) {
        	
        	gridView.setOnItemClickListener(this);
	
	    	gridView.setNumColumns(3);
	    	gridAdapter = new GridAdapter(this);
	    	
	    	// The adapter is created here but not set on the grid in this method; the layout
	    	// listener runs once the grid has been laid out and has a size.
	    	gridView.getViewTreeObserver().addOnGlobalLayoutListener(
	    			new GridLayoutListener(this));
        }

    	if (adsEnabled)
    		ActivityHooks.setupAds(this, (LinearLayout)findViewById(R.id.RootView)); 
    	
    	AnalyticsTracker.trackActivity(this);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Only dialog id 0 is built here, and any other id falls back to the default.
    	switch (id) {
    		case 0: return DialogFactory.createDialog(this);
    		default: return super.onCreateDialog(id);    		
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getSupportMenuInflater();

    	// The share item is inflated only when sharing is on, while ActionBarHelper adds its own
    	// items in either case.
    	if (shareEnabled) {
	        inflater.inflate(R.menu.dashboard_options_menu, menu);
	        MenuItem shareItem = menu.findItem(R.id.share);
	        if(shareItem != null){
	        ShareActionProvider sap = (ShareActionProvider)shareItem.getActionProvider();
	        if(sap != null){
	               // ShareActionProvider keeps its history of chosen share targets in this file
	               // and uses it to rank them.
	               sap.setShareHistoryFileName("share_history.xml");
	               sap.setShareIntent(ShareTextProvider.createShareIntent(this));
	        }
	        }
        }
    	
	     ActionBarHelper.inflateMenu(inflater, menu, false);
    	
        return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
    protected void onDestroy() {
    	ActivityHooks.onDestroy(this); 
    	super.onDestroy();
    	gridAdapter.release();
    	// Clearing both drawables drops the view's references to the loaded image, so it can be
    	// reclaimed after the activity is gone.
    	if (backgroundImage != null) {
    		backgroundImage.setImageDrawable(null);
    		backgroundImage.setBackgroundDrawable(null);
    		backgroundImage = null;
    	}
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	
    	// Titles and classes are parallel arrays indexed by grid position, so position 2 pairs
    	// titles[2] with classes[2]. Because of the length check, a position past the end of
    	// classes launches nothing.
    	String[] titles = getResources().getStringArray(R.array.activity_000_titles);
    	String[] classes = getResources().getStringArray(R.array.activity_000_classes);
    	
    	String title = titles[position];
    	if (position < classes.length)
    		IntentLauncher.launchActivityByName(this, classes[position], title);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBarHelper handles the item first, and super runs only when it returns false.
        return ActionBarHelper.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
    
    
    @Override
    protected void onPause() {
    	ActivityHooks.onPause(this);
    	super.onPause();
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {    	
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	gridAdapter.resume(this);
    	ActivityHooks.onResume(this);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// When standard navigation is off, the stored index is selected again on every start, so
    	// the action bar matches it after returning to this activity.
    	if (!standardNavigation)
    		ActionBarHelper.selectNavigationItem(getSupportActionBar(), navigationIndex);
    	ActivityHooks.onStart(this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	ActivityHooks.onStop(this);
    }
}
