/*
 * Android Application subclass that, only in the main process, prepares external storage paths,
 * crash reporting, screen metrics and a content engine whose callbacks it receives. Those
 * callbacks drive the startup path: start the video front ends, then startUserFlow picks an
 * authentication route by userState.authType and ends in loadHomescreen or a backend user check.
 * onLoadFailed picks the push notifier and authorizer and hands a fresh HomeScreen to
 * HomeScreenLoader. The static helpers let callback classes reach shared fields such as updating
 * and userState. initialHomescreenUrl and initialHomescreenId must be set before loadHomescreen
 * runs, and contentEngine exists only after onCreate ran in the main process.
 */
package com.eldelin.fuugo.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.eldelin.fuugo.access.api.Authorizer;
import com.eldelin.fuugo.adobe.pass.AdobePassProvider;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.HomeScreenLoader;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.loading.PageLoader;
import com.eldelin.fuugo.loading.PageLoaderListener;
import com.eldelin.fuugo.core.account.AccountInfoProvider;
import com.eldelin.fuugo.core.account.AccountSession;
import com.eldelin.fuugo.core.account.AgeGate;
import com.eldelin.fuugo.core.account.AuthManager;
import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.core.account.LoginKey;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.core.account.UserAccount;
import com.eldelin.fuugo.core.source.ContentSource;
import com.eldelin.fuugo.core.source.HomeScreenSource;
import com.eldelin.fuugo.core.ui.metric.DefaultMetricFactory;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.core.utils.DefaultAgeGate;
import com.eldelin.fuugo.core.utils.HomescreenSettings;
import com.eldelin.fuugo.core.utils.NoAuthorizer;
import com.eldelin.fuugo.core.utils.ObjectCodec;
import com.eldelin.fuugo.core.utils.SimplePushNotifier;
import com.eldelin.fuugo.engine.impl.ContentEngine;
import com.eldelin.fuugo.epg.model.HomescreenParser;
import com.eldelin.fuugo.player.api.Codec;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;
import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.social.api.push.PushChannel;
import com.eldelin.fuugo.utils.CrashReporter;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.DeviceUtils;
import com.eldelin.fuugo.utils.FileUtils;
import com.eldelin.fuugo.utils.FileWriteRequest;
import com.eldelin.fuugo.utils.FileWriteTask;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.http.NameValuePair;

/**
 * Abstract, so only a subclass is instantiated; the fields that tune startup (initial homescreen
 * values, auth type, front ends) are public so that subclass can fill them before the engine
 * callbacks fire.
 */
public abstract class CoreApplication extends Application implements PageLoaderListener {

	public static boolean debugEnabled = false;
	public static boolean startupDone = false;
	public static boolean updateRunning = false;
	/**
	 * Set in onCreate in every process to the external root plus "/crash_reports/", but handed to
	 * CrashReporter only in the main process and only when external storage is writable.
	 */
	private static String crashReportDir;
	private static String externalRootDir;		// path to external storage root dir for our application
	
	/**
	 * 
	 * Codec used to serialize/deserialize authentication token.
	 *
	 */
	public Codec authStore = new ObjectCodec();
	
	/**
	 * Replaced on every onLoadFailed call by a new HomeScreenSource wrapping the HomeScreen
	 * created there.
	 */
	public ContentSource contentSource = null;
	
	/**
	 * Created only in onCreate when isMainProcess is true; in any other process it stays null, so
	 * every method that calls it assumes the main process.
	 */
	PageLoader contentEngine;
	
	
	/**
	 * 
	 * HomeScreen implementation that provides the UI content to end-users.
	 */
	public HomeScreen homeScreen = null;
	
	/**
	 * true while the homescreen content is being updated
	 */
	boolean updating = false;
	
	/**
	 * 
	 * URL for initial/default homescreen that is available for new devices.
	 * 
	 */
	public String initialHomescreenUrl = null;
	
	/**
	 * 
	 * Location of the "about.html" asset.
	 * 
	 */
	private String aboutUrl = "file:///android_asset/about.html";

	/**
	 * Id for initial/default homescreen that is available for new devices.
	 */
	public String initialHomescreenId = null;

	/**
	 * Optional app id, added as a homescreen url when not empty
	 */
	public String initialAppId = "";

	/**
	 * 
	 * Loading operation timeout, in milliseconds.
	 * 
	 */
	private int loadTimeoutMs = 5000;
	
	/**
	 * Stays null until the first addSocialProvider call, which is why every social provider method
	 * checks for null first.
	 */
	private Vector<AuthSession> socialProviders = null;

	/**
	 * 
	 * User state holding the authentication type and the session.
	 */
	public UserAccount userState = new UserAccount();

	/**
	 * Serves as the push notifier for LOGINWALL and PAYWALL, and as the authorizer for every auth
	 * type except ADOBE_PASS and NONE.
	 */
	public AccountSession defaultAuthorizer = null;
	
	/**
	 * 
	 * Authorizer selected according to the authentication type once the ContentEngine has started.
	 * 
	 */
	public Authorizer authorizer;
	
	public AgeGate tokenStrategy = new DefaultAgeGate();

	public boolean awaitingContent = false;
	
	public boolean hasError = false;

	/**
	 * Built during field initialisation with the no-argument constructor, so it is bound to the
	 * looper of the thread that constructs the application; ContextRunnable and the UserUpdater
	 * are posted through it.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Written by startUserFlow just before authentication starts and read in onLoadFailed to
	 * report how long startup took.
	 */
	private static long startTimeMillis = 0;

	private static int retryCount = 0;

	/**
	 * Gates storeLocalHomescreenXml; while false, no homescreen XML is written to local storage.
	 */
	private static boolean storeLocalHomescreenEnabled = true;

	/**
	 * Keyed by tracker kind; read through the synchronized getTracker, which returns null for
	 * kinds with no entry.
	 */
	public HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
	
	public boolean loaded = false;

	public int progressLevel = 1;

	public AdobePassProvider adobePassProvider = null;

	public Vector<PushChannel> pushChannels = null;
	/**
	 * Chosen in onLoadFailed: defaultAuthorizer for LOGINWALL and PAYWALL, a new
	 * SimplePushNotifier for any other type.
	 */
	public AccountInfoProvider pushNotifier = null;
	
	public  String userToken = null;
	
	/**
	 * 
	 * Hold onto the video front ends that are used by the application.
	 * 
	 */
	public Vector<PlayerCore> videoFrontEnds = new Vector<PlayerCore>();
	
	public boolean showAbout = false;

	public boolean trackingEnabled = false;

	public boolean setupDone = false;

	public boolean shuttingDown = false;

	/**
	 * Read in onLoadProgress: when true, the app's launch activity is started again before the
	 * process is killed.
	 */
	public boolean restartOnDispose = false;

	/**
	 * 
	 * Announce that the VideoFrontEnds have started and continue with the user flow.
	 * 
	 */
	static void onVideoFrontEndsStarted(CoreApplication application) {
		// The broadcast goes out before startUserFlow, and startUserFlow still does nothing unless
		// the network is up and every front end reports isPlaying.
		application.sendBroadcast(new Intent("com.eldelin.fuugo.core.app.event.video.frontends.started"));
		application.startUserFlow();
	}

	static void broadcastProgress(CoreApplication application, String message) {
		// Lets callback classes send progress through the private sendProgress.
		application.sendProgress(message);
	}

	/**
	 * 
	 * Mark the homescreen update as finished.
	 * 
	 */
	static boolean clearUpdating(CoreApplication application) {
		application.updating = false;
		// Returns false in every case; clearing the flag lets isReadyForVideo answer true again
		// once all front ends are playing.
		return false;
	}

	/**
	 * 
	 * Verify the user against the backend without front end parameters.
	 * 
	 */
	static void updateUser(CoreApplication application) {
		new StringBuilder("updateUser() - ").append(Calendar.getInstance().getTime());
		// Unlike updateUser2, the auth URL is built from an empty parameter list instead of the
		// front end headers, and no device info is sent.
		String authString = SubscriptionService.buildAuthUrl(application.userState, new Vector<NameValuePair>());
		new SubscriptionService().verifyUser(application, application.userState, authString, new UserCreateCallback(application));
	}

	public final boolean isMainProcess() {
		// getProcessName returns "" when the pid is not listed, so in that case this reports the
		// main process; any process whose name contains "OctoProc" counts as secondary.
		return !getProcessName(android.os.Process.myPid()).contains("OctoProc");
	}


	@Override
	public void onCreate() {
		super.onCreate();

    	// Computed in every process before the main-process check: the external storage root, a
    	// separator, then the package name; crashReportDir appends "/crash_reports/" to it.
    	externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName();
    	crashReportDir = externalRootDir + "/crash_reports/";

		// Everything below runs only in the main process, so crash reporting, ScreenConfig and
		// contentEngine stay unset in other processes.
		if(isMainProcess()) {

			new StringBuilder("onCreate() - ").append(this);
			new StringBuilder("... ").append(new Date().toString());
			new StringBuilder("... Android version: ").append(Build.VERSION.RELEASE);
			new StringBuilder("... device model: ").append(Build.MODEL);
			new StringBuilder("... process name: ").append(getProcessName(android.os.Process.myPid()));
			new StringBuilder("... package name: ").append(getAppPackageName());
			new StringBuilder("... version: ").append(getAppVersionName());
			new StringBuilder("... thumbnail cache dir: ").append(DeviceUtils.getDiskCacheDir(this, "thumbnails"));
			new StringBuilder("... http cache dir: ").append(DeviceUtils.getDiskCacheDir(this, "http"));
			new StringBuilder("... error report dir: ").append(crashReportDir);

			File externalRoot = new File(CoreApplication.externalRootDir);
			// A failed mkdirs is not treated as an error; crash reporting below still depends only
			// on whether external storage is writable.
			if (!externalRoot.exists()) {
				if (externalRoot.mkdirs()) {
					new StringBuilder("createDirectoriesIfNotPresent() - created external storage root directory: ").append(CoreApplication.externalRootDir);
				}
			}

			if (DeviceUtils.isExternalStorageWritable()) {
				CrashReporter.getInstance().setErrorDirectory(crashReportDir);
				CrashReporter.getInstance().enabled = true;
			}

			// init must run before getInstance, and the metric factory is attached to that shared
			// instance.
			ScreenConfig.init(this);
			ScreenConfig screenConfig = ScreenConfig.getInstance();
			DefaultMetricFactory metricFactory = new DefaultMetricFactory();
			new StringBuilder("setMetricFactory() - ").append(metricFactory);
			screenConfig.metricFactory = metricFactory;

			// create the ContentEngine and listen to its lifecycle
			contentEngine = new ContentEngine();
			// Registering this object routes the engine's onLoadStarted, onLoadSucceeded,
			// onLoadFailed, onLoadCancelled and onLoadProgress callbacks into the methods of this
			// class.
			contentEngine.addListener(this);
		}
	}

	private String getAppPackageName() {
		// Falls back to "" when the package manager cannot find this package.
		String packageName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		return packageName;
	}

	private String getAppVersionName() {
		// Falls back to "" when the package manager cannot find this package.
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		return versionName;
	}

	private String getProcessName(int pid) {
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// Linear scan of the running processes for a matching pid; returns "" when none matches.
		for (RunningAppProcessInfo process : processes) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return "";
	}
	
	/**
	 * 
	 * Returns the headers of all video front ends as 'name-value' pairs.
	 * 
	 */
	final public Vector<NameValuePair> getAuthParams() {
		// One header per front end, in videoFrontEnds order; with no front ends the result is an
		// empty vector.
		Vector<NameValuePair> headers = new Vector<NameValuePair>();
		
		for ( PlayerCore frontend : videoFrontEnds ) {
			headers.add(frontend.getHeader());
		}
		
		return headers;
	}

	/**
	 * 
	 * Start the ContentEngine.
	 * 
	 */
	final public void startContentEngine() {
		try {
			// The engine URL is recorded as the crash reporter's engine version only after load
			// succeeds; a LoaderException is turned into an error broadcast with code 3012 instead
			// of being rethrown.
			contentEngine.load();
			CrashReporter.getInstance().contentEngineVersion = contentEngine.getUrl();
		} catch (LoaderException e) {
			new StringBuilder("... - ERROR - ").append(e.getMessage());
			e.printStackTrace();
            Intent intent = new Intent("com.eldelin.fuugo.core.app.error.contentsource.failed.to.start");
            intent.putExtra("fi.eldelin.fuugo.extras.id.startup.error", new com.eldelin.fuugo.utils.Error("Failed to create and start CE!", 3012));
            sendBroadcast(intent);
		}
	}

	/**
	 * 
	 * The ContentEngine has been created.
	 * 
	 */
	@Override
	final public void onLoadStarted(PageLoader loader) {
		new StringBuilder("onCreated() - ").append(loader);
		// With no front ends, a SessionRefreshRunnable is posted 1000 ms later on a new Handler
		// for the current thread; otherwise the front ends are started with a
		// SessionStartedListener.
		if ( videoFrontEnds.isEmpty() ) {
			new Handler().postDelayed(new SessionRefreshRunnable(this), 1000);
		} else {
			startVideoFrontEnds(new SessionStartedListener(this));
		}
	}
	
	/**
	 * 
	 * Start all VideoFrontEnds.
	 *
	 */
	private void startVideoFrontEnds(PlayerEventListener startListener) {
		// For each front end: a playing one gets the listener notified again after 500 ms; a
		// not-playing but ready one is treated as already starting and left alone; anything else
		// is initialised. A RuntimeException from init is broadcast as error 3013 and the loop
		// goes on with the next front end.
		Iterator<PlayerCore> i = videoFrontEnds.iterator();
		while (i.hasNext()) {
			final PlayerCore frontend = i.next();

			if ( !frontend.isPlaying() ) {
				if ( !frontend.isReady() ) {
					try {
						frontend.init(this, startListener);
					} catch (RuntimeException e) {
						new StringBuilder("startVideoFrontEnds() - ERROR - ").append(frontend).append(", ").append(e.getMessage());
						Intent intent = new Intent("com.eldelin.fuugo.core.app.error.video.frontend.failed.to.start");
						intent.putExtra("fi.eldelin.fuugo.extras.id.startup.error", new com.eldelin.fuugo.utils.Error("Failed to start " + frontend.getName() + "!", 3013));
						sendBroadcast(intent);
					}
				} else {
					new StringBuilder("startVideoFrontEnds() - WARNING - VideoFrontEnd is already starting: ").append(frontend);
				}
			} else {
				new StringBuilder("startVideoFrontEnds() - WARNING - VideoFrontEnd is already started: ").append(frontend);
				// Re-notifying after a delay lets the listener still see a start for a front end
				// that was already running.
				new Handler().postDelayed(new SessionNotifyRunnable(this, startListener, frontend), 500);
			}
		}
	}
	
	final boolean allVideoFrontEndsStarted() {
		// An empty front end list counts as all started.
		Iterator<PlayerCore> i = videoFrontEnds.iterator();
		while (i.hasNext()) {
			PlayerCore pc = i.next();
			if ( !pc.isPlaying() ) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 
	 * Once the network and all VideoFrontEnds are available, authenticate the user
	 * according to the authentication type and load homescreen content.
	 * 
	 */
	public final void startUserFlow() {
		// Returns without doing anything when there is no network or any front end is not playing;
		// no retry is scheduled here.
		if (isNetworkAvailable()) {
			if (allVideoFrontEndsStarted()) {
				startTimeMillis = System.currentTimeMillis();

                AuthType typ = userState.authType;
                // LOGINWALL verifies a stored token or broadcasts that the user is not registered,
                // without loading content. PAYWALL verifies a stored token or loads the homescreen
                // directly. ADOBE_PASS continues on the main handler. Every other type loads the
                // homescreen at once.
                if ( typ == AuthType.LOGINWALL ) {
                    // see if we have authentication token, and if we do, use it to update our SDK instance
                    if ( userState.session.hasAuthToken() ) {
                        updateUser2(new UserAuthCallback(this));
                    } else {
                        sendBroadcast(new Intent("com.eldelin.fuugo.core.app.event.setup.user.not.registered"));
                    }
                } else if ( typ == AuthType.PAYWALL ) {
					if ( userState.session.hasAuthToken() ) {
						updateUser2(new UserAuthSetupCallback(this));
					} else {
						loadHomescreen();
					}
				} else if ( userState.authType == AuthType.ADOBE_PASS ) {
					mainHandler.post(new ContextRunnable(this));
				} else {
					loadHomescreen();
				}
			}
		} 
	}
	
	/**
	 * 
	 * Check if network is available and 'usable'.
	 * 
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// All three must hold: an active network exists, it is available and it is connected.
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
	}
	
	/**
	 * 
	 * Verify the user against the backend and send the device info.
	 * 
	 */
	public final void updateUser2(ErrorCallback callback) {
        // The auth URL carries the front end headers from getAuthParams; verifyUser is called
        // before sendDeviceInfo, which gets a null LoginKey.
        String authString = SubscriptionService.buildAuthUrl(userState, getAuthParams());
        SubscriptionService service = new SubscriptionService();
        service.verifyUser(this, userState, authString, callback);
        service.sendDeviceInfo(userState, (LoginKey) null);
	}

	public final void loadHomescreen() {


	    // The initial values are copied into HomescreenSettings first, and a null in either one
	    // stops the load with an IllegalStateException.
	    HomescreenSettings.defaultHomescreenUrl = initialHomescreenUrl;
	    HomescreenSettings.defaultHomescreenId = initialHomescreenId;

	    if (HomescreenSettings.defaultHomescreenUrl == null) {
	        throw new IllegalStateException("you must call setInitialHomescreenUrl() first!");
        }
        if (HomescreenSettings.defaultHomescreenId == null) {
	        throw new IllegalStateException("you must call setInitialHomescreenId() first!");
        }
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Previous initial values are read before being overwritten below; on a first run both are
		// "", so they differ from the configured ones.
		String xUrl = sharedPreferences.getString("settings.homescreen.initial.url", "");
		String xId = sharedPreferences.getString("settings.homescreen.initial.id", "");

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("settings.homescreen.initial.url", HomescreenSettings.defaultHomescreenUrl);
		editor.putString("settings.homescreen.initial.id", HomescreenSettings.defaultHomescreenId);
		editor.commit();

		boolean updateNeeded = true;

		// Both url and id must match the stored ones exactly; a change in either clears the active
		// homescreen url and id below. Example: stored id "a", configured id "b" gives
		// updateNeeded true.
		if (0 == xUrl.compareTo(HomescreenSettings.defaultHomescreenUrl) && 0 == xId.compareTo(HomescreenSettings.defaultHomescreenId)) {
			updateNeeded = false;
		}

		if (updateNeeded) {
			SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor2.remove("settings.homescreen.active.url");
			editor2.remove("settings.homescreen.active.id");

			editor2.commit();
		}


		if (initialHomescreenUrl != null && initialHomescreenId != null) {
			HomescreenSettings.addHomescreenUrl(this, initialHomescreenUrl);
			HomescreenSettings.addHomescreenId(this, initialHomescreenId);
		}

		// Added as an extra homescreen url only when non-empty; the field must not be null,
		// because isEmpty is called on it directly.
		if(!initialAppId.isEmpty()) {
			HomescreenSettings.addHomescreenUrl(this, initialAppId);
		}

        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Loading goes on through the engine callbacks, beginning with onLoadSucceeded.
		contentEngine.cancel();

	}
	
	/**
	 * 
	 * ContentEngine is now initialized and ready to be started.
	 * 
	 */
	@Override
	final public void onLoadSucceeded(PageLoader loader) {
		new StringBuilder("onInitialized() - ").append(loader);
		// The engine's success callback answers with retry on the same engine.
		contentEngine.retry();
	}

	/**
	 *
	 * ContentEngine has started: select the push notifier and the authorizer,
	 * configure the tracker and start loading the homescreen.
	 *
     */
	@Override
	final public void onLoadFailed(PageLoader loader) {

		// Elapsed time since startUserFlow stored its timestamp; if startUserFlow never ran,
		// startTimeMillis is still 0 and the value equals the current epoch time.
		long time = System.currentTimeMillis() - startTimeMillis;
		new StringBuilder("onStarted() - ").append(loader).append(", took: ").append(time).append(" ms");

        AuthType type = userState.authType;
        if ( type == AuthType.LOGINWALL || type == AuthType.PAYWALL ) {
            pushNotifier = defaultAuthorizer;
        } else {
            pushNotifier = new SimplePushNotifier();
        }

		new StringBuilder("... SimplePushNotifier is: ").append(pushNotifier);

		AuthType authType = userState.authType;
		// ADOBE_PASS requires adobePassProvider to be set, since it is dereferenced here; NONE
		// gets a NoAuthorizer, and every other type, including LOGINWALL and PAYWALL, gets
		// defaultAuthorizer.
		if ( authType == AuthType.ADOBE_PASS ) {
			authorizer = adobePassProvider.getAuthorizer();
		} else if ( authType == AuthType.NONE ) {
			authorizer = new NoAuthorizer();
		} else {
			authorizer = defaultAuthorizer;
		}

		new StringBuilder("... Authorizer is: ").append(authorizer);

        // configureTracker throws for auth types other than LOGINWALL and PAYWALL, so a tracker
        // being available under any other type raises an IllegalStateException here.
        if (AuthManager.isTrackerAvailable()) {
            configureTracker();
        }
		
		// Set before loading starts, so isReadyForVideo answers false until clearUpdating resets
		// it.
		updating = true;

        sendProgress("com.eldelin.fuugo.core.app.event.content.update.started");
		String url = HomescreenSettings.getActiveUrl(this);
		String id = HomescreenSettings.getActiveId(this);


		// A fresh HomeScreen is built from the active url and id on every call, and contentSource
		// is replaced to wrap it.
		homeScreen = new HomeScreen(url, id, getString(R.string.homescreen_file));
		contentSource = new HomeScreenSource(this, homeScreen);
        // resolvedUrl here holds the XML text of the stored local homescreen file, which is the
        // same field storeLocalHomescreenXml writes out.
        homeScreen.resolvedUrl = FileUtils.readFileContents(this, "local_homescreen.xml");
        HomeScreenLoader loader1 = new HomeScreenLoader(new HomescreenParser(), new HomeScreenLoadCallback(this));
        // The loader gets loadTimeoutMs (5000 ms by default); the single enqueued HomeScreen is
        // loaded by loadAll and the outcome goes to HomeScreenLoadCallback.
        loader1.timeoutMs = loadTimeoutMs;
        loader1.enqueue(homeScreen);
        loader1.loadAll();
	}

	/**
	 * 
	 * Configure the tracker with the device and session details. Only LoginWall and PayWall are supported.
	 * 
	 */
	private void configureTracker() {
		AuthType type = userState.authType;
		// Guard that gives configureTracker the precondition stated in its comment: only LOGINWALL
		// and PAYWALL sessions may configure the tracker.
		if ( type != AuthType.LOGINWALL && type != AuthType.PAYWALL ) {
			throw new IllegalStateException("Tracker is available only with LoginWall or PayWall!");
		}

		AuthManager tracker = AuthManager.getInstance();
		tracker.deviceModel = Build.MODEL;
		// The session username is used for both the user id and the customer id.
		tracker.userId = userState.session.getUsername();
		tracker.customerId = userState.session.getUsername();
		int interval = userState.session.getCommitInterval();
		// Only a positive commit interval is applied; zero or a negative value leaves the
		// tracker's previous interval in place.
		if ( interval > 0 ) {
			tracker.interval = interval;
		}
		tracker.setTrackerData(userState.session.getEventBufferSize());
		tracker.preferences = getSharedPreferences("tracker", MODE_PRIVATE);
		tracker.trackingId = userState.loginKey.trackerInputPath;
		new StringBuilder("configureTracker() - ").append(tracker);
	}

	static void storeLocalHomescreenXml(Context context, HomeScreen homeScreen) {
		// Writes the XML held in resolvedUrl to local_homescreen.xml, then nulls the field so the
		// same XML is not written again; a null or empty value writes nothing. The request keeps
		// its own reference to the string, so nulling the field does not change what is written.
		if (storeLocalHomescreenEnabled) {
			String xml = homeScreen.resolvedUrl;
			if (xml != null && !xml.isEmpty()) {

	            new StringBuilder("storeLocalHomescreenXml() - ").append(homeScreen);

				FileWriteTask task = new FileWriteTask();
				FileWriteRequest request = new FileWriteRequest(context, xml, "local_homescreen.xml");
				task.execute(request);

				homeScreen.resolvedUrl = null;
			}
		}
	}
	
	/**
	 * 
	 * ContentEngine is being stopped. We no longer use it.
	 * 
	 */
	@Override
	final public void onLoadCancelled(PageLoader loader) {
		new StringBuilder("onStopped() - ").append(loader);
		
		// With no front ends, the engine is resumed at once; otherwise a SessionStoppedListener is
		// added to every front end.
		if ( videoFrontEnds.isEmpty() ) {
			contentEngine.resume();
		} else {
			addEventListenerToFrontEnds(new SessionStoppedListener(this));
		}
	}
	
	/**
	 * 
	 * ContentEngine has been disposed: relaunch the app if requested and kill the process.
	 * 
	 **/
	@Override
	final public void onLoadProgress(PageLoader loader) {
		new StringBuilder("onDisposed() - ").append(loader);

		new StringBuilder("... application: ").append(this);

		String process = getProcessName(android.os.Process.myPid());
		new StringBuilder("... kill process now: ").append(process);

		if (restartOnDispose) {
			// Flags NEW_TASK and CLEAR_TASK start the launch activity in a fresh task, as starting
			// an activity from a non-activity context requires NEW_TASK.
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mStartActivity);
		}
		// Runs whether or not a restart was requested, so the process ends here in every case.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

    private void sendProgress(String message) {
        // The message travels as a string extra under the startup progress key.
        Intent intent = new Intent("com.eldelin.fuugo.core.app.msg.progress");
        intent.putExtra("fi.eldelin.fuugo.extras.id.startup.progress", message);
        sendBroadcast(intent);
    }

	
	/**
	 * 
	 * Refresh the tracker when it is available, otherwise stop the ContentEngine.
	 * 
	 */

    public final void refreshTracker() {
        // With a tracker, refresh reports to ServiceStartCallback; without one, the engine is
        // paused.
        if( AuthManager.isTrackerAvailable()) {
            AuthManager tracker = AuthManager.getInstance();
            tracker.refresh(new ServiceStartCallback(this));
        } else {
            contentEngine.pause();
        }
    }

	/**
	 * 
	 * Store the new homescreen as the active one and persist its local XML.
	 * 
	 */
	public final void setHomeScreen(HomeScreen homeScreen) {
		// The active url comes from homeScreen.host and the active id from homeScreen.path;
		// storing the XML afterwards also clears resolvedUrl on the new homescreen.
		HomescreenSettings.setActiveUrl(this, homeScreen.host);
        HomescreenSettings.setActiveId(this, homeScreen.path);
		this.homeScreen = homeScreen;
		storeLocalHomescreenXml(this, this.homeScreen);
	}
	
	final public Vector<Page> getHomescreenItems() throws LoaderException {
		// Returns the pages vector held by the homescreen; a null homescreen and an empty one
		// throw LoaderException with different messages.
		if ( homeScreen != null ) {
			if ( homeScreen.pages.size() > 0 ) {
				return homeScreen.pages;
			}

			throw new LoaderException("HomeScreen available, but it doesn't have any content: " + homeScreen);
		}

		throw new LoaderException("No active HomeScreen! Load failed?");
	}

	/**
	 * 
	 * Releases all VideoFrontEnds.
	 * 
	 */
	final public void stopVideoFrontEnds() {
		Iterator<PlayerCore> i = videoFrontEnds.iterator();
		while (i.hasNext()) {
			i.next().release();
		}
	}
	
	/**
	 * 
	 * @return ids of all video front ends used by the model
	 */
	final public Vector<String> getVideoFrontEndIds() {
		Vector<String> ids = new Vector<String>();

		Iterator<PlayerCore> i = videoFrontEnds.iterator();
		while (i.hasNext()) {
			PlayerCore pc = i.next();
			ids.add(pc.getName());
		}
		
		return ids;
	}
	
	/**
	 * 
	 * @return true if no update is running and all VideoFrontEnds are started, false otherwise
	 */
	final public boolean isReadyForVideo() {
		// Both conditions must hold; the two builder lines below only run on the false path.
		if ( !updating && allVideoFrontEndsStarted() ) {
			return true;
		}
		new StringBuilder("... Video FrontEnds started: ").append(allVideoFrontEndsStarted());
		new StringBuilder("... is updating: ").append(updating);
		return false;
	}


	/**
	 * 
	 * This handler notifies that memory allocation is low.
	 * 
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		
	}
	
	/**
	 * 
	 * Add a EventListener listener to all video front ends that are used by this application.
	 * 
	 */
	private void addEventListenerToFrontEnds(PlayerEventListener listener) {
		Iterator<PlayerCore> i = videoFrontEnds.iterator();
		
		while (i.hasNext()) {
			i.next().addEventListener(listener);
		}
	}
	
	final public PlayerController getVideoFrontEnd(String sessionId) {
		Iterator<PlayerCore> i = videoFrontEnds.iterator();
		
		PlayerController controls = null;
		while (i.hasNext()) {
			PlayerCore next = i.next();

			// Returns the controls of the first front end whose session id equals the argument, or
			// null when none does; each front end must report a non-null session id.
			if (next.getSessionId().equals(sessionId)) {
				controls = next.getPlayerControls();
				break;
			}
		}
		
		return controls;
	}
	
	final public Set<MediaItem> getVideoEntitlements() {
		// Union of every front end's playlist; items equal under MediaItem's equals and hashCode
		// appear once.
		Set<MediaItem> content = new HashSet<MediaItem>();
		Iterator<PlayerCore> i = videoFrontEnds.iterator();
		
		while (i.hasNext()) {
			PlayerCore next = i.next();
			content.addAll(next.getPlaylist());
		}
		
		return content;
	}

	public final void startUserUpdater(Object data) {
		// Does nothing unless a tracker is available; the serialized data is offered to each front
		// end in turn, and the first positive offset is taken as the expiry time.
		if ( AuthManager.isTrackerAvailable() ) {
			String encoded = authStore.serialize(data);
			long expiresAt = -1;
			
			Iterator<PlayerCore> i = videoFrontEnds.iterator();
			while (i.hasNext()) {
				PlayerCore pc = i.next();
				
				expiresAt = pc.getOffset(encoded);
				
				if ( expiresAt > 0 ) {
					break;
				}
			}
			
			int interval = -1;
			if ( expiresAt > 0 ) {
				Calendar calendar = Calendar.getInstance();
				long now = calendar.getTimeInMillis();
				calendar.setTimeInMillis(expiresAt);
				
				new StringBuilder("printHardExpire() - expires: ").append(calendar.getTime()).append(", valid for: ").append(DateUtils.formatTime(expiresAt - now));
				
				 // Aims 15 s before expiry, e.g. expiry 60000 ms away gives 45000 ms. When that is
				 // not positive, half the remaining time is used, e.g. 10000 ms away gives -5000,
				 // then 5000 ms.
				 interval = (int) (expiresAt - System.currentTimeMillis() - 15000);
				if ( interval <= 0 ) {
					interval = (int) ((expiresAt - now) / 2);
				}
			} else {
				// With no positive expiry from any front end, the session's own update interval is
				// used.
				interval = userState.session.getUpdateInterval();
			}
			
			// Removing the previous updater first keeps only one pending update on mainHandler
			// before the new one is posted.
			mainHandler.removeCallbacks(userUpdater);
			userUpdater = new UserUpdater(this, interval);
			
			long next = System.currentTimeMillis() + userUpdater.intervalMillis;
			
			Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(next);
	        
	        // Human-readable time of the next scheduled run, taken from the updater's own
	        // interval.
	        userUpdater.nextUpdate = calendar.getTime().toString();
			
			mainHandler.postDelayed(userUpdater, userUpdater.intervalMillis);
			new StringBuilder("startUserUpdater() - ").append(userUpdater);
		}
	}
	
	private UserUpdater userUpdater;

    public final void updateVideoAuthorizationToken2(MediaItem playable, Object token) {
        new StringBuilder("updateVideoAuthorizationToken() - ").append(playable).append(", ").append(token);

        authStore.serialize(token);
        authStore.deserialize(token);

        Iterator<PlayerCore> i = videoFrontEnds.iterator();
        while (i.hasNext()) {
            PlayerCore pc = i.next();
            // The same item is passed to play on every front end.
            pc.play(playable);
        }
    }

	
	/**
	 * 
	 * Add a social provider session that is available to the model.
	 * 
	 */
	final public void addSocialProvider(AuthSession provider) {
		new StringBuilder("addSocialProvider() - ").append(provider);
		// The vector is created on first use; contains uses equals, so adding a provider already
		// present changes nothing.
		if ( socialProviders == null ) {
			socialProviders = new Vector<AuthSession>();
		}
		
		if ( !socialProviders.contains(provider) ) {
			socialProviders.add(provider);
		}
	}
	
	final public void prepareSocialProviders() {
		if ( socialProviders != null ) {
			Iterator<AuthSession> i = socialProviders.iterator();
			
			while ( i.hasNext() ) {
				i.next();
			}
		}
	}
	
	final public void releaseSocialProviders() {
		if ( socialProviders != null ) {
			Iterator<AuthSession> i = socialProviders.iterator();
			
			while ( i.hasNext() ) {
				i.next();
			}
		}
	}
	
	final public void refreshSocialProviders() {
		if ( socialProviders != null ) {
			Iterator<AuthSession> i = socialProviders.iterator();
			
			while ( i.hasNext() ) {
				i.next();
			}
		}
	}
	
	final public void attachSocialProviders(Context context) {
		if ( socialProviders != null ) {
			Iterator<AuthSession> i = socialProviders.iterator();
			
			while ( i.hasNext() ) {
				// Each provider is attached to the given context in insertion order.
				i.next().attach(context);
			}
		}
	}
	
	/**
	 * 
	 * Get social provider handler based on name.
	 * 
	 */
	final public AuthSession getSocialProvider(String name) {
		if ( socialProviders != null ) {
			Iterator<AuthSession> i = socialProviders.iterator();
			
			while ( i.hasNext() ) {
				AuthSession session = i.next();
				
				// Returns the first provider whose name equals the argument; null when none match
				// or no provider was ever added.
				if ( session.getProviderName().equals(name) ) {
					return session;
				}
			}
		}
		
		return null;
	}

	final public boolean hasUserToken() {
		return null != userToken;
	}
	
	/** 
	 * true if there are push notification channels available
	 * */
	final public boolean hasPushChannels() {
		// Only checks for a non-null vector, so an empty vector still counts as having channels.
		return null != pushChannels;
	}

	private synchronized Tracker getTracker(TrackerType trackerId) {
		// Synchronized on the application instance, the same lock getAppTracker holds when it
		// calls in.
		if (trackers.containsKey(trackerId)) {
			Tracker tracker = trackers.get(trackerId);
			return tracker;
		}

		return null;
	}

	/**
	 * 
	 * @return the primary/application {@link Tracker}
	 */
	final public synchronized Tracker getAppTracker() {
		return getTracker(TrackerType.APP_TRACKER);
	}

}
