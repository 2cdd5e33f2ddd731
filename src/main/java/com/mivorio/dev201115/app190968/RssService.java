/*
 * Refreshes one feed per intent on the IntentService worker thread: it reads channel id, URL and
 * flags from the extras, broadcasts FEED_STARTING and saves the current time under the channel id
 * in private preferences. It then downloads the URL with a 10-second socket timeout and no
 * redirects, unzips gzip bodies, and streams them through a parser list from FeedParserFactory
 * into a FeedWriter bound to the content resolver. The bIsFlickr branch uses a fixed parser set;
 * the other sniffs the first 1024 bytes. Failures become messages posted to the main thread.
 */
package com.mivorio.dev201115.app190968;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService 
{
	/**
	 * Static, so onDestroy calls a() on whatever parser object it currently holds; each intent
	 * replaces it and clears it when done.
	 */
	private static com.b.a.a_2<FeedWriter> sharedParser = null;
	/**
	 * Raised when a refresh starts and lowered after its download and parse; FEED_PROCESSED goes
	 * out only when it is back at zero.
	 */
	private static int serviceCount = 0;
	
	private long channelId = -1;
	private String url = "";
    /**
     * Weakly held; postError drops the message when the Handler has been collected.
     */
    private WeakReference<Handler> handlerRef = null;
    private FeedWriter feedWriter = null;
    private FeedParserFactory feedParserFactory = new FeedParserFactory();
    
    public RssService() {
        super("RssService");
    }
    
    private void postError(String error)
    {
        if ( handlerRef != null )
        {
            Handler handler = handlerRef.get();
            if ( handler != null )
            {
                handler.post(new ErrorPoster(RssService.this, error));
            }
        }
    }
	
	

    @Override
	public void onCreate() {
		super.onCreate();
		
        // onCreate runs on the main thread, so this Handler carries errors from onHandleIntent's
        // worker thread to the main looper.
        handlerRef = new WeakReference<Handler>(new Handler());
	}

	@Override
	public void onDestroy()
	{
		// The parser is static and outlives any instance, so it is released and cleared here.
		if ( sharedParser != null )
		{
			sharedParser.a();
			sharedParser = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent workIntent) { 
		Bundle extras = workIntent.getExtras();
		// Reset per intent; an intent without extras does nothing else and leaves channelId from
		// the previous intent.
		url = ""; 
		if (extras != null) {
			channelId = extras.getLong("CHANNEL_ID");
			url = extras.getString("URL");
			boolean bParseMedia = extras.getBoolean("MEDIA_SUPPORT");
			boolean bIsFlickr = extras.getBoolean("FLICKR_ACTIVITY", false);
			boolean bYouTube = extras.getBoolean("YOU_TUBE_FEED", false);
			
			// Media parsing is switched off for the parsers, yet the FeedWriter below still gets
			// true through bParseMedia || bYouTube.
			if ( bYouTube) bParseMedia = false;
			
			// Tell listeners that the feed refresh is starting
			Intent intent = new Intent();
			intent.setAction("com.mivorio.dev201115.app190968.intent.action.FEED_STARTING");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("URL", url);
			intent.putExtra("STARTING", true);
			this.sendBroadcast(intent);
	
			++serviceCount;
		
			// Save timestamp in the shared preferences file so we can refer to it for deleting unrefreshed items
			String strDateBeforeRefresh = DateParser.now();
			String channelIdThis = String.valueOf(channelId);
			SharedPreferences pref = getSharedPreferences("com.mivorio.dev201115.app190968.RssRefreshDates", Context.MODE_PRIVATE);
			if(pref != null)
			{
				Editor editor = pref.edit();	
				if(editor != null)
				{	
					editor.putString(channelIdThis, strDateBeforeRefresh);
					// commit() writes synchronously, so the timestamp is stored before the
					// download starts.
					editor.commit();
				}
			} 
	
		
			
			// Set once the whole feed has been read, so a failed refresh removes nothing below.
			boolean bRefreshed = false;
			if (bIsFlickr) {
				ContentResolver cr = getContentResolver();
				feedWriter = new FeedWriter(cr, channelId, true, false);
				String feedUrl = url;
				
				// Set the default user agent for the HTTP client
				System.setProperty("httpclient.useragent", "com.mivorio.dev201115.app190968");
				
				HttpClient client = new DefaultHttpClient();
		    	HttpParams params = client.getParams();
		    	
		        // The inner try catches every Exception from parsing, so these outer catches see
		        // only errors from building the request, execute, opening or unzipping the body,
		        // and the close calls.
		        try {
		    		HttpGet getRequest = new HttpGet(feedUrl);
		    		// SO_TIMEOUT is the socket read timeout: 10000 ms, so 10 s without data fails
		    		// a read; no connect timeout is set.
		    		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
		    		HttpClientParams.setRedirecting(params, false); // No redirects
		    	
		    		HttpResponse response = client.execute(getRequest);
			        InputStream is = response.getEntity().getContent();
			
			        Header contentEncoding = response.getFirstHeader("Content-Encoding");
			        // Compared case-insensitively, so "GZIP" also unzips; any other encoding is
			        // passed on raw.
			        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			        	is = new GZIPInputStream(is);
			        }
			        PushbackInputStream stream = null;
			        
			        try {
			        	stream = new PushbackInputStream(is, 1024);
			        	ArrayList<com.b.a.a.b<FeedWriter>> parsers = new ArrayList<com.b.a.a.b<FeedWriter>>();
			        	feedParserFactory.addParsers(parsers, new RssFeedHandler(true), true, false, false);
			        	com.b.a.a.b[] parserArray = parsers.toArray(new com.b.a.a.b[parsers.size()]);
			        	sharedParser = new com.b.a.a_2<FeedWriter>(parserArray);
				// While it runs the static field holds it, so onDestroy calls a() on it if reached
				// meanwhile.
				sharedParser.a(stream, feedWriter);
				bRefreshed = true;
			} catch (com.b.a.d e) {  

		  // A com.b.a.d is reported with the error_parsing_xml text; any other Exception with its
		  // own message.
		  postError(getString(R.string.error_parsing_xml));
			} catch (Exception e) {
				postError(e.getMessage());
			            } finally {
			        	if (stream != null) stream.close();
			            is.close();
			        }
		}
		catch (UnknownHostException e) {
			postError(getString(R.string.unable_to_resolve_host));
		  }
		  catch (IOException e) {
			postError(e.getMessage());
		  }
		  catch (IllegalArgumentException e) {
			postError(e.getMessage());
		  }
		  catch (IllegalStateException e) {
			postError(getString(R.string.invalid_url_unable_to_process_data));
		  }
				
			}
			else {
				ContentResolver cr = getContentResolver();
				// True only for a non-null, non-empty URL containing the host literal checked
				// here.
				boolean bParseHtml = (url != null && !url.equals("") && url.contains("www.pinterest.com"));
				feedWriter = new FeedWriter(cr, channelId, ( bParseMedia || bYouTube ), bParseHtml);
				String feedUrl = url;
				
				// Set the default user agent for the HTTP client
				System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev201115.app190968)");
				
				HttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();
		    	
		        try {
		    		HttpGet getRequest = new HttpGet(feedUrl);
		    		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
		    		params.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.mivorio.dev201115.app190968)");
		    		HttpClientParams.setRedirecting(params, false); // No redirects
		    	
		    		HttpResponse response = client.execute(getRequest);
			        InputStream is = response.getEntity().getContent();
			
			        Header contentEncoding = response.getFirstHeader("Content-Encoding");
			        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			        	is = new GZIPInputStream(is);
			        }
			        PushbackInputStream stream = null;
			        
			        try {
			        	FeedInputStream feedStream = new FeedInputStream(is);
			        	stream = new PushbackInputStream(feedStream, 1024);
				
				// Peek at the start of the feed to decide which parsers (RDF, RSS, Atom) to use
					byte[] bytes = new byte[1024];
					// read can return fewer than 1024 bytes, or -1 on an empty body; the String is
					// still built from the whole array.
					int bytesRead = stream.read(bytes);
					
					String firstBlock = new String(bytes);
					
					// Markers are searched only in this first block; a feed whose "<rss" tag
					// starts after it is treated as an unknown format.
					boolean bRDF = firstBlock.contains("<rdf:RDF");
					boolean bAtom = firstBlock.contains("<feed");
					boolean bRSS = firstBlock.contains("<rss");
					
					// Push back the first block read
					if ( bytesRead > 0 ) 
					{
						// The pushback buffer holds 1024 bytes, exactly one block, so the parser
						// sees the stream from its first byte; on -1 nothing is pushed back.
						stream.unread(bytes, 0, bytesRead);
					}	
					
					// Unknown format: try both RSS and Atom
					if ( !bRDF && !bAtom && !bRSS )
					{
						bRSS = true;
						bAtom = true;
					}
					ArrayList<com.b.a.a.b<FeedWriter>> parsers = new ArrayList<com.b.a.a.b<FeedWriter>>();
					// Several markers may match at once, each adding its handlers; the list order
					// is RDF, RSS 1.0, RSS, Atom.
					if ( bRDF )
					{
						feedParserFactory.addParsers(parsers, new RdfFeedHandler(), bParseMedia, bYouTube, true);
						feedParserFactory.addParsers(parsers, new Rss10FeedHandler(), bParseMedia, bYouTube, true);
					}
					if ( bRSS )
					{
						feedParserFactory.addParsers(parsers, new RssFeedHandler(bParseMedia), bParseMedia, bYouTube, true);
					}
					if ( bAtom )
					{
						feedParserFactory.addParsers(parsers, new AtomFeedHandler(), bParseMedia, bYouTube, true);
					}
					com.b.a.a.b[] parserArray = parsers.toArray(new com.b.a.a.b[parsers.size()]);
					com.b.a.a_2<FeedWriter> newParser = new com.b.a.a_2<FeedWriter>(parserArray);
					sharedParser = newParser;

				newParser.a(stream, feedWriter);
				bRefreshed = true;
			} catch (com.b.a.d e) {  
	
		  postError(getString(R.string.error_parsing_xml));
			} catch (Exception e) {
				postError(e.getMessage());
			    	    } finally {
			            if (stream != null) stream.close();
			            is.close();
			        }
		}
		catch (UnknownHostException e) {
			postError(getString(R.string.unable_to_resolve_host));
		  }
		  catch (IOException e) {
			postError(e.getMessage());
		  }
		  catch (IllegalArgumentException e) {
			postError(e.getMessage());
		  }
		  catch (IllegalStateException e) {
			postError(getString(R.string.invalid_url_unable_to_process_data));
		  }
			}
			// Lowered after either branch, whether the refresh succeeded or its error was posted.
			--serviceCount;
			
	
			// Delete the items of this channel that were not refreshed by this update,
			// using the timestamp saved in the shared preferences before the refresh.
			boolean bRemoveItemsNotInFeed = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
			if ( bRemoveItemsNotInFeed && bRefreshed )
			{
	      			ContentResolver cr = getContentResolver();
	    			String[] ws = { String.valueOf(channelId), strDateBeforeRefresh };
	    			// Placeholders bind in order: channel_id, then last_update compared against
	    			// the timestamp saved before the download.
	    			cr.delete(FeedContract.CONTENT_URI_WITH_FEED_ITEMS, "channel_id= ? AND last_update < ?", ws);
			}
	
			// With serviceCount 0 before this intent, it is 1 during the download and 0 here, so
			// the broadcast is sent.
			if (serviceCount == 0){
				Intent intentComplete = new Intent();
				intentComplete.setAction("com.mivorio.dev201115.app190968.intent.action.FEED_PROCESSED");
				intentComplete.addCategory(Intent.CATEGORY_DEFAULT);
				intentComplete.putExtra("URL", url);
				
				intentComplete.putExtra("STARTING", false);
				this.sendBroadcast(intentComplete);
			}
			
			// Let go of our use of the parser
			if ( sharedParser != null ) sharedParser = null;
		}
	}
}
