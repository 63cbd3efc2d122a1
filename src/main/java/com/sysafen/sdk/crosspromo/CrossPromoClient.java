/*
 * Fetches a JSON feed of promoted apps, picks one that is neither installed nor recently shown,
 * downloads its icon and promo image, and shows it either as a separate activity or as a
 * full-screen overlay window. onCreate runs initialize, which reads manifest meta-data and, if the
 * promotion is configured, starts GetFeedTask. A finished feed download calls loadAd, whose
 * GetAdTask selects and downloads one ad into m_adQueue. The show methods take ads from that
 * queue, and onViewClosed requests the next one. The feed, exclusion list and queue are shared
 * across background tasks and are guarded by synchronizing on the single instance.
 */
package com.sysafen.sdk.crosspromo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;

import com.sysafen.adsorb.tracking.ImpressionTracker;
import com.sysafen.sdk.AdsorbEvent;
import com.sysafen.sdk.showAd.AdFGLCrossPromo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromoClient extends BroadcastReceiver implements CrossPromoAdViewListener
{
	/**
	 * Single shared instance; every static entry point reaches the client through getInstance.
	 */
	private static CrossPromoClient mInstance = null;
	/**
	 * Becomes true only when the manifest gives a feed name plus a positive weight or the pause
	 * flag; every load and show checks it first.
	 */
	private boolean m_configured;
	private static String TAG = "FGLSDK::CrossPromoClient";
	/**
	 * Default feed template: %FEED% is replaced by the manifest feed name, and a system property
	 * with the feed_uri key can replace the whole template.
	 */
	private static String FEED_URI = "http://feeds.promo.example/feed/%FEED%.json";
	/**
	 * Context passed to onCreate; showAdWithActivity casts it to Activity, so that path needs an
	 * Activity here.
	 */
	private Context m_context;
	private Context m_appContext;
	private CrossPromoAdView m_adView;
	/**
	 * Last parsed feed; it is null until a download succeeds and is reset at the start of each
	 * fetch, which makes GetAdTask exit early.
	 */
	private JSONObject m_feedJson;
	/**
	 * Package names already shown or whose assets failed to download; selection skips them until
	 * no other candidate remains, and then the list is cleared.
	 */
	private List<String> m_excludedApps = new ArrayList<String>();
	/**
	 * Concurrent queue filled by GetAdTask on worker threads and drained by the show methods.
	 */
	private Queue<QueuedAd> m_adQueue = new ConcurrentLinkedQueue<QueuedAd>();
	/**
	 * Records which show path produced the current view, so onViewClosed knows whether to remove
	 * the overlay window and unregister the receiver.
	 */
	private boolean m_shownAsDialog;
	/**
	 * Set only by clicks on the overlay; once true, loadAd, isAdReady and both show methods do
	 * nothing for the rest of the process.
	 */
	private boolean m_adClicked;
	private boolean m_initialized;
	/**
	 * Tracker from the latest show call, reused when the click and close events are logged.
	 */
	private ImpressionTracker m_impressionTracker = null;
		
	public static CrossPromoClient getInstance()
	{
		if (mInstance == null)
			mInstance = new CrossPromoClient();
		return mInstance;
	}

	/**
	 * Each call replaces the stored contexts, but the feed is fetched only on the first call
	 * because initialize guards it with m_initialized.
	 */
	public static void onCreate(Context context)
	{
		Log.d(TAG, "onCreate");
		getInstance().initialize(context);
	}

	/**
	 * Only logs; the contexts, feed and queued ads stay in place.
	 */
	public static void onDestroy(Context context)
	{
		Log.d(TAG, "onDestroy");
	}
	
    /**
     * Starts one GetAdTask, which adds at most one ad to the queue; on Honeycomb and later it uses
     * the thread pool so it does not wait behind other serial AsyncTasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadAd()
    {    	
    	if(!m_configured || m_adClicked)
    		return;

    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			new GetAdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	else    		
    		new GetAdTask().execute();
    }

	public boolean isAdReady()
	{
		return (m_configured && !m_adClicked && !m_adQueue.isEmpty());
	}
	
	/**
	 * Logs the impression before checking the queue, then takes the oldest ad and starts
	 * CrossPromoActivity with its JSON, image bytes and an orientation matching the current
	 * display.
	 */
	public void showAdWithActivity()
	{
		if(!m_configured || m_adClicked)
    		return;

		Log.d(TAG, "showAdWithActivity");
		m_shownAsDialog = false;
		m_impressionTracker = AdsorbEvent.logImpression ("interstitial", "fgl_crosspromo");

    	synchronized (this)
		{
    		try
    		{
				if(m_configured && m_appContext != null && !m_adQueue.isEmpty())
				{                    		
					QueuedAd ad = m_adQueue.poll();		
					if(ad != null)
					{							
						// Throws if m_context is not an Activity; the catch below only logs it.
						Activity activity = (Activity)m_context;

		    			Display display = activity.getWindowManager().getDefaultDisplay();
		    			int rotation = display.getRotation();
		    			int mScreenOrientation;
		    			
		    			DisplayMetrics dm = new DisplayMetrics();
		    			display.getMetrics(dm);
		    			// In both branches the choice depends only on width against height: a
		    			// 1920x1080 display gives sensor landscape, and 1080x1920 gives sensor
		    			// portrait.
		    			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
		    			    // if rotation is 0 or 180 and width is greater than height
		    			    if (dm.widthPixels > dm.heightPixels) {
		    			    	mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		    			    }
		    			    else {
		    			    	mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		    			    }
		    			}
		    			else {
		    			    // if rotation is 90 or 270 and width is greater than height
		    			    if (dm.widthPixels > dm.heightPixels) {
		    			    	mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		    			    }
		    			    else {
		    			    	mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		    			    }
		    			}	
												
						Log.d(TAG, "showAdWithActivity: show ad for " + ad.getAppJson().getString("packagename"));	
						Log.d(TAG, "calling activity's orientation is: " + mScreenOrientation);

			    		// Excluding the shown app makes the next GetAdTask pick a different one
			    		// while others are eligible.
			    		m_excludedApps.add(ad.getAppJson().getString("packagename"));
						Intent intent = new Intent(activity, CrossPromoActivity.class);
						Bundle b = new Bundle();
						b.putInt("rotation", mScreenOrientation);
			    		b.putString("json", ad.getAppJson().toString());
			    		b.putByteArray("icon", ad.getIconImageBytes());
			    		b.putByteArray("promo", ad.getPromoImageBytes());
			    		intent.putExtras(b);
			    		// NO_HISTORY keeps the promo activity off the back stack once the user
			    		// leaves it.
			    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			    		activity.startActivity(intent);
					}
					else
					{
						Log.d(TAG, "no ad to show");
					}
				}
    		}
    		catch(Exception e)
    		{
   				Log.d(TAG, "exception in showAdWithActivity: " + e.toString());
   				e.printStackTrace();
    		}
		}
	}

	/**
	 * Builds a CrossPromoAdView from the oldest queued ad and adds it as a full-screen window
	 * through the application's WindowManager. It also registers for CLOSE_SYSTEM_DIALOGS so the
	 * overlay can be closed from outside the view. Unlike the activity path, the bundle carries no
	 * orientation.
	 */
	public void showAdWithDialog()
	{
		if(!m_configured || m_adClicked)
    		return;

		Log.d(TAG, "showAdWithDialog");
		m_shownAsDialog = true;
		m_impressionTracker = AdsorbEvent.logImpression ("interstitial", "fgl_crosspromo");

    	synchronized (this)
		{
    		try
    		{
				if(m_configured && m_appContext != null && !m_adQueue.isEmpty())
				{
					QueuedAd ad = m_adQueue.poll();		
					if(ad != null)
					{							
						Log.d(TAG, "showAdWithDialog: show ad for " + ad.getAppJson().getString("packagename"));	

			    		m_excludedApps.add(ad.getAppJson().getString("packagename"));
						Bundle b = new Bundle();
			    		b.putString("json", ad.getAppJson().toString());
			    		b.putByteArray("icon", ad.getIconImageBytes());
			    		b.putByteArray("promo", ad.getPromoImageBytes());

			    		m_adView = new CrossPromoAdView(m_context, b, this);

						WindowManager windowManager = (WindowManager)m_appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
						WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
						layout.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
						// System-alert windows need the system alert window permission; if it is
						// missing, addView throws and the catch below only logs it.
						layout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
						layout.width = WindowManager.LayoutParams.FILL_PARENT;
						layout.height = WindowManager.LayoutParams.FILL_PARENT;
					    layout.alpha = 1.0f;
						layout.packageName = m_appContext.getPackageName();
					    layout.buttonBrightness = 1f;
					    layout.windowAnimations = android.R.style.Animation_Dialog;
					    layout.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			    		windowManager.addView(m_adView, layout);
			    		// This registration is paired with the unregisterReceiver in onViewClosed,
			    		// which runs only while m_shownAsDialog is true.
			    		m_context.registerReceiver(this, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
					}
				}
    		}
    		catch(Exception e)
    		{
   				Log.d(TAG, "exception in showAdWithDialog: " + e.toString());
   				e.printStackTrace();
    		}
		}
	}

	/**
	 * Stores the contexts on every call, but the guarded block runs once. Each meta-data key is
	 * read in its own try, so a missing bundle or key keeps its default: null feed, weight 0,
	 * pause false.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initialize(Context context)
	{
		m_context = context;
		m_appContext = m_context.getApplicationContext();
		
		synchronized(this)
		{
			if (!m_initialized)
			{
				m_initialized = true;
		        
				String feedName = null;
				try
				{
					ApplicationInfo ai = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
					feedName = ai.metaData.getString("fgl.adsorb.crosspromo_feed");
				}
				catch (Exception ne){}

				int nFGLWeight = 0;
				try
				{
					ApplicationInfo ai = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
					try
					{
						nFGLWeight = ai.metaData.getInt("fgl.adsorb.crosspromo_weight",0);
					}
					catch (Exception e)
					{
						// Fallback used when the getInt read throws; the long is narrowed to int.
						nFGLWeight = (int)ai.metaData.getLong("fgl.adsorb.crosspromo_weight",0);
					}
				}
				catch (Exception ne){}

				boolean bShowOnPause = false;
				try
				{
					ApplicationInfo ai = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
					bShowOnPause = ai.metaData.getBoolean("fgl.adsorb.crosspromo_pause",false);
				}
				catch (Exception ne){}
		
				// For example, feed "x" with weight 0 and pause false leaves the client
				// unconfigured, so no feed is fetched and every load or show call returns at once.
				if(feedName != null && (bShowOnPause || nFGLWeight > 0))
				{
					m_configured = true;

					Log.d(TAG, "cross-promotion configured, feed: " + feedName + ", interstitials weight: " + nFGLWeight + ", show on pause: " + bShowOnPause);
	 
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						new GetFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedName);
					else    		
						new GetFeedTask().execute(feedName);
				}
			}
		}
	}
   
    private class GetFeedTask extends AsyncTask<String, Void, Void>
    {
    	@Override
    	protected Void doInBackground(String... args)
    	{       
   			getFeed(args);   	   			
        	return null;
    	}

    	private void getFeed(String[] args)
    	{
    		// Clearing the feed first means an ad request made during the download exits early,
    		// and a failed download leaves the feed null.
    		synchronized (CrossPromoClient.this)
    		{
        		m_feedJson = null;
    		}
    		
    		try
    		{
        	    String url = System.getProperty("fgl.adsorb.crosspromo_feed_uri", FEED_URI).replaceAll("%FEED%", args[0]);
	    		Log.d(TAG, "getFeed: download from " + url);

        	    HttpClient client = new DefaultHttpClient();  
        	    HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                int status = response.getStatusLine().getStatusCode();
                Log.d(TAG, "getFeed response:" + status); 
                // Any status from 200 to 399 counts as success; other statuses leave the feed null
                // without raising an error.
                if (status >= 200 && status <= 399)
                {
                	HttpEntity entity = response.getEntity();
                	if (entity != null)
                	{
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        entity.writeTo(content);
                        entity.consumeContent();
                        
                        String payload = content.toString();
                		if(payload != null)
                		{
	        				Log.d(TAG, "feed payload received");
	        				// Malformed JSON throws into the catch below, so m_feedJson stays
	        				// null.
	        				JSONObject feedJson = new JSONObject(payload);
	        				synchronized(CrossPromoClient.this)
	        				{
	        					m_feedJson = feedJson;
	        					Log.d(TAG, "feed updated");
	        					// Called while holding the lock; loadAd only starts a task, whose
	        					// getAd waits for the lock before reading the feed.
	        					loadAd();
	        				}
                		}
                	}                	
                }
    		}
    		catch(Exception e)
    		{
   				Log.d(TAG, "getFeed: exception fetching the feed: " + e.toString());
   				e.printStackTrace();
    		}
    	}
    }
    
    private class GetAdTask extends AsyncTask<String, Void, Void>
    {
    	@Override
    	protected Void doInBackground(String... args)
    	{       
   			getAd(args);   	   			
        	return null;
    	}

    	private void getAd(String[] args)
    	{       
    		synchronized (CrossPromoClient.this)
    		{
    			if(m_appContext == null)
    			{
    				Log.d(TAG, "getAd: no current activity, exit");
    				return;
    			}
    			
    			if(m_feedJson == null)
    			{
					Log.d(TAG, "getAd: no payload loaded, exit");
    				return;
    			}
    		}
    		
    		try
    		{            			
    			// Package names of launcher activities stand in for installed apps. Feed entries
    			// whose package appears here are never picked, and failed downloads are added to
    			// this list later.
    			Intent i = new Intent(Intent.ACTION_MAIN, null);
    			i.addCategory(Intent.CATEGORY_LAUNCHER);			
    			List<ResolveInfo> apps = m_appContext .getPackageManager().queryIntentActivities(i, 0);
    			List<String> installedApps = new ArrayList<String>();
    			for(int n=0; n < apps.size(); n++)
    			{
    				installedApps.add(apps.get(n).activityInfo.applicationInfo.packageName);
    			}

    	    	// Each pass selects one app and tries to download it; the loop ends when an ad is
    	    	// queued, when nothing is selectable, or on an exception.
    	    	do
    	    	{
    	    		JSONObject selectedApp = null;
        			synchronized (CrossPromoClient.this)
        			{
           				boolean retry;
           				do {
           					retry = false;

           					// Featured entries are searched first, and the first eligible one
           					// wins.
           					if(m_feedJson.has("featured"))
           					{
		    					try
		    					{
		    			    			JSONArray games = m_feedJson.getJSONArray("featured");
		        				Log.d(TAG, "getAd: sweep " + games.length() + " featured apps");
		                				for(int n = 0; selectedApp == null && n < games.length(); n++)
		            				{
		                    			JSONObject jsonObject = games.getJSONObject(n);
		                    			String packageName = jsonObject.getString("packagename");
		                    			if(!installedApps.contains(packageName))
		                    			{
		                        				if(!m_excludedApps.contains(packageName))
		                        				{
		                        					Log.d(TAG, "getAd: pick " + packageName + " from featured apps");
		                            				selectedApp = jsonObject;
		                        				}
		                        				else
		                        				{
		                        					Log.d(TAG, "getAd: " + packageName + " excluded, skip");
		                        				}
		                    			}
		                    			else
		                    			{
		                    				Log.d(TAG, "getAd: " + packageName + " already installed, skip");
		                    			}
		            				}
		    					}
		    					catch(Exception e)
		    					{
		    		   				Log.d(TAG, "getAd: exception parsing featured apps: " + e.toString());
		    		   				e.printStackTrace();
		    					}
	        				}
	                			
	            			// The "all" list is searched only when no featured entry was eligible.
	            			if(selectedApp == null && m_feedJson.has("all"))
	            			{ 
		    					try
		    					{
				    				JSONArray games = m_feedJson.getJSONArray("all");
		            				Log.d(TAG, "getAd: sweep all apps (" + games.length() + ")");
		                				for(int n = 0; selectedApp == null && n < games.length(); n++)
		            				{
		                    			JSONObject jsonObject = games.getJSONObject(n);
		                    			String packageName = jsonObject.getString("packagename");
		                    			if(!installedApps.contains(packageName))
		                    			{
		                        				if(!m_excludedApps.contains(packageName))
		                        				{
		                        					Log.d(TAG, "getAd: pick " + packageName + " from all apps");
		                            				selectedApp = jsonObject;
		                        				}
		                        				else
		                        				{
		                        					Log.d(TAG, "getAd: " + packageName + " excluded, skip");
		                        				}
		                    			}
		                    			else
		                    			{
		                    				Log.d(TAG, "getAd: " + packageName + " already installed, skip");
		                    			}
		            				}
		    					}
		    					catch(Exception e)
		    					{
		    		   				Log.d(TAG, "getAd: exception parsing featured apps: " + e.toString());
		    		   				e.printStackTrace();
		    					}
	            			}
	            			
	            			// allow re-selection of excluded apps if no others are available
		    				if(selectedApp == null && m_excludedApps.size() != 0)
		    				{
		    					Log.d(TAG, "getAd: clear excluded apps");
		    					m_excludedApps.clear();
		    					retry = true;
		    				}
	        			} while(retry);
    			  	}
        			
            		if(selectedApp == null)
            		{
            			Log.d(TAG, "getAd: no app can be selected, exit");
            			return;
            		}
           			// The download runs outside the lock, so show calls are not blocked by network
           			// time.
           			String packageName = selectedApp.getString("packagename");
           			Log.d(TAG, "getAd: selected app is " + packageName);
            		QueuedAd ad = downloadAd(selectedApp);
            		if(ad != null)
            		{
           				Log.d(TAG, "ad downloaded, enqueue");
           				synchronized (CrossPromoClient.this)
           				{
           					m_adQueue.add(ad);
           				}
           				return;
            		}
            		// assets failed to download: exclude this app, skip it for the rest of this search and pick another one
            		synchronized (CrossPromoClient.this)
            		{
            			// Adding the package to installedApps keeps it skipped even after the
            			// exclusions are cleared. Each failed app is therefore tried at most once
            			// per task, and the loop ends once every candidate has failed.
            			installedApps.add(packageName);
            			if (!m_excludedApps.contains(packageName))
            				m_excludedApps.add(packageName);
            		}
    				// One-second pause between download attempts for successive candidates.
    				try { Thread.sleep(1000); } catch(Exception e){}
    				
    			} while(true);
    		}
    		catch(Exception e)
    		{
   				Log.d(TAG, "exception in getAd: " + e.toString());
   				e.printStackTrace();
    		}    		
    	}
    	
        /**
         * Downloads the icon, then the promo image, skipping the promo if the icon fails. A
         * missing JSON key throws and is caught, so any failure returns null.
         */
        QueuedAd downloadAd(JSONObject app)
        {
	    	try
	    	{
				Log.d(TAG, "downloadAd: download assets for " + app.getString("packagename"));
				byte[] iconImageBytes = null;
				byte[] promoImageBytes = null;
				if((iconImageBytes = downloadToArray(app.getString("icon"))) != null &&
				   (promoImageBytes = downloadToArray(app.getString("promo"))) != null)
				{
				    return new QueuedAd(app, iconImageBytes, promoImageBytes);
				}
	    	}
	    	catch(Exception e)
	    	{
	   			Log.d(TAG, "exception in getAd: " + e.toString());
	   			e.printStackTrace();
	    	}
	   		return null;
        }
        
        /**
         * Buffers the whole response body in memory. It returns null on a status outside 200–399,
         * on a missing entity, or on any exception.
         */
        private byte[] downloadToArray(String uri)
        {
        	try
	    	{        		
        	    Log.d(TAG, "downloadToArray: download from " + uri);
        	    HttpClient client = new DefaultHttpClient();  
        	    HttpGet get = new HttpGet(uri);
                HttpResponse response = client.execute(get);
                int status = response.getStatusLine().getStatusCode();
                if (status >= 200 && status <= 399)
                {
                	HttpEntity entity = response.getEntity();
                	if (entity != null)
                	{
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        entity.writeTo(content);
                        entity.consumeContent();
                        return content.toByteArray();
                	}                	
                }
	    	}
	    	catch(Exception e)
	    	{
	   			Log.d(TAG, "exception in downloadToArray: " + e.toString());
	   			e.printStackTrace();
	    	}
	   		return null;
        }
    }
    
    /**
     * Cleans up only when the given view is the current one, removing the overlay window and
     * receiver if it was shown as a dialog. It reports success to AdFGLCrossPromo only for the
     * activity path, logs display success, resets the mode and requests the next ad.
     */
    public void onViewClosed(CrossPromoAdView view)
    {
		Log.d(TAG, "onViewClosed");
		
		try
	    {			
			if(m_adView == view)
			{
				if(m_shownAsDialog)
				{
					m_context.unregisterReceiver(this);
					WindowManager windowManager = (WindowManager)m_appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		    		windowManager.removeView(m_adView);
				}
				m_adView.finalize();
				m_adView = null;
			}

            if(!m_shownAsDialog)
            {
            	AdFGLCrossPromo.onAdSucceeded(m_context);
            }
            
            AdsorbEvent.logEvent(m_impressionTracker, "ad_display_success");	

            m_shownAsDialog = false;
    		loadAd();
	     }
		catch(Exception e)
		{
			Log.d(TAG, "exception in onViewClosed:" + e.toString());
		}
    }
    
    /**
     * Only clicks on the overlay set m_adClicked and stop further ads; clicks in the activity path
     * are just logged.
     */
    public void onAdClicked(CrossPromoAdView view)
    {
		Log.d(TAG, "onAdClicked");
    	if(m_shownAsDialog)
    		m_adClicked = true;
        AdsorbEvent.logEvent(m_impressionTracker, "ad_click");    		
    }

    /**
     * Holds one feed entry with its downloaded image bytes until a show method passes them on in a
     * Bundle.
     */
    class QueuedAd
    {
    	JSONObject m_appJson;
    	byte[] m_iconImageBytes;
    	byte[] m_promoImageBytes;
    	
    	QueuedAd(JSONObject appJson, byte[] iconImageBytes, byte[] promoImageBytes)
    	{
    		m_appJson = appJson;
    		m_iconImageBytes = iconImageBytes;
    		m_promoImageBytes = promoImageBytes;
    	}
    	
    	JSONObject getAppJson()
    	{
    		return m_appJson;
    	}

    	byte[] getIconImageBytes()
    	{
    		return m_iconImageBytes;
    	}
    	
    	byte[] getPromoImageBytes()
    	{
    		return m_promoImageBytes;
    	}
    }

	/**
	 * CLOSE_SYSTEM_DIALOGS is broadcast when the user presses Home or opens recent apps; routing
	 * it through onViewClosed gives the same cleanup as a normal close.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction()))
			{
				Log.d(TAG, "onReceive: " + intent.getAction());
				if(m_adView != null)
					onViewClosed(m_adView);
			}
		}
		catch(Exception e)
		{
			Log.d(TAG, "exception in onReceive:" + e.toString());				
		}
	}
}
