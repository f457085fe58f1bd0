/*
 * Builds the settings screen from XML, attaches a listener object (each given this activity) to
 * the preference keys, and then removes categories and entries according to the static flags, the
 * user's auth type and the application's shop and player settings. The development and production
 * homescreen lists are filled from HomescreenSettings and refilled after an ID or URL is added.
 * Adding a production ID goes through downloadHomescreen, which shows a non-cancelable progress
 * dialog while a HomeScreenLoader runs. The logout entry's title, summary and enabled state are
 * recomputed from the session on create, after logout and after the login screen returns. The
 * shared-preference listener is registered in onResume, the login receiver in onStart, and both
 * are removed in onPause.
 */
package com.eldelin.fuugo.coremobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.NativeLoginActivity;
import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.core.utils.ErrorMapper;
import com.eldelin.fuugo.core.utils.HomescreenSettings;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.HomeScreenLoader;
import com.eldelin.fuugo.epg.model.HomescreenParser;
import com.eldelin.fuugo.utils.Size;

import java.io.File;
import java.util.Vector;

/**
 * Settings screen built from R.xml.settings. Categories are then removed based on the static
 * flags and on application state. On back, the result is RESULT_OK when resultInvalidated is set,
 * otherwise RESULT_CANCELED.
 */
public class SettingsActivity extends PreferenceActivity {

    private static boolean devHidden = false; // When false, the development category is removed
    private static boolean devEnabled = false; // Enables the development homescreen settings
    private static boolean productionEnabled = false; // Enables the production homescreen settings
    /**
     * Package-visible and switched on by enableDebugInfo. It is read when showBuildInfo runs, so
     * it also affects a screen that is already open.
     */
    static boolean debugInfoEnabled = false;
	/**
	 * Both this flag and navBarHidingEnabled default to true. When either is false, onCreate
	 * removes its entry from the account or player category.
	 */
	private static boolean userManagementEnabled = true;
	private static boolean navBarHidingEnabled = true;

	/**
	 * A new receiver is created on every onStart but registered only for ADOBE_PASS. onPause
	 * unregisters it in every case.
	 */
	private BroadcastReceiver adobePassReceiver;

	/**
	 * The flag is static and only read in onCreate, so it must be set before the screen is created
	 * to keep the production category.
	 */
	public static void enableProduction() {
		productionEnabled = true;
	}
	
	public static void enableDebugInfo() {
		debugInfoEnabled = true;
	}

    /**
     * Only read in onBackPressed, where true yields RESULT_OK instead of RESULT_CANCELED.
     */
    boolean resultInvalidated = false;
    /**
     * Assigned by downloadHomescreen. While it is non-null, onBackPressed does nothing, so Back
     * cannot leave the screen during a download.
     */
    ProgressDialog progressDialog = null;

    /**
     * Created with the activity, so it uses the main thread's looper. onPause clears everything
     * posted to it.
     */
    Handler handler = new Handler();

    /**
     * Created in onCreate and registered only between onResume and onPause.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // disable status bar (if present)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The XML must be inflated before any findPreference call below; otherwise every lookup
        // returns null.
        addPreferencesFromResource(R.xml.settings);
        
        Preference pref;

        // Development homescreen settings
        if (devEnabled) {
	        // Listener for Development homescreen URL selection
	        pref = findPreference("select_homescreen_url_devel");
	        // Most lookups are null-checked, so a key missing from the XML only skips its
	        // listener.
	        if(null != pref) {
	        	pref.setOnPreferenceChangeListener(new ServiceUrlChangeListener(this));
	        }
	        
	        // Create dynamic list for Development homescreen URLs
	        populateDevelUrlList();

	        // Listener for Development homescreen URL edit box
	        pref = findPreference("add_homescreen_url_devel");
	        if(null != pref) {
	        	pref.setOnPreferenceChangeListener(new StringPreferenceChangeListener(this));
	        }	    
	        
	        // Listener for Development homescreen ID edit box
	        pref = findPreference("add_homescreen_id_devel");
	        if(null != pref) {
	        	pref.setOnPreferenceChangeListener(new TitleChangeListener(this));
	        }
	        
	        // Create dynamic list for Development homescreen IDs
	        populateDevelIdList();

	        // Listener for Development homescreen ID selection
	        pref = findPreference("select_homescreen_id_devel");
	        if(null != pref) {
	        	pref.setOnPreferenceChangeListener(new NameChangeListener(this));
	        }

	        // Listener for Development sync button
	        pref = findPreference("refresh");
	        if(null != pref) {
	        	pref.setOnPreferenceClickListener(new SyncPreferenceClickListener(this));
	        	// Sets the summaries of refresh and open_in_browser to the active homescreen file
	        	// path.
	        	updateHomescreenSummaries();
	        }	    	    

	        // Listener for Development open in browser button
	        pref = findPreference("open_in_browser");
	        pref.setOnPreferenceClickListener(new OpenBrowserClickListener(this));
        } else {
	        // Remove Development category
	        pref = findPreference("homescreen_category_development");
	        if(null != pref) {
		        // Removing the category also hides its children. Later populateDevel* and
		        // updateHomescreenSummaries calls check for this category and then do nothing.
		        getPreferenceScreen().removePreference(pref);   	
	        }
        }
        
        if (productionEnabled) {
	        // Listener for Production homescreen name edit box
	        pref = findPreference("add_homescreen_id");
	        if(null != pref) {
	        	pref.setOnPreferenceChangeListener(new DefaultChangeListener(this));
	        }
	        
	        // Create dynamic list for Production homescreen IDs
	        populateProductionIdList();	    

	        // Listener for Production homescreen selection
	        pref = findPreference("select_homescreen_id");
	        if(null != pref) {
	        	pref.setOnPreferenceChangeListener(new UrlPreferenceChangeListener(this) );
	        }
        } else {
	        // Remove Production category
	        pref = findPreference("homescreen_category_production");
	        if(null != pref) {
	        	getPreferenceScreen().removePreference(pref);   	
	        }      
        }
	        
        // Listener for User Management button
        pref = findPreference("user_management");
        if(null != pref) {
        	pref.setOnPreferenceClickListener(new TitleLogClickListener(this));
        }
        
        // Listener for Launch Shop
        pref = findPreference("launch_shop");
        if(null != pref) {
        	pref.setOnPreferenceClickListener(new ActionClickListener(this));
        }
       
        // Listener for logout button
        pref = findPreference("logout");
        if(null != pref) {
        	pref.setOnPreferenceClickListener(new LoginOrLogoutClickListener(this));
        }
    
        
        // Listener for build info button
        pref = findPreference("show_build");  	
        if(null != pref) {
        	pref.setOnPreferenceClickListener(new ClearClickListener(this));
        }
        
        // set logout summary text, if needed
        updateLogoutPreference();
        // Runs after updateLogoutPreference, so for ADOBE_PASS the provider's login state
        // overrides the enabled state and summary that were just set.
        if (((MobileApplication) getApplication()).userState.authType ==
                AuthType.ADOBE_PASS) {
            updateAdobePassLogoutSummary();
        }
        
        // create listener for shared preferences changes
		preferenceChangeListener = new SharedPrefsChangeListener(this);
        
		// create listener for some integer values
		if (null != findPreference("development_category")) {
			// These four lookups are not null-checked, so the XML must define all four whenever
			// development_category exists. They are attached before the category may be removed
			// further down.
			CacheClearChangeListener cacheClearChangeListener = new CacheClearChangeListener(this);
			pref = findPreference("live_selector_rows");
			pref.setOnPreferenceChangeListener(cacheClearChangeListener);
			pref = findPreference("live_selector_columns");
			pref.setOnPreferenceChangeListener(cacheClearChangeListener);
			RangeZeroTenChangeListener rangeZeroTenChangeListener = new RangeZeroTenChangeListener(this);
			pref = findPreference("video_wall_margin");
			pref.setOnPreferenceChangeListener(rangeZeroTenChangeListener);
			RangeTwoSevenChangeListener rangeTwoSevenChangeListener = new RangeTwoSevenChangeListener(this);
			pref = findPreference("video_wall_mosaic_size");
			pref.setOnPreferenceChangeListener(rangeTwoSevenChangeListener);
		}

        // Below API 14 the checkbox is disabled, and its off-summary becomes the
        // api_level_required text formatted with "14".
        if (android.os.Build.VERSION.SDK_INT < 14) {
            CheckBoxPreference cbpref = (CheckBoxPreference)findPreference("auto_hide_navigation_bar");
            cbpref.setSummaryOff(String.format(getResources().getString(R.string.api_level_required), "14"));
            cbpref.setEnabled(false);
        }


        if (!devHidden) {
                // Listeners attached to this category's preferences above stay set but are no
                // longer reachable once it is removed.
                removePreferenceByKey("development_category");
        }
        
        // Decide which preferences to show, based on configuration...
        AuthType authType = ((MobileApplication) getApplication()).userState.authType;
        // ADOBE_PASS keeps the account category but drops user_management. OCTOSHAPE_PAYWALL and
        // NONE drop the whole category. Every other auth type keeps it unchanged here.
        if (authType == AuthType.ADOBE_PASS) {
        	removePreferenceFromCategory("user_management", "account_category");
        } else if (authType == AuthType.OCTOSHAPE_PAYWALL || authType == AuthType.NONE) {
            removePreferenceByKey("account_category");
        }

        if (!((MobileApplication) getApplication()).shopEnabled){
        	// Once launch_shop is removed, later setLaunchShopEnabled calls find nothing and skip
        	// it.
        	removePreferenceFromCategory("launch_shop", "account_category");
        }
        
        if (!userManagementEnabled) {  
        	removePreferenceFromCategory("user_management", "account_category");
        }
		
        if (!navBarHidingEnabled) {
        	removePreferenceFromCategory("auto_hide_navigation_bar", "player_category");
        }
	
        if (!((MobileApplication)getApplication()).useAkamaiPlayer) {
        	removePreferenceByKey("akamai_player_category");
        }
	}

   /**
    * Returns true only for an integer between min and max inclusive. For example, with 0..10, "5"
    * passes and "12" fails with a range toast. Non-numeric text, text with spaces and values
    * beyond int range fail with a "not a number" toast, since Integer.valueOf throws for them. A
    * null newValue throws from toString.
    */
   static boolean checkIntegerRange(Context context, Object newValue, int min, int max) {
    	try {
   		 	int value = Integer.valueOf(newValue.toString());
   		 	if (value < min || value > max) {
                Toast.makeText(context, newValue + ": valid range is: " +  min + " - " + max, Toast.LENGTH_SHORT).show();
				return false;
   		 	}
             return true;
   	    } catch (NumberFormatException e) {
               Toast.makeText(context, newValue + " not a number", Toast.LENGTH_SHORT).show();
               return false;
   	    }
    }

	/**
	 * Does nothing unless both the category and the preference are found. The cast assumes cat
	 * names a PreferenceCategory.
	 */
	private void removePreferenceFromCategory(String pref, String cat) {
		PreferenceCategory catPref = (PreferenceCategory) findPreference(cat);
		Preference pPref = findPreference(pref);
		if (catPref != null && pPref != null) {
			catPref.removePreference(pPref);
        }
	}
	
	/**
	 * Removes from the root screen's children, so key should name a top-level entry such as a
	 * category.
	 */
	private void removePreferenceByKey(String key) {
	    Preference pref = findPreference(key);
	    if (pref != null) {
                getPreferenceScreen().removePreference(pref);
	    }
	}

    /**
     * Whitespace-only input counts as non-empty, and null input throws instead of returning false.
     */
    static boolean isNonEmpty( String input ) {
    	return( input.length() > 0 );
	}
    
    // Helper methods...
    void showError(com.eldelin.fuugo.utils.Error error) {
        // The localized error's code and message are shown on two lines in the same non-cancelable
        // dialog as other messages.
        com.eldelin.fuugo.utils.Error localized = ErrorMapper.translate(this, error);
        showMessageDialog(localized.code + "\n" + localized.message);
    }

    /**
     * The application, which loads the homescreens and holds the one in use.
     */
    final MobileApplication getHomeScreenLoader() {
        return (MobileApplication) getApplication();
    }

    void openServiceUrlInBrowser() {
        String url = ((MobileApplication) getApplication()).userState.loginKey.baseUrl;
        String fullUrl = !url.startsWith("https://") && !url.startsWith("http://") ? "http://" + url : url;
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fullUrl)));
    }

    void addHomescreenId(String id) {
        // The duplicate check runs first, so an empty ID that is already stored shows the
        // already-added dialog instead of the error toast. A new non-empty ID is not stored here.
        // It is resolved by resolveCurrentHomescreen and downloaded with checkDup set to true.
        if (!HomescreenSettings.getAllIds(this).contains(id)) {
            if (isNonEmpty(id)) {
                HomescreenSettings.getActiveUrl(this);
                downloadHomescreen(resolveCurrentHomescreen(id), id, true);
            } else {
                Toast.makeText(this, getString(R.string.notification_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            showAlreadyAddedDialog();
        }
    }

    void launchShop() {
        Intent intent = new Intent(this, ShopActivity.class);
        // Without an account, both extras are still sent, as an empty string and an empty Vector,
        // so the shop screen always receives them.
        intent.putExtra("com.eldelin.fuugo.core.extras.id.public.key",
                ((MobileApplication) getApplication()).userState.hasAccount()
                ? ((MobileApplication) getApplication()).userState.session.getAndroidPublisherLicenseKey() : "");
        intent.putExtra("com.eldelin.fuugo.core.extras.id.product.data",
                ((MobileApplication) getApplication()).userState.hasAccount()
                ? ((MobileApplication) getApplication()).userState.session.getProductData2() : new Vector());
        startActivity(intent);
    }

    void addDevelHomescreenUrl(String url) {
        if (!HomescreenSettings.getAllUrls(this).contains(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            if (URLUtil.isValidUrl(url)) {
                // make sure the stored URL ends with a slash
                HomescreenSettings.addHomescreenUrl(this, url.lastIndexOf("/") < url.length() - 1 ? url + "/" : url);
                // Refilling the list shows the new URL right away.
                populateDevelUrlList();
                Toast.makeText(this, "URL added", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Invalid url!", Toast.LENGTH_SHORT).show();
            }
        } else {
            showAlreadyAddedDialog();
        }
    }

    void openUserManagement() {
        Intent intent;
        // Request code 23 is what onActivityResult matches to mark the logout entry as logged in
        // when this screen returns RESULT_OK.
        if (((MobileApplication) getApplication()).hasPushChannels()) {
            intent = new Intent(this, LoginChooserActivity.class);
        } else {
            intent = new Intent(this, NativeLoginActivity.class);
        }
        intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", ((MobileApplication) getApplication()).userState.loginKey);
        startActivityForResult(intent, 23);
    }

    void addDevelHomescreenId(String id) {
        // Unlike addHomescreenId, this stores the ID at once without a download, then refills both
        // the development and production ID lists so each shows it.
        if (!HomescreenSettings.getAllIds(this).contains(id)) {
            if (isNonEmpty(id)) {
                HomescreenSettings.addHomescreenId(this, id);
                populateDevelIdList();
                populateProductionIdList();
                Toast.makeText(this, "ID ADDED", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.notification_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            showAlreadyAddedDialog();
        }
    }

    void onLogoutClicked() {
        AuthType authType = ((MobileApplication) getApplication()).userState.authType;
        // ADOBE_PASS only refreshes the summary. Other auth types except PAYWALL and
        // OCTOSHAPE_PAYWALL log out and set restartOnDispose and refreshTracker on the
        // application. The two paywall types log out and rebuild the logout entry in place.
        if (authType == AuthType.ADOBE_PASS) {
            updateAdobePassLogoutSummary();
        } else if (authType != AuthType.PAYWALL && authType != AuthType.OCTOSHAPE_PAYWALL) {
            ((MobileApplication) getApplication()).userState.session.logout(this);
            CoreApplication application = (MobileApplication) getApplication();
            application.restartOnDispose = true;
            application.refreshTracker();
        } else {
            ((MobileApplication) getApplication()).userState.session.logout(this);
            updateLogoutPreference();
        }
    }

    void showBuildInfo() {
        // Lists the OS release and API level, the model, the screen class, density and pixel size,
        // and the configuration. If the package lookup fails, the UI version line is left out.
        StringBuilder info = new StringBuilder();
        info.append("Android version: ");
        info.append(Build.VERSION.RELEASE);
        info.append(" (API level " + Build.VERSION.SDK_INT + ")");
        info.append("\n");
        info.append("Model: ");
        info.append(Build.MODEL);
        info.append("\n");
        info.append("Screen: ");
        ScreenConfig screenInfo = ScreenConfig.getInstance();
        info.append(screenInfo.sizeClass);
        info.append("/");
        info.append(screenInfo.getDensityClass());
        Size screenSize = ScreenConfig.getScreenSize(this);
        info.append(" (" + screenSize.width + "x" + screenSize.height + ")");
        info.append("\n");
        info.append("Config: ");
        info.append(screenInfo.configuration);
        info.append("\n");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            info.append("UI version: ");
            info.append(packageInfo.versionName);
            info.append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The component list appears only when debugInfoEnabled is set and the application reports
        // at least one video front-end ID.
        if (debugInfoEnabled) {
            Vector<String> usedComponents = ((MobileApplication) getApplication()).getVideoFrontEndIds();
            if (!usedComponents.isEmpty()) {
                info.append("Fuugo uses:");
                info.append("\n");
                for (String component : usedComponents) {
                    info.append("\t");
                    info.append(component);
                    info.append("\n");
                }
            }
        }
        showMessageDialog(info.toString());
    }

    final void downloadHomescreen(String setId, String setTitle, boolean checkDup) {
    	
    	// The dialog is indeterminate and not cancelable. It is stored in progressDialog before
    	// loading starts, so onBackPressed ignores Back until something clears the field.
    	progressDialog = ProgressDialog.show(SettingsActivity.this, "", getResources().getString(R.string.please_wait), true, false);
 	  
		// setId serves both as the HomeScreen's ID and as the value handed to the callback,
		// alongside checkDup, the title and this HomeScreen. The third argument is the
		// homescreen_file string resource.
		HomeScreen temp = new HomeScreen(setId, setTitle, ((MobileApplication)getApplication()).getString(R.string.homescreen_file));
		HomeScreenLoader temp_loader = new HomeScreenLoader( new HomescreenParser(), new HomeScreenCallback(this, checkDup, setId, temp, setTitle));
		// The loader holds this single entry, which must be queued before loadAll runs.
		temp_loader.enqueue(temp);
		temp_loader.loadAll();
    }
    
    /**
     * Picks one of three results. If selectedId equals initialHomescreenId, it returns
     * initialHomescreenUrl. Otherwise, if the active URL equals initialHomescreenUrl, it returns
     * initialAppId, or initialHomescreenUrl when initialAppId is empty. Otherwise it returns the
     * active URL. For example, with an unrelated ID, the active URL at the initial URL and an
     * empty initialAppId, the result is initialHomescreenUrl.
     */
    final String resolveCurrentHomescreen(String selectedId) {
    	CoreApplication globalState = (MobileApplication)getApplication();
    	String url = HomescreenSettings.getActiveUrl(SettingsActivity.this);
    	
    	String finalUrl = selectedId;
    	if (selectedId.equals(globalState.initialHomescreenId)) {
    		finalUrl = globalState.initialHomescreenUrl;
    	}
    	else if (url.equals(globalState.initialHomescreenUrl))
    	{
    		finalUrl = globalState.initialAppId.isEmpty() ? globalState.initialHomescreenUrl : globalState.initialAppId;
    	} else {
    		finalUrl = url;
    	}
    	
    	return finalUrl;
    }
    
    
    final void populateProductionIdList() {
        Preference pref = findPreference("select_homescreen_id");
        if(null != pref) {
        	ListPreference listPref = (ListPreference)pref;
	    	// Labels and values are the same ID strings, in the order HomescreenSettings returns.
	    	// The active ID is then preselected.
	    	Vector<String> ids = HomescreenSettings.toVector(HomescreenSettings.getAllIds(this));
	    	final String[] entries = new String[ids.size()];
		    final String[] entryValues = new String[ids.size()];
		    
		    for(int i = 0; i < ids.size(); i++) {
		    	entryValues[i] = entries[i] = ids.get(i);
		    }
		    
		    listPref.setEntries(entries);
		    listPref.setEntryValues(entryValues);
		    
		    listPref.setValue(HomescreenSettings.getActiveId(this));
	    }
    }    	

	@Override
	public void onStart() {
		super.onStart();
		// Replaced on each start, so the field always holds the instance that this start may
		// register.
		adobePassReceiver = new LoginBroadcastReceiver(this);
		AuthType authType = ((MobileApplication) getApplication()).userState.authType;
		if (authType == AuthType.ADOBE_PASS) {
			registerReceiver(adobePassReceiver, new IntentFilter("fi.eldelin.adobepass.api.action.mvpd.login"));
		}
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // While paused, the screen receives no shared-preference change callbacks.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        
        // Passing null removes every pending callback and message on this handler, so none runs
        // after the pause.
        handler.removeCallbacksAndMessages(null);
		try {
			// Outside ADOBE_PASS the receiver was never registered. In that case
			// unregisterReceiver throws IllegalArgumentException, which is ignored here.
			unregisterReceiver(adobePassReceiver);
		} catch (IllegalArgumentException e) {
		}
    }

    final void showAlreadyAddedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        // Not cancelable, so only the OK button closes the dialog.
        builder.setMessage(getResources().getString(R.string.homescreen_already_added))
        .setCancelable(false)
        .setPositiveButton(getResources().getString(R.string.button_ok), new DismissDialogListener(this));

        builder.create().show();
    }
    
    final void showMessageDialog(String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        // Not cancelable, so only the OK button, with its DismissAlertListener, closes the dialog.
        builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton(getResources().getString(R.string.button_ok), new DismissAlertListener(this));

        builder.create().show();
    }
    
	@Override
    public void onBackPressed() {
		if (progressDialog == null)
	    {
	    	// The result Intent carries no extras; only the result code tells the caller whether
	    	// resultInvalidated was set.
	    	Intent data = new Intent();
		    if (resultInvalidated) {
		    	setResult(RESULT_OK, data);
		    } else {
		    	setResult(RESULT_CANCELED, data);
		    }
		    
		    finish();
	    }
    }
    
    final void populateDevelUrlList() {
    	// Runs only while the development category exists, and then assumes
    	// select_homescreen_url_devel is present. The URL equal to initialHomescreenUrl is
    	// labelled "(production)" while its value stays bare. For example, stored [A, B] with B
    	// initial gives labels [A, B (production)] and values [A, B].
    	if(null != findPreference("homescreen_category_development")) {
	        ListPreference listPref = (ListPreference)findPreference("select_homescreen_url_devel");
	    	Vector<String> ids = HomescreenSettings.toVector(HomescreenSettings.getAllUrls(this));
	    	final String[] entries = new String[ids.size()];
		    final String[] entryValues = new String[ids.size()];
		    
		    String initialUrl = ((MobileApplication)getApplication()).initialHomescreenUrl;
		    
		    for(int i = 0; i < ids.size(); i++) {
		    	String id = ids.get(i);
		    	
		    	if (id.equals(initialUrl)) {
		    		entries[i] = id + " (production)";
		    	} else {
		    		entries[i] = id;
		    	}
		    	
		    	entryValues[i] = id;
		    }
		    
		    listPref.setEntries(entries);
		    listPref.setEntryValues(entryValues);
		    
		    listPref.setValue(HomescreenSettings.getActiveUrl(this));
    	}
    }    	
    
    final void populateDevelIdList() {
    	// Same as the URL list, but for IDs, with the ID equal to initialHomescreenId marked
    	// "(production)" and the active ID preselected.
    	if(null != findPreference("homescreen_category_development")) {
	        ListPreference listPref = (ListPreference)findPreference("select_homescreen_id_devel");
	    	Vector<String> ids = HomescreenSettings.toVector(HomescreenSettings.getAllIds(this));
	    	final String[] entries = new String[ids.size()];
		    final String[] entryValues = new String[ids.size()];
		    
		    String initialId = ((MobileApplication)getApplication()).initialHomescreenId;
		    
		    for(int i = 0; i < ids.size(); i++) {
		    	String id = ids.get(i);
		    	
		    	if (id.equals(initialId)) {
		    		entries[i] = id + " (production)";
		    	} else {
		    		entries[i] = id;
		    	}

		    	entryValues[i] = id;
		    }
		    
		    listPref.setEntries(entries);
		    listPref.setEntryValues(entryValues);
		    
		    listPref.setValue(HomescreenSettings.getActiveId(this));
    	}
    }    	
    
	final void updateHomescreenSummaries() {
    	// Both summaries get the same path. The lookups are not null-checked, so both keys must
    	// exist while the development category does.
    	if (null != findPreference("homescreen_category_development")) {
	        Preference pref = findPreference("refresh");
	        pref.setSummary(getHomescreenFilePath());
	        
	        pref = findPreference("open_in_browser");
	        pref.setSummary(getHomescreenFilePath());
    	}
    }
    
    final String getHomescreenFilePath() {
    	return HomescreenSettings.getActiveUrl(this) + HomescreenSettings.getActiveId(this) + File.separator + "homescreen.xml";
    }
    
	/**
	 * Without an account, the logout entry is removed. With one, launch_shop is disabled first and
	 * re-enabled only when the session is authenticated. A token without authentication hands a
	 * LoginCallback to updateUser2. When logged out, the title becomes the login text, except for
	 * OCTOSHAPE_PAYWALL, and the summary is cleared.
	 */
	final void updateLogoutPreference() {
		Preference pref = findPreference("logout");
		if (null == pref)
			return;

		if (((MobileApplication) getApplication()).userState.hasAccount()) {
		    boolean loggedIn = ((MobileApplication) getApplication()).userState.session.hasAuthToken();
		    
    		// paywall: the button is only usable while logged in
		    if (((MobileApplication) getApplication()).userState.authType == AuthType.OCTOSHAPE_PAYWALL) {
		    	pref.setEnabled(loggedIn);
		    }
	
		    setLaunchShopEnabled(false);
	
		    if (loggedIn) {
	            pref.setTitle(getString(R.string.settings_logout));
	        	
        		if (((MobileApplication) getApplication()).userState.session.isAuthenticated()) {
            		setLoggedInSummary(pref);
	                setLaunchShopEnabled(true);
        		} else if (((MobileApplication) getApplication()).userState.session.hasAuthToken()) {
        			((MobileApplication) getApplication()).updateUser2(new LoginCallback(this, pref));
        		}
	        	
		    } else {
	            if (((MobileApplication) getApplication()).userState.authType 
	            		!= AuthType.OCTOSHAPE_PAYWALL) {
	            	pref.setTitle(getString(R.string.settings_login));
		        } 
		        pref.setSummary("");
		    }
	    } else {
	    	getPreferenceScreen().removePreference(pref);
	    }
	}
    
   	/**
   	 * Does nothing when launch_shop was removed in onCreate.
   	 */
   	private void setLaunchShopEnabled(boolean enable) {
        Preference pref = findPreference("launch_shop");
        if(null != pref) {
        	pref.setEnabled(enable);
        }
    }

	/**
	 * The enabled state follows the provider. When logged out, the entry is only disabled and any
	 * earlier summary is kept.
	 */
	final void updateAdobePassLogoutSummary() {
		Preference p = findPreference("logout");
		if (null != p) {
			boolean loggedIn = ((MobileApplication) getApplication()).adobePassProvider.isAuthenticated();
			p.setEnabled(loggedIn);
			if (loggedIn) {
				String message = String.format(getString(R.string.logged_in_as_text), ((MobileApplication) getApplication()).adobePassProvider.getUserName());
				p.setSummary(message);
			}
		}
	}
    
    /**
     * Formats the logged_in_as_text resource with the session's username.
     */
    final void setLoggedInSummary(Preference p) {
		String message = String.format(getString(R.string.logged_in_as_text), ((MobileApplication) getApplication()).userState.session.getUsername());
    	p.setSummary(message);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 30 is ignored. For 23 with RESULT_OK, the entry is switched to logout and
    	// the shop enabled without re-checking the session. Other codes and results change
    	// nothing.
    	if(requestCode == 30) {
    		/* nothing to do */
    	} else if(requestCode == 23) {
    		if (resultCode == RESULT_OK) {
	    		Preference pref = findPreference("logout");
	    		if(null != pref) {
		            pref.setTitle(getString(R.string.settings_logout));
		            setLoggedInSummary(pref);
	    		}
	    		
	            setLaunchShopEnabled(true);
    		}
    	}
    	
    }//onActivityResult
   
}

/* EOF */
