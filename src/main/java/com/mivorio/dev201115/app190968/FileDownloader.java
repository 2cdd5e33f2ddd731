package com.mivorio.dev201115.app190968;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class FileDownloader extends IntentService {

	
    /**
     * IntentService handles one intent at a time on a worker thread named after this class.
     */
    public FileDownloader() {
        super(FileDownloader.class.getSimpleName());
    }
    
    /**
     * @param url      The URL to the file to download 
     * @param toPath   The directory or file path to save the downloaded file <br>
     *                 Note: If toPath is a directory and a filename for the downloaded file <br>
     *                 can be determined from the URL, the downloaded file will be saved with <br>
     *                 the determined filename.
     * @param overwriteExisting   Set to FALSE if a file with the same name should not be <br>
     *                            overwritten
     * @return         The downloaded File or NULL if the download failed
     */
    private File downloadFile(
    		String url, String toPath, String acceptHeader, 
    		Collection<String> unacceptableMimeTypes,
    		boolean overwriteExisting) {
    	
		if (url == null || toPath == null)
			return null;
		
		//If a directory is given, but we can guess a filename from the 
		//URL, add the local filename to the given directory path.
		File to = new File(toPath);
		if (to.isDirectory()) {
			String filename =
					URLUtil.guessFileName(url, null, null);
			// A directory target whose filename cannot be guessed throws outside the try, so it is
			// not turned into an ERROR broadcast.
			if (filename != null)
				to = new File(to, filename);
			else 
				throw new IllegalArgumentException(
						getString(R.string.unable_to_determine_filename));
		}
	
		//If overwrite from existing file is not allowed,
		if (!overwriteExisting && to.exists())
			return to;
		
		// Keep the Wi-Fi radio awake during the download
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		try {
			
			if (wifiLock != null) {
				// Without reference counting, the single release in finally frees the lock no
				// matter how often it was acquired.
				wifiLock.setReferenceCounted(false);
				try {
					wifiLock.acquire();
				}
				catch (UnsupportedOperationException ex) {
					ex.printStackTrace();
				}
			}
			
			String path = to.getAbsolutePath();
			
			// Broadcast intent of download start.
			Intent downloadStartedIntent = new Intent();
			downloadStartedIntent.setAction(
					FileDownloader.class.getName() +
			                ".broadcast.DOWNLOADING");
			downloadStartedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			downloadStartedIntent.putExtra(
					"com.mivorio.dev201115.app190968.extra.FROM_URI", url);
			downloadStartedIntent.putExtra(
					"com.mivorio.dev201115.app190968.extra.TO_PATH", path);
			
			sendBroadcast(downloadStartedIntent);
			
			// The task is stored so that onDestroy and a CANCEL request can flag it while it runs.
			currentTask = new DownloadListener(this, url);
			DownloadListener listener = currentTask;
			if (url == null)
				throw new IllegalArgumentException("spec cannot be null");
			// Timeouts of 30000 and 60000 are passed to HttpUtils.
			HttpURLConnection connection = HttpUtils.openConnection(url, acceptHeader, null, 30000, 60000);
			// A null connection skips the transfer but still returns the target file.
			if (connection != null) {
				// This is raised as a FileNotFoundException, which is an IOException, so it takes
				// the ERROR broadcast path and returns null.
				if (unacceptableMimeTypes != null && HttpUtils.hasContentType(connection, unacceptableMimeTypes))
					throw new FileNotFoundException("Unacceptable content-type.");
				HttpUtils.download(connection, to, listener);
			}
	    	
			return to;
			
		} catch (IOException e) {
			e.printStackTrace();
			broadcastError(url, e.getMessage());
			return null;
		}
		finally {
			if (wifiLock != null) {
				if (wifiLock.isHeld())
					wifiLock.release();
			}
		}
    }

    
    /**
     * Both fields are written on the main thread by onStartCommand and onDestroy, and read on the
     * worker thread that runs onHandleIntent.
     */
    private volatile String currentUrl;
    private volatile boolean cancelled; 
    volatile DownloadListener currentTask;
    
	/**
	 * Broadcast ERROR...
	 */
	private void broadcastError(String url, String errorMessage) {
		Intent i = new Intent();
		i.setAction(FileDownloader.class.getName() + 
				".broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		
		String extra = "com.mivorio.dev201115.app190968.extra.FROM_URI";
		i.putExtra(extra, url);
		extra = "com.mivorio.dev201115.app190968.extra.ERROR_MESSAGE";
		i.putExtra(extra, errorMessage);
		
		sendBroadcast(i);
	}

	/**
	 * Broadcast Cancelled
	 * @param url
	 */
	private void broadcastCancelled(String url) {
		
		Intent i = new Intent();
		i.setAction(FileDownloader.class.getName() + 
				".broadcast.CANCELLED");
		i.putExtra("com.mivorio.dev201115.app190968.extra.FROM_URI", url);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		
		sendBroadcast(i);
	}

	/**
	 * Broadcast Bytes In/Out. <br/>
	 * For example: Display the percentage progress and bandwidth in the UI.
	 * @param url
	 * @param currentBytes
	 * @param expectedBytes
	 */
	final void broadcastProgress(String url, long currentBytes, long expectedBytes) {
		
		Intent i = new Intent();
		i.setAction(FileDownloader.class.getName() + 
				".broadcast.PROGRESS");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		
		String extra = "com.mivorio.dev201115.app190968.extra.FROM_URI";
		i.putExtra(extra, url);
		extra = "com.mivorio.dev201115.app190968.extra.PROGRESS_BYTES";
		i.putExtra(extra, currentBytes);
		extra = "com.mivorio.dev201115.app190968.extra.TOTAL_BYTES";
		i.putExtra(extra, expectedBytes);
		
		sendBroadcast(i);
	}
	
	@Override
	public void onDestroy() {
		cancelled = true;
		if (currentTask != null)
			currentTask.cancelled = true;
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A CANCEL was handled in onStartCommand and is no download.
		if ((FileDownloader.class.getName() + ".action.CANCEL").equals(intent.getAction()))
			return;
		currentUrl = intent.getStringExtra(
				"com.mivorio.dev201115.app190968.extra.FROM_URI");
		String toPath = intent.getStringExtra(
				"com.mivorio.dev201115.app190968.extra.TO_PATH");
		String acceptHeader = intent.getStringExtra(
				"com.mivorio.dev201115.app190968.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(
						"com.mivorio.dev201115.app190968.extra.UNACCEPTABLE_MIME_TYPES");
		boolean overwriteExisting = intent.getBooleanExtra(
				"com.mivorio.dev201115.app190968.extra.OVERWRITE", true);

		// Both URL and target path are required. Otherwise only an ERROR is broadcast, and its URL
		// may be null.
		boolean validParams = currentUrl != null && toPath != null;
		
		if (!validParams) {
			broadcastError(currentUrl, getString(R.string.error_invalid_parameters));
		}
		else {
			File saved = downloadFile(currentUrl, toPath, acceptHeader, 
					unacceptableMimeTypes, overwriteExisting);
			
			// Cancellation is checked first, so a cancelled run reports CANCELLED even when a file
			// was returned.
			if (cancelled)
				broadcastCancelled(currentUrl);
			else if (saved != null) {
				
				boolean autoplay = intent.getBooleanExtra(
						"com.mivorio.dev201115.app190968.extra.AUTOPLAY", false);
				
				String url = currentUrl;
				String filePath = saved.getAbsolutePath();
				
		    	// Broadcast intent that the download is complete.
				Intent downloadedIntent = new Intent();
				downloadedIntent.setAction(
						FileDownloader.class.getName() +
				                ".broadcast.DOWNLOADED");
				downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				downloadedIntent.putExtra(
						"com.mivorio.dev201115.app190968.extra.FROM_URI", url);
				downloadedIntent.putExtra(
						"com.mivorio.dev201115.app190968.extra.TO_PATH", filePath);
				downloadedIntent.putExtra(
						"com.mivorio.dev201115.app190968.extra.AUTOPLAY", autoplay);
				
				sendBroadcast(downloadedIntent);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A CANCEL action stops the download of the given URL, or of any URL if none is given
		if (intent != null) {
			String action = intent.getAction();
			if (action == null)
				return super.onStartCommand(intent, flags, startId);

			if (action.equals(FileDownloader.class.getName() + ".action.CANCEL")) {
				
				String download = intent.getStringExtra(
						"com.mivorio.dev201115.app190968.extra.FROM_URI");
				
				// A CANCEL without a URL stops whatever is running. An empty URL stops nothing,
				// and any other URL stops the download only when it equals the current one.
				if (download == null || 
						download.length() > 0 && download.equals(currentUrl)) {
					cancelled = true;
					if (currentTask != null)
						currentTask.cancelled = true;
					broadcastCancelled(currentUrl);
					stopSelf();
				}
						
				// The CANCEL intent is still passed to IntentService, whose onHandleIntent skips it.
				return super.onStartCommand(intent, flags, startId);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
