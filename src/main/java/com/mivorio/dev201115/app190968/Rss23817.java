/*
 * Shows one feed, whose URL comes from a string resource, in a pull-to-refresh list, and answers
 * RSSActivityBase's hook methods with this screen's list view, adapter, row layout, refresh
 * control and flags. onCreate finds the list, sets dividers and listeners, and only then calls the
 * base onCreate. Taps open an entry and long presses share its link, both mapping list positions
 * through listIndexOffset. The list's scroll state goes into the saved-instance bundle and is
 * applied once in the next onResume.
 */
package com.mivorio.dev201115.app190968;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class Rss23817 extends RSSActivityBase
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    /**
     * Static, so every instance of this activity shares one FeatureFlags; isGalleryEnabled asks it
     * for the "gallery" key.
     */
    private static FeatureFlags featureFlags = new FeatureFlags();
	
	private PullToRefreshListView pullRefreshListView;	
	private boolean isFlickrFeed = false;
	private boolean isYouTubeFeed = false;
	
    ContentMode contentMode = ContentMode.SHOW_RSS_CONTENT;

    /**
     * Added to each list position to get an entry index; onCreate lowers it from 0 to -1, so list
     * row 3 maps to entry 2.
     */
    private int listIndexOffset = 0;
    /**
     * Selects the row look: 0 gives plain rows with a 2-pixel divider, 1 gives card rows with no
     * divider; nothing in this class changes it from 0.
     */
    private int rowStyle = 0;

	@Override
	protected final ContentMode getContentMode() {
		return contentMode;
	}
		
	@Override
	protected final void setListAdapter(RssListAdapter adapter) {
		// Until onCreate has found the pull-to-refresh view, or if its inner list is null, the
		// adapter is dropped.
		if (pullRefreshListView != null) {
			ListView theList = pullRefreshListView.getRefreshableView();
			if (theList != null) {
				theList.setAdapter(adapter);
			}
		}
	};

	@Override
	protected final String getFeedUrl() {
        return getString(R.string.Rss23817_rss_feed_url);
    }
	
	@Override
	protected final boolean isFlickrFeed() {
		return isFlickrFeed;
	}
	
	@Override
	protected final boolean isYouTubeFeed() {
		return isYouTubeFeed;
	}

	@Override
	protected final int getRowLayout() {
		// Media feeds and text feeds each have a card and a plain layout; for example a media feed
		// with rowStyle 0 gets rss_media_entry_row.
		if ( isFlickrFeed || isYouTubeFeed ) {
			if ( rowStyle == 1 )
				return R.layout.rss_media_entry_row_card;
			else
				return R.layout.rss_media_entry_row;
		}
		else {
			if ( rowStyle == 1 )
				return R.layout.rss_entry_row_card;
			else
				return R.layout.rss_entry_row;
		}
	}

	@Override
	protected final ListView getListView() {
		return pullRefreshListView != null? pullRefreshListView.getRefreshableView() : null;
	};
	
	@Override
	protected final RssListAdapter getListAdapter() {
		if (pullRefreshListView != null) {
			ListView theList = pullRefreshListView.getRefreshableView();
			if (theList != null) {
				// Expects the list to hold its adapter wrapped in a HeaderViewListAdapter and
				// returns the RssListAdapter inside it.
				HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter)theList.getAdapter();
				return (RssListAdapter)headerListAdapter.getWrappedAdapter();
			}
		}
		
		return null;
	};

	@Override
	protected final void startRefreshing() {
		if (pullRefreshListView != null) {
			pullRefreshListView.setRefreshing();
		}
	};	
	
	@Override
	protected final void stopRefreshing() {
		if (pullRefreshListView != null) {
			pullRefreshListView.onRefreshComplete();
		}
	};	
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev201115.app190968.RSSActivityBase#getDetailActivityClass()
	 */
	@Override
	protected final Class<?> getDetailActivityClass() {
		return RSSClassicContentActivity.class;
	}
	
    /* (non-Javadoc)
     * @see com.mivorio.dev201115.app190968.RSSActivityBase#isGalleryEnabled()
     */
    @Override
    protected final boolean isGalleryEnabled() {
		return featureFlags.isEnabled(this, "gallery");
    }
    
    /* (non-Javadoc)
     * @see com.mivorio.dev201115.app190968.RSSActivityBase#createHomeIntent()
     */
    @Override
    protected final Intent createHomeIntent() {
        // CLEAR_TOP with NEW_TASK brings this list activity back and removes activities above it
        // in its task; HomeAsUp = true travels as an extra.
        Intent upIntent = new Intent(this, Rss23817.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        upIntent.putExtra("HomeAsUp", true);
        return upIntent;
    }
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		setContentView(R.layout.rss_list_rss23817);
		
		pullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		
		// The header is disabled in the list at the moment but we maintain 
		// listIndexOffset so we don't have to change any index calculations	
    	--listIndexOffset;  
        
		if(pullRefreshListView != null) {
			pullRefreshListView.setOnRefreshListener(new RefreshListener(this));
			
			ListView theList = pullRefreshListView.getRefreshableView();
			if(theList != null) {
				theList.setFooterDividersEnabled(false);
				
				if (rowStyle == 0) {
					theList.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
					theList.setDividerHeight(2);		
				}
				else if (rowStyle == 1) {
					theList.setDivider(null);
					theList.setDividerHeight(0);	
				}
				
				// Both listeners are this activity, so the two methods below receive raw list
				// positions.
				theList.setOnItemLongClickListener(this);
                theList.setOnItemClickListener(this);
			}
		}
	
		// Super is called at the end, after the list has been set up
		super.onCreate(savedInstanceState); 
        
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override 
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// With offset -1, list position 1 opens entry 0.
		openEntry(position + listIndexOffset);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
		int itemIndex = position + listIndexOffset;
		// Position 0 with offset -1 gives -1, so that row shares nothing, though the long press is
		// still consumed.
		if ( itemIndex >= 0 )
		{
			// The cursor from the base class is moved to the entry before its "link" column is
			// read; getColumnIndexOrThrow throws if the column is absent.
			cursor.moveToPosition(itemIndex);
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			// A non-empty link L is sent as "L: "; an empty link is sent as an empty string.
			if (!link.equals("")) link += ": ";
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link );
			startActivity(Intent.createChooser(shareIntent,getString(R.string.share_using)));
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	/**
	 * Carries the list view's scroll state from onRestoreInstanceState to onResume, and the latest
	 * state in onSaveInstanceState.
	 */
	private Parcelable listState = null; 				
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		//To take into to account any more fields needed to be restored for state e.g store and feed URL
		
		//Saving all the list view layout, i.e. scroll position
		listState = savedInstanceState.getParcelable("listState");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
        // onRestoreInstanceState runs before onResume, so the restored state is applied here once
        // and then cleared; later resumes keep the current scroll position.
        if (listState != null)
        {
        	if (pullRefreshListView != null) {
    			ListView theList = pullRefreshListView.getRefreshableView();
				theList.onRestoreInstanceState(listState);
        	}
        	
        	listState = null;
        }
		
		super.onResume();
	}
	


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
      //To take into to account any more fields needed for state e.g store and feed URL
        
		if (pullRefreshListView != null) {
			ListView theList = pullRefreshListView.getRefreshableView();
       		// When the list view is absent, listState keeps its earlier value, possibly null, and
       		// that goes into the bundle.
       		listState = theList.onSaveInstanceState();
    	}
        savedInstanceState.putParcelable("listState", listState);
    }

	
}
