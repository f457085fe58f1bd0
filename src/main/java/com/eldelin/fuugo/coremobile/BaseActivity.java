/*
 * Base Android activity that every phone and tablet screen builds on. It sets up the window, crash
 * reporting, system broadcast receivers and push registration when created. It also shows the
 * shared dialogs and toasts, launches the other screens and routes their results back through
 * request codes, and sends protected content through the access check that matches the user's auth
 * type. Most of its work goes through the MobileApplication returned by get(), which holds the
 * user state, the authorizer and the homescreen data. The started flag, set in onStart and cleared
 * in onStop, controls which UI calls may show anything, and receivers registered in onStart are
 * unregistered in onPause. Empty protected hooks let subclasses react to readiness, login,
 * playback retry and authorization results.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.authorization.AuthorizationRequest;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.NativeLoginActivity;
import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.core.account.LoginKey;
import com.eldelin.fuugo.core.account.SimplePushMessage;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.core.ui.CustomTypefaceSpan;
import com.eldelin.fuugo.core.ui.FontSupport;
import com.eldelin.fuugo.core.ui.FontTextView;
import com.eldelin.fuugo.core.ui.dialog.DialogBuilder;
import com.eldelin.fuugo.core.ui.dialog.ErrorDialog;
import com.eldelin.fuugo.core.ui.dialog.InputDialog;
import com.eldelin.fuugo.core.ui.dialog.InputDialogBuilder;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;
import com.eldelin.fuugo.core.ui.layout.LayoutHelper;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.ErrorMapper;
import com.eldelin.fuugo.core.utils.GcmRegisterTask;
import com.eldelin.fuugo.core.utils.GcmRegistration;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.guide.MiniEpgDialog;
import com.eldelin.fuugo.coremobile.ui.host.ContentLookup;
import com.eldelin.fuugo.coremobile.ui.host.HostCallbacks;
import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.utils.CompletionListener;
import com.eldelin.fuugo.utils.CrashReporter;
import com.eldelin.fuugo.utils.Error;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;

/**
 * Core Activity that provides plumbing for all Mobile/Tablet Activities.
 */
public class BaseActivity extends ActionBarActivity
        implements HostCallbacks, ContentLookup {

  static boolean debugEnabled = true;
  /**
   * Created in onCreate by initialiseSystemMonitor and registered there for two error actions.
   * onStart registers it again with a wider filter, and onPause unregisters it.
   */
  private BroadcastReceiver errorReceiver;
  Boolean pendingFlag;

  /**
   * Only the most recent dialog from showProgressDialog is kept here, because each call overwrites
   * the field. onReady dismisses whatever this field points to.
   */
  private ProgressDialog progressDialog = null;
  /**
   * True from onStart until onStop. Most dialog and toast helpers, onReady's legacy hooks and
   * onPostAuthorization check it and do nothing while it is false.
   */
  boolean started = false;
  /**
   * Returned from onCreateOptionsMenu. It stays false unless a subclass sets it, and in that case
   * the framework does not display the inflated menu.
   */
  boolean optionsMenuVisible = false;
  /**
   * Holds SubscriptionService requests started during authorization. On pause, cancelPendingTasks
   * calls onComplete on each one and then empties the list.
   */
  Vector<CompletionListener> pendingTasks = new Vector<CompletionListener>();

  /**
   * Time in milliseconds of the previous back press in double-press mode. It starts at 0, so the
   * first press always falls outside the 2000 ms window and only shows the toast.
   */
  private long lastBackPressTime = 0;
  /**
   * Created and registered in onStart only when the auth type is ADOBE_PASS. It is unregistered in
   * onPause under the same condition.
   */
  private BroadcastReceiver adobePassReceiver = null;
  /**
   * Assigned by registerNavigateReceiver. onPause unregisters it only when the auth type is
   * ADOBE_PASS, and a null value is skipped there.
   */
  BroadcastReceiver navigateReceiver = null;
  /**
   * Callback saved by authorizeContent for ADOBE_PASS content. authorizeWithAdobePass later passes
   * it to the authorizer together with the built request.
   */
  StatusListener pendingCallback = null;

  /**
   * Opens the store page for a package through the market URI scheme. Any exception, such as
   * having no activity that handles that scheme, is swallowed, so the call may quietly do nothing.
   */
  static void openMarketPage( final BaseActivity activity, final String packageName ) {
    try {
      activity.startActivity( new Intent( Intent.ACTION_VIEW ).setData( Uri.parse( "market://details?id=" + packageName ) ) );
    }
    catch ( Exception e ) {
    }
  }

  /**
   * Checks the entered PIN against the item with the application's tokenStrategy. A match hands
   * the item to the onMediaItemLoaded hook, and a mismatch shows the invalid-PIN toast, which
   * appears only while the activity is started.
   */
  static void verifyAgePin( final BaseActivity activity, final String pin, final Content item ) {
    if ( activity.get().tokenStrategy.checkPin( item, pin ) ) {
      activity.onMediaItemLoaded( item );
    }
    else {
      activity.showToastRes( R.string.content_age_pin_invalid );
    }
  }

  // Only looks up the application; no further work is done here.
  static void touchApplication( final BaseActivity activity ) {
    activity.getApplication();
  }

  /**
   * Runs only when the Adobe Pass provider reports an authenticated user and getCurrentItem
   * returns an item. Since the base getCurrentItem returns null, only subclasses that override it
   * reach the authorize call.
   */
  static void authorizeWithAdobePass( final BaseActivity activity ) {
    if ( activity.get().adobePassProvider.isAuthenticated() ) {
      final Content item = activity.getCurrentItem();
      if ( item != null ) {
        final String resourceId = item.getMetadata( MetadataKey.ADOBE_PASS_RESOURCE_ID );
        // keeps the value of the last auth parameter
        String value = "";
        for ( NameValuePair pair : activity.get().getAuthParams() ) {
          value = pair.getValue();
        }
        // The request pairs the item's resource id metadata with the last auth parameter value, or
        // with an empty string when getAuthParams yields no pairs.
        final AuthorizationRequest request = new AuthorizationRequest( resourceId, value );
        activity.get().authorizer.authorize( request, activity.pendingCallback );
      }
    }
  }

  /**
   * Listens for the navigate action broadcast. Each call replaces the field with a new receiver,
   * and onPause unregisters the current one only for ADOBE_PASS users.
   */
  static void registerNavigateReceiver( final BaseActivity activity ) {
    activity.navigateReceiver = new NavigateReceiver( activity );
    activity.registerReceiver( activity.navigateReceiver, new IntentFilter( "fi.eldelin.adobepass.api.action.navigate.to" ) );
  }

  /**
   * Builds a cancelable dialog with login and cancel buttons. AuthorizationRequiredDialogListener
   * gets both the activity and the dialog, so it can act on whichever button is pressed.
   */
  static void showAuthorizationRequiredDialog( final BaseActivity activity ) {
    final DialogBuilder builder = new DialogBuilder();
    builder.title = activity.getString( R.string.authorization_required_title );
    builder.message = activity.getString( R.string.authorization_required_msg );
    builder.cancelable = true;
    builder.positiveText = activity.getString( R.string.settings_login );
    builder.negativeText = activity.getString( R.string.button_cancel );
    builder.style = 1;

    final SimpleDialog dialog = builder.build();
    dialog.setListener( new AuthorizationRequiredDialogListener( activity, dialog ) );
    dialog.show( activity.getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
  }

  // Only looks up the application; no further work is done here.
  static void touchApplicationLater( final BaseActivity activity ) {
    activity.getApplication();
  }

  /**
   * Delegates to the private showMiniEpg, which adds the mini EPG dialog only if one with its tag
   * is not already present.
   */
  static void openMiniEpg( final BaseActivity activity ) {
    activity.showMiniEpg();
  }

  /**
   * Casts the Application to MobileApplication, so the app must be declared with that class or
   * this cast throws. Almost every method reaches shared state through this accessor.
   */
  private MobileApplication get() {
    return (MobileApplication) getApplication();
  }

  @Override
  public void onCreate( final Bundle savedInstanceState ) {
    // Before the window is touched, onCreate starts the content engine if needed, installs the
    // crash handler and registers the system monitor receiver, then requests fullscreen and starts
    // push registration.
    new StringBuilder( "onCreate() - " ).append( this );
    super.onCreate( savedInstanceState );

    setupIfNecessary();

    initialiseCrashReporting();
    initialiseSystemMonitor();

    // Adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN together hides the status bar
    // even if a theme or an earlier call forced it visible.
    getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
    getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );

    // The action bar is hidden when LayoutHelper says this layout does not show one. The null
    // check covers themes that provide no support action bar.
    if ( !LayoutHelper.showsActionBar( this ) && getSupportActionBar() != null ) {
      getSupportActionBar().hide();
    }

    beginRegisteringForPushNotifications();
    pendingFlag = null;
  }

  /**
   * When the application is not yet ready for video, a blocking progress dialog is shown and the
   * content engine is started. onReady later dismisses that dialog.
   */
  protected void setupIfNecessary() {
    if ( !get().isReadyForVideo() ) {
      new StringBuilder( "setupIfNecessary() - WARNING - MobileApplication IS NOT READY: " ).append( this );
      showProgressDialog( R.string.loading, R.string.please_wait );
      get().startContentEngine();
    }
  }

  @Override
  public final boolean isAppReady() {
    return get().isReadyForVideo();
  }


  /**
   * Dismisses the current progress dialog if there is one. The deprecated start and ready hooks
   * run only while the activity is started, so a readiness signal that arrives when stopped does
   * not call them.
   */
  protected void onReady() {
    new StringBuilder( "onReady() - " ).append( this );

    if ( progressDialog != null ) {
      progressDialog.dismiss();
    }

    if ( started ) {
      onLegacyStartHook();
      onLegacyReadyHook();
    }
  }

  protected void onContentSourceFailedToStart( final Error error ) {
    new StringBuilder( "onContentSourceFailedToStart() - " ).append( this );
  }

  protected void onSetupHook() {
  }

  protected void onResumeHook() {
  }

  protected void onVideoFrontEndFailedToStart( final Error error ) {
    new StringBuilder( "onVideoFrontEndFailedToStart() - " ).append( this );
  }

  protected void onStartHook() {
  }

  protected void onLoadFailedHook( final Error error ) {
  }

  protected void onStopHook() {
  }

  protected void onPlayerHook() {
  }

  protected void onDataHook() {
  }

  protected void onFatalErrorHook( final Error error ) {
  }

  @Deprecated
  protected void onLegacyStartHook() {
  }

  @Deprecated
  protected void onLegacyReadyHook() {
  }

  protected void onNetworkRestored() {
  }

  /**
   * Subclasses may override this to handle a lost connection differently. By default it shows the
   * shared network error dialog.
   */
  protected void showNoInternetError() {
    showNetworkErrorDialog();
  }

  /**
   * Uses a 32-bit RGBA surface with dithering once the window is attached, which smooths gradients
   * compared with lower pixel formats.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    final Window window = getWindow();
    window.setFormat( PixelFormat.RGBA_8888 );
    window.addFlags( WindowManager.LayoutParams.FLAG_DITHER );
  }

  @Override
  public void onStart() {
    new StringBuilder( "onStart() - " ).append( this );
    // started is set before super.onStart, so anything that the framework start triggers can
    // already show dialogs and toasts.
    started = true;

    super.onStart();

    // One filter collects connectivity, screen, battery, video front end and setup actions. The
    // Adobe Pass actions are added only for ADOBE_PASS users, so other users' receiver never sees
    // them.
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );

    // Screen on/off events
    intentFilter.addAction( Intent.ACTION_SCREEN_OFF );
    intentFilter.addAction( Intent.ACTION_SCREEN_ON );

    intentFilter.addAction( Intent.ACTION_BATTERY_LOW );
    intentFilter.addAction( "com.eldelin.fuugo.core.app.event.video.frontends.started" );
    intentFilter.addAction( "com.eldelin.fuugo.core.app.error.video.frontend.failed.to.start" );

    // Setup events
    intentFilter.addAction( "com.eldelin.fuugo.core.app.event.setup.user.not.registered" );
    intentFilter.addAction( "com.eldelin.fuugo.core.app.error.setup.user.authentication.failed" );
    intentFilter.addAction( "com.eldelin.fuugo.core.app.event.setup.user.authenticated" );
    intentFilter.addAction( "com.eldelin.fuugo.core.app.event.ready" );
    intentFilter.addAction( "com.eldelin.fuugo.core.app.event.trial.check.required" );
    intentFilter.addAction( "com.eldelin.fuugo.core.app.event.authorization.update.required" );

    // Adobe Pass events
    if ( get().userState.authType == AuthType.ADOBE_PASS ) {
      intentFilter.addAction( "fi.eldelin.adobepass.api.error.setup.failed.to.identify.requestor" );
      intentFilter.addAction( "fi.eldelin.adobepass.api.event.startup.completed" );
      intentFilter.addAction( "fi.eldelin.adobepass.api.event.select.mvpd" );
      intentFilter.addAction( "fi.eldelin.adobepass.api.event.authn.completed" );
    }

    // Registering errorReceiver again adds this filter to the ones from onCreate. The matching
    // unregister happens in onPause, not in onStop.
    registerReceiver( errorReceiver, intentFilter );

    if ( get().userState.authType == AuthType.ADOBE_PASS ) {
      // A separate receiver handles the Adobe Pass authentication-required action and gets its own
      // single-action filter.
      adobePassReceiver = new AuthenticationRequiredReceiver( this );
      registerReceiver( adobePassReceiver, new IntentFilter( "fi.eldelin.adobepass.api.event.authn.required" ) );
    }
  }

  @Override
  public void onStop() {
    new StringBuilder( "onStop() - " ).append( this );
    super.onStop();
    // started is cleared after super.onStop, which blocks later dialog and toast calls until the
    // next onStart.
    started = false;
  }

  @Override
  public void onResume() {
    new StringBuilder( "onResume() - " ).append( this );
    // Social providers are attached here and released in onPause. Play Services availability is
    // checked only for users who have a user token.
    super.onResume();

    get().attachSocialProviders( this );

    if ( get().hasUserToken() ) {
      GcmRegistration.checkPlayServices( this );
    }

    get().refreshSocialProviders();
  }

  @Override
  public void onPause() {
    new StringBuilder( "onPause() - " ).append( this );
    super.onPause();
    // Pending subscription requests are completed before the receivers are removed, so no request
    // outlives the visible state of this activity.
    cancelPendingTasks();

    if ( get().userState.authType == AuthType.ADOBE_PASS ) {
      unregisterReceiverSafely( adobePassReceiver );
      unregisterReceiverSafely( navigateReceiver );
    }
    // Android's unregisterReceiver removes every filter held by errorReceiver, including the two
    // added in onCreate. onStart registers only its own filter again.
    unregisterReceiverSafely( errorReceiver );

    get().releaseSocialProviders();
  }

  /**
   * Calls onComplete on each queued task and then empties the list, so a second call finds nothing
   * to do.
   */
  final protected void cancelPendingTasks() {
    if ( pendingTasks.size() > 0 ) {
      for ( CompletionListener task : pendingTasks ) {
        task.onComplete();
      }
      pendingTasks.clear();
    }
  }

  @Override
  public void onDestroy() {
    new StringBuilder( "onDestroy() - " ).append( this );
    super.onDestroy();
  }

  /**
   * Looks up the string resource and shows it in a message-only dialog under the shared simple
   * dialog tag. It does nothing while the activity is stopped.
   */
  final protected void showMessageDialog( int message ) {
    if ( started ) {
      DialogBuilder builder = new DialogBuilder();
      builder.message = getResources().getString( message );
      builder.style = 1;
      builder.build().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
    }
  }

  final void showTitledMessageDialog( String title, String message ) {
    if ( started ) {
      DialogBuilder builder = new DialogBuilder();
      builder.title = title;
      builder.message = message;
      builder.style = 1; //ok button
      builder.build().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
    }
  }

  /**
   * Shows a list of errors in one ErrorDialog under the error dialog tag, and only while the
   * activity is started.
   */
  @Override
  final public void showErrorsDialog( String title, String message, Vector<Error> errors ) {
    if ( started ) {
      ErrorDialog.forErrors( title, message, errors ).show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.error.dialog" );
    }
  }

  /**
   * Shows a single error under the same error dialog tag as showErrorsDialog, and only while the
   * activity is started.
   */
  final protected void showErrorDialog( Error error ) {
    if ( started ) {
      ErrorDialog.forError( error ).show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.error.dialog" );
    }
  }

  /**
   * The application's progressLevel picks how the app exits. Level 0 saves at once by showing a
   * progress dialog and calling refreshTracker. Level 1 asks for confirmation in an exit dialog.
   * Any other level needs two presses within 2000 ms: a press at 10000 ms with the last press at 0
   * gives 2000 > 10000, which is false, so it shows the toast and stores 10000. A press at 11500
   * then gives 12000 > 11500 and saves.
   */
  protected final void handleBackPress() {
    final int level = get().progressLevel;

    if ( level == 0 ) {
      showProgressDialog( R.string.saving, R.string.please_wait );
      get().refreshTracker();
    }
    else {
      if ( level == 1 ) {
        final DialogBuilder builder = new DialogBuilder();
        builder.title = getString( R.string.messages_exit );
        builder.message = getString( R.string.messages_doyouwanttoexit );
        builder.cancelable = true;
        builder.iconRes = Drawables.icon_back;

        final SimpleDialog dialog = builder.build();
        dialog.setListener( new ExitDialogListener( BaseActivity.this, dialog ) );
        dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.exit" );
      }
      else {
        if ( lastBackPressTime + 2000 > System.currentTimeMillis() ) {
          showProgressDialog( R.string.saving, R.string.please_wait );
          get().refreshTracker();
        }
        else {
          showToastRes( R.string.double_back_to_exit );
        }
        lastBackPressTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * Unlike the other error dialogs, this one does not check started. The message is the force_exit
   * format string filled with the translated message, and the dialog keeps the translated code and
   * details but the original error's data. It cannot be cancelled, so the user must go through
   * FatalErrorDialogListener.
   */
  final protected void showFatalErrorDialog( final Error error ) {
    if ( getSupportFragmentManager().findFragmentByTag( "com.eldelin.fuugo.core.tag.fatal.error.dialog" ) == null ) { //do not show repeatedly
      final Error translated = ErrorMapper.translate( this, error );
      final String message = String.format( getResources().getString( R.string.force_exit ), translated.message );
      final ErrorDialog dialog = ErrorDialog.forError( new Error( translated.code, message, translated.details, error.data ) );
      dialog.setCancelable( false );
      dialog.listener = new FatalErrorDialogListener( this, dialog );
      dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.fatal.error.dialog" );
    }
  }

  /**
   * The duplicate check uses the shared simple dialog tag, so any other dialog shown with that tag
   * also stops this one from appearing. Its settings and exit buttons are handled by
   * NetworkErrorDialogListener, and the dialog cannot be cancelled.
   */
  final protected void showNetworkErrorDialog() {
    if ( started ) {
      if ( getSupportFragmentManager().findFragmentByTag( "com.eldelin.fuugo.core.tag.simple.dialog" ) == null ) { //do not show repeatedly
        final DialogBuilder builder = new DialogBuilder();
        builder.title = getString( R.string.network_error );
        builder.message = getString( R.string.no_internet_connection );
        builder.cancelable = true;
        builder.positiveText = getString( R.string.button_settings );
        builder.negativeText = getString( R.string.messages_exit );
        builder.style = 1;

        final SimpleDialog dialog = builder.build();
        dialog.setCancelable( false );
        dialog.setListener( new NetworkErrorDialogListener( this, dialog ) );
        dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
      }
    }
  }

  final protected void showMessageDialogRes( int id ) {
    showMessageText( getResources().getString( id  ) );
  }

  /**
   * Unlike showMessageDialog, this does not check started, and it attaches MessageDialogListener
   * so the activity hears when the dialog is dismissed.
   */
  final protected void showMessageText( String message ) {
    final DialogBuilder builder = new DialogBuilder();
    builder.message = message;

    SimpleDialog dialog = builder.build();
    dialog.setListener( new MessageDialogListener( BaseActivity.this, dialog ) );

    dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
  }

  /**
   * At most one mini EPG is shown at a time, because a fragment with the EPG tag already present
   * blocks a second one.
   */
  private void showMiniEpg() {
    if ( getSupportFragmentManager().findFragmentByTag( "com.eldelin.fuugo.core.tag.epg.mini" ) == null ) {
      MiniEpgDialog.newInstance().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.mini" );
    }
  }

  @Deprecated
  protected void onDataAddressChanged( final DataAddress address ) {
  }

  /**
   * With the shop enabled, the given title and message are shown with a Next button,
   * and request is handed to SubscriptionOfferListener. Otherwise the content access type decides
   * which dialog appears.
   */
  private void showSubscriptionDialog( final DataAddress request, String title, String message ) {
    if ( get().shopEnabled ) {
      final String next = getResources().getString( R.string.button_next );
      final String cancel = getResources().getString( R.string.button_cancel );

      final DialogBuilder builder = new DialogBuilder();
      builder.title = title;
      builder.message = message;
      builder.cancelable = true;
      builder.style = 1;
      builder.positiveText = next;
      builder.negativeText = cancel;

      final SimpleDialog dialog = builder.build();
      dialog.setListener( new SubscriptionOfferListener( BaseActivity.this, dialog, request ) );

      dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
    }
    else {
      // Without the shop, the user's auth type picks the path. The title and message passed in are
      // used only by the shop branch above.
      new StringBuilder( "showSubscriptionRequiredDialog() - " ).append( request );
      final AuthType type = get().userState.authType;
      new StringBuilder( "... content access: " ).append( type );

      // For LOGINWALL and PAYWALL, the application's hasError flag chooses between a fixed
      // invalid-subscription dialog with a SubscribeDialogListener and the anonymous subscription
      // dialog.
      if ( type == AuthType.LOGINWALL || type == AuthType.PAYWALL ) {
        if ( get().hasError ) {
          title = getResources().getString( R.string.invalid_subscription );
          message = getResources().getString( R.string.how_to_subscribe_identified );
          final String next = getResources().getString( R.string.button_next );
          final String cancel = getResources().getString( R.string.button_cancel );

          final DialogBuilder builder = new DialogBuilder();
          builder.title = title;
          builder.message = message;
          builder.cancelable = true;
          builder.positiveText = next;
          builder.negativeText = cancel;

          final SimpleDialog dialog = builder.build();
          dialog.setListener( new SubscribeDialogListener( BaseActivity.this, dialog ) );

          dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
        }
        else {
          showAnonymousSubscriptionDialog();
        }
      }
      else if ( type == AuthType.OCTOSHAPE_PAYWALL ) {
        // For the Octoshape paywall, the user is sent to the login screen for the item's paywall
        // URL instead of being shown a dialog.
        showOctoshapePaywall( request );
      }
      else if ( type == AuthType.ADOBE_PASS ) {
        showAnonymousSubscriptionDialog();
      }
      else {
        // Any other auth type, such as an unlisted one, only produces this toast.
        showToastText( "Error: Subscriptions not supported!" );
      }
    }
  }

  /**
   * Unregisters a BroadcastReceiver, ignoring receivers that are not registered.
   *
   * @param receiver BroadcastReceiver
   */
  private void unregisterReceiverSafely( BroadcastReceiver receiver ) {
    // The null check covers receivers that were never created. Android throws
    // IllegalArgumentException for a receiver that is not registered, and that case is swallowed,
    // so repeated pauses are harmless.
    if ( receiver != null ) {
      new StringBuilder( "unregisterBroadcastReceiver() - " ).append( receiver );
      try {
        unregisterReceiver( receiver );
      }
      catch ( IllegalArgumentException e ) {
      }
    }
  }

  /**
   * Shows fixed invalid-subscription text with no listener. It does not check started before
   * showing.
   */
  final protected void showAnonymousSubscriptionDialog() {
    final String title = getResources().getString( R.string.invalid_subscription );
    final String message = getResources().getString( R.string.how_to_subscribe_anonymous );

    final DialogBuilder builder = new DialogBuilder();
    builder.title = title;
    builder.message = message;
    builder.build().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
  }

  /**
   * A push message stored for the item takes precedence over the default trial-ended text. The
   * push path goes through showTitledMessageDialog, which needs started, while the fallback dialog
   * does not check it.
   */
  final protected void showTrialOrMessageDialog( final DataAddress address ) {
    final Content item = findMediaItem( address );

    if ( get().pushNotifier.hasMessage( item ) ) {
      final SimplePushMessage message = get().pushNotifier.getMessage( item );
      new StringBuilder( "... csm message available: " ).append( message );
      showTitledMessageDialog( message.title, message.text );
    }
    else {
      final String title = getResources().getString( R.string.trial_period_has_ended );
      final String message = getResources().getString( R.string.please_subscribe );

      final DialogBuilder builder = new DialogBuilder();
      builder.title = title;
      builder.message = message;
      builder.build().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
    }
  }

  final protected void showAgeReverifyDialog() {
    showAgeVerificationDialog( R.string.content_age_limited, R.string.content_age_reverify );
  }

  final protected void showAgePinDialog() {
    showAgeVerificationDialog( R.string.content_age_pin_title, R.string.content_age_verify );
  }

  /**
   * The message resource is a format string that receives the age verification URL, so it must
   * contain one string placeholder. Style 0 is used for both the reverify and the PIN prompts.
   */
  private void showAgeVerificationDialog( final int title, final int message ) {
    final String format = getString( message );
    final DialogBuilder builder = new DialogBuilder();
    builder.title = getString( title );
    builder.message = String.format( format, getString( R.string.age_verification_url ) );
    builder.style = 0;
    builder.build().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
  }

  /**
   * The toast is centred and long. Nothing is shown while the activity is stopped.
   */
  @Override
  final public void showToastText( String message ) {
    if ( started ) {
      final Toast toast = Toast.makeText( this, message, Toast.LENGTH_LONG );
      toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0 );
      toast.show();
    }
  }

  final protected void showToastRes( int message ) {
    if ( started ) {
      final Toast toast = Toast.makeText( this, message, Toast.LENGTH_LONG );
      toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0 );
      toast.show();
    }
  }

  /**
   * The dialog cannot be dismissed by back or by touching outside it, so only code such as onReady
   * can close it. Each call creates a new dialog and overwrites the field.
   */
  final protected void showProgressDialog( final int title, final int message ) {
    final String titleText = getResources().getString( title );
    final String messageText = getResources().getString( message );
    if ( Build.VERSION.SDK_INT >= 11 ) {
      progressDialog = new ProgressDialog( this, 2 ); // 2 = holo dark theme
    }
    else {
      progressDialog = new ProgressDialog( this );
    }
    progressDialog.setTitle( titleText );
    progressDialog.setMessage( messageText );
    progressDialog.setCancelable( false );
    progressDialog.setCanceledOnTouchOutside( false );
    progressDialog.show();
  }

  @Override
  public boolean onCreateOptionsMenu( final Menu menu ) {
    // Always inflates the homescreen menu and customises its items, but the return value decides
    // whether the framework actually shows the menu.
    getMenuInflater().inflate( MenuIds.menu_homescreen, menu );
    setupMenuItems( menu );
    return optionsMenuVisible;
  }

  /**
   * The program guide item gets a clickable text view as its action view, so a tap goes to
   * ProgramGuideClickListener rather than to onOptionsItemSelected. The media route item is hidden
   * when casting is disabled.
   */
  protected void setupMenuItems( final Menu menu ) {
    final MenuItem programGuide = menu.findItem( ViewIds.action_program_guide );
    if ( programGuide != null ) {
      final FontTextView textView = (FontTextView) getLayoutInflater().inflate( LayoutIds.ab_actionview_text, null );
      textView.setText( programGuide.getTitle() );
      textView.setClickable( true );
      textView.setBackgroundResource( Drawables.selector_button_action_bar );
      textView.setOnClickListener( new ProgramGuideClickListener( BaseActivity.this ) );
      programGuide.setActionView( textView );
    }

    if ( !MobileApplication.isCastEnabled() ) {
      final MenuItem mediaRoute = menu.findItem( ViewIds.media_route_menu_item );
      if ( mediaRoute != null ) mediaRoute.setVisible( false );
    }
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    // Settings and program guide selections are consumed here and return true. Other ids fall
    // through to the superclass.
    int id = item.getItemId();
    if ( id == ViewIds.action_settings ) {
      openSettings();
    }
    else if ( id == ViewIds.action_program_guide ) {
      showMiniEpg();
    }
    else {
      return super.onOptionsItemSelected( item );
    }
    return true;
  }

  @Override
  public final void openSettings() {
    // Request code 26 is checked in onActivityResult, where a RESULT_OK reloads the homescreen
    // data through loadData.
    final Intent intent = new Intent( BaseActivity.this, PlayerRouter.getSettingsActivityClass() );
    startActivityForResult( intent, 26 );
  }

  @Override
  public void onSettingsClosed() {

  }

  /**
   * A dialog shown with this tag was cancelled.
   */
  public void onDialogCancelled( final String tag ) {
  }

  public final void launchPlayer( PlayerConfig config, DataAddress address ) {
    Intent intent;

    // A playerType of 2, or any tablet, opens PlayerActivity2 by class name. Type 3 opens
    // PlayerActivity3 with the is.home extra set to false. Every other value uses the
    // PlayerActivity2 class. Request code 21 lets onActivityResult call onPlayerClosed when the
    // player returns RESULT_OK.
    if ( get().playerType == 2 || MobileApplication.isTablet( this ) ) {
      intent = new Intent().setClassName( this, "com.eldelin.fuugo.coremobile.PlayerActivity2" );
    }
    else if ( get().playerType == 3 ) {
      intent = new Intent().setClassName( this, "com.eldelin.fuugo.coremobile.PlayerActivity3" );
      intent.putExtra( "com.eldelin.fuugo.coremobile.is.home", false );
    }
    else {
      intent = new Intent( this, PlayerActivity2.class );
    }

    intent.putExtra( "com.eldelin.fuugo.core.extras.id.player.config", config );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.data.address", address );

    startActivityForResult( intent, 21 );
  }

  public final void launchMovie( final DataAddress address, final String label ) {
    final Intent intent = new Intent( this, MovieActivity.class );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.data.address", address );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.header.text", label );
    // With CLEAR_TOP, an existing MovieActivity in the task is brought forward and the screens
    // above it are removed. Request code -1 means no result comes back.
    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    startActivityIfNeeded( intent, -1 ); //do not launch if it's in the front already...
  }

  public final void launchEpisodicPicker( final DataAddress address, final String label ) {
    final Intent intent = new Intent( this, EpisodicPickerActivity.class );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.data.address", address );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.header.text", label );
    startActivityIfNeeded( intent, -1 ); //do not launch if it's in the front already...
  }

  final protected void launchContentPicker( final DataAddress address ) {
    final Intent intent = new Intent( this, ContentPickerActivity.class );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.data.address", address );
    startActivityIfNeeded( intent, -1 ); //do not launch if it's in the front already...
  }

  final protected void launchApplicationActivity( final Content item ) {
    new StringBuilder( "launchApplicationActivity() - " ).append( item );

    final String data = item.getMetadata( MetadataKey.LINK );
    final String[] apps = data.split( "id=", 2 );

    if ( apps.length > 1 ) {
      new StringBuilder( "... launching: " ).append( apps[1] );
      final Intent intent = getPackageManager().getLaunchIntentForPackage( apps[1] );
      if ( intent != null ) {
        intent.setAction( Intent.ACTION_MAIN );
        intent.addCategory( Intent.CATEGORY_LAUNCHER );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( intent );
      }
      else {
        try {
          startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + apps[1] ) ) );
        }
        catch ( ActivityNotFoundException ex ) {
          // With no handler for the market scheme, the raw LINK value is opened as a plain view
          // intent instead.
          startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( data ) ) );
        }
      }
    }
  }

  /**
   * Shows the item's LINK metadata in the in-app web view. NEW_TASK starts it in its own task.
   */
  final protected void openWebPage( final Content item ) {
    final Intent browserIntent = new Intent( this, SimpleWebViewActivity.class );
    browserIntent.putExtra( "url", item.getMetadata( MetadataKey.LINK ) );
    browserIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    startActivity( browserIntent );
  }

  @Override
  public final void openUrl( final String uri ) {
    final Intent browserIntent = new Intent( this, SimpleWebViewActivity.class );
    browserIntent.putExtra( "url", uri );
    browserIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    startActivity( browserIntent );
  }

  /**
   * The session id travels as an extra. When request 20 comes back with RESULT_OK carrying that
   * extra, onActivityResult looks up the provider by that key and calls onAuthSuccess.
   */
  final protected void launchAuthActivity( AuthSession session ) {
    final Intent intent = new Intent( this, AuthActivity.class );
    intent.putExtra( "com.eldelin.fuugo.core.authactivity.some_id", session.getId() );
    startActivityForResult( intent, 20 );
  }

  final protected void launchLogin() {
    final Intent intent;
    // The login chooser is used when the application has push channels, otherwise native login.
    // Both use request code 23, and both are handed the current login key.
    if ( get().hasPushChannels() ) {
      intent = new Intent( BaseActivity.this, LoginChooserActivity.class );
    }
    else {
      intent = new Intent( BaseActivity.this, NativeLoginActivity.class );
    }
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.login.key", get().userState.loginKey );

    startActivityForResult( intent, 23 );
  }

  /**
   * Does nothing when no item is found for the address and toasts when the paywall URL is empty.
   * Otherwise it opens native login with a key built from the URL and sends the address as a
   * roundtrip extra, so a successful result 23 calls onPlaybackRetry with it.
   */
  private void showOctoshapePaywall( final DataAddress request ) {
    final Content item = findMediaItem( request );
    if ( item != null ) {
      final String url = item.getMetadata( MetadataKey.OCTOSHAPE_PAYWALL_URL );
      if ( !url.isEmpty() ) {
        final LoginKey key = get().userState.createLoginKey( this, url );

        final Intent intent = new Intent( BaseActivity.this, NativeLoginActivity.class );
        intent.putExtra( "com.eldelin.fuugo.core.extras.id.login.key", key );
        intent.putExtra( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip", request );

        startActivityForResult( intent, 23 );
      }
      else {
        showToastText( "Error: invalid paywall url!" );
      }
    }
  }

  final protected void launchShop(final DataAddress address) {
    final Intent intent = new Intent( this, ShopActivity.class );
    // Without an account, the shop gets an empty public key and an empty product list instead of
    // session data. A roundtrip address returned with RESULT_OK under request 24 leads to
    // onPlaybackRetry.
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.public.key", get().userState.hasAccount() ? get().userState.session.getAndroidPublisherLicenseKey() : "" );
    final Content item = findMediaItem( address );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.product.data", get().userState.hasAccount() ? get().userState.session.getProductDataFor2( item ) : new Vector() );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip", address );

    startActivityForResult( intent, 24 );
  }

  final protected void launchProduct( final DataAddress address ) {
    Intent intent;
    intent = new Intent( this, ProductActivity.class );
    intent.putExtra( "com.eldelin.fuugo.core.extras.id.data.address", address );

    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    startActivityIfNeeded( intent, -1 ); //do not launch if it's in the front already...
  }

  @Override
  protected void onActivityResult( final int requestCode, final int resultCode, Intent intent ) {
    // The request codes used here are 20 for auth, 21 for the player, 22 for retry, 23 for login,
    // 24 for the shop and 26 for settings. Any other code falls to the final branch.
    if ( requestCode == 20 ) {
      if ( resultCode == RESULT_OK ) {
        // On success, the returned session key is used to fetch the social provider before
        // onAuthSuccess runs. Any result other than OK or CANCELED is ignored.
        if ( intent.hasExtra( "com.eldelin.fuugo.core.authactivity.some_id" ) ) {
          Bundle extras = intent.getExtras();
          String key = extras.getString( "com.eldelin.fuugo.core.authactivity.some_id" );

          get().getSocialProvider( key );

          onAuthSuccess();
        }
      }
      else if ( resultCode == RESULT_CANCELED ) {
        onAuthCancelled();
      }
    }
    else if ( requestCode == 21 ) {
      if ( resultCode == RESULT_OK ) {
        onPlayerClosed();
      }
    }
    else if ( requestCode == 22 ) {
      if ( resultCode == RESULT_OK ) {
        // On a retry result with RESULT_OK, a roundtrip address means retry playback and its
        // absence means the retry was dropped. Any non-OK result goes to handleLoginError.
        if ( intent.hasExtra( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" ) ) {
          Bundle extras = intent.getExtras();
          DataAddress address = extras.getParcelable( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" );
          onPlaybackRetry( address );
        }
        else {
          onRetryCancelled();
        }
      }
      else {
        handleLoginError( intent );
      }
    }
    else if ( requestCode == 23 ) {
      if ( resultCode == RESULT_OK ) {
        if ( intent.hasExtra( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" ) ) {
          Bundle extras = intent.getExtras();
          DataAddress address = extras.getParcelable( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" );
          onPlaybackRetry( address );
        }
        else {
          onLoginCompleted();
        }
      }
      else {
        // The login error is posted to the main looper so that LoginErrorTask runs after
        // onActivityResult returns. onLoginFailed is called in every non-OK case, whether or not
        // an error came back.
        if ( intent != null && intent.hasExtra( "com.eldelin.fuugo.core.LoginActivity.error.login" ) ) {
          final Error e = (Error) intent.getExtras().getParcelable( "com.eldelin.fuugo.core.LoginActivity.error.login" );
          new Handler().post( new LoginErrorTask( this, e ) );
        }
        onLoginFailed();
      }
    }
    else if ( requestCode == 24 ) {
      if ( resultCode == RESULT_OK ) {
        if ( intent.hasExtra( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" ) ) {
          Bundle extras = intent.getExtras();
          DataAddress address = extras.getParcelable( "com.eldelin.fuugo.core.extras.id.data.address.roundtrip" );
          onPlaybackRetry( address );
        }
      }
    }
    else if ( requestCode == 26 ) {
      if ( resultCode == RESULT_OK ) {
        // Settings returned RESULT_OK, so the homescreen data is fetched and loaded again.
        loadData();
      }
    }
    else if ( requestCode != 27 && requestCode == 290 && resultCode == RESULT_CANCELED ) {
      getApplication();
    }
  }

  protected void onAuthSuccess() {
  }

  protected void onAuthCancelled() {
  }

  protected void onPlayerClosed() {
  }

  /**
   * By default, dropping a retry returns the user to the homescreen by reloading it.
   */
  protected void onRetryCancelled() {
    get().loadHomescreen();
  }

  /**
   * A null intent does nothing. An intent carrying a login error posts LoginErrorTask with it, and
   * any other intent posts RetryFailedTask. Both run on a later main-thread turn.
   */
  protected void handleLoginError( final Intent intent ) {
    if ( intent != null ) {
      if ( intent.hasExtra( "com.eldelin.fuugo.core.LoginActivity.error.login" ) ) {
        final Error e = (Error) intent.getExtras().getParcelable( "com.eldelin.fuugo.core.LoginActivity.error.login" );
        new Handler().post( new LoginErrorTask( this, e ) );
      }
      else {
        new Handler().post( new RetryFailedTask( this ) );
      }
    }
  }

  protected void onPlaybackRetry( final DataAddress request ) {
    new StringBuilder( "notifyPlaybackIsReadyForRetry() - " ).append( findMediaItem( request ) );
  }

  protected void onLoginCompleted() {
  }

  protected void onLoginFailed() {
  }


  /**
   * getHomescreenItems is called first, so a LoaderException stops the flow before loadHomescreen
   * runs. The failure dialog appears only while the activity is started.
   */
  final protected void loadData() {
    try {
      get().getHomescreenItems();
      get().loadHomescreen();
    }
    catch ( final LoaderException e ) {
      final String message = getResources().getString( R.string.failed_to_load_data );
      if ( started ) {
        final DialogBuilder builder = new DialogBuilder();
        builder.message = message;
        builder.style = 1;
        builder.build().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
      }
      e.printStackTrace();
    }
  }

  @Override
  public void removeFragment( String tag ) {
    final Fragment fragment = getSupportFragmentManager().findFragmentByTag( tag );
    //... fragment may not be there
    if ( fragment != null ) {
      // The fragment is hidden and removed in one transaction, so it disappears in a single step
      // when the transaction commits.
      final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.hide( fragment );
      transaction.remove( fragment );
      transaction.commit();
    }
  }

  @Deprecated
  final protected Page findGroup( final DataAddress address ) {
    // Returns the first page whose id equals the address's pageId. It returns null when no page
    // matches or when loading the homescreen throws.
    final int group = address.pageId;
    Page result = null;
    try {
      for ( Page page : get().getHomescreenItems() ) {
        if ( page.getId() == group ) {
          result = page;
          break;
        }
      }

      if ( result == null ) {
        for ( Page page : get().getHomescreenItems() ) {
          new StringBuilder( "... " ).append( page );
        }
      }
    }
    catch ( LoaderException e ) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  @Deprecated
  final protected Section findPage( final DataAddress address ) {
    // Finds the page by pageId and then the section whose id equals sectionId. Returns null when
    // either is missing or when loading fails.
    final int page = address.pageId;
    final String section = address.sectionId;
    try {
      Vector<Page> pages = get().getHomescreenItems();
      for ( Page p : pages ) {
        if ( p.getId() == page ) {
          for ( Section s : p.sections ) {
            if ( s.getId().equals( section ) ) {
              return s;
            }
          }
        }
      }
      new StringBuilder( "findSection() - WARNING - unable to find Section: " ).append( address );
      return null;
    }
    catch ( LoaderException e ) {
      new StringBuilder( "findSection() - ERROR - no such Page: " ).append( address );
      e.printStackTrace();
    }
    return null;
  }

  @Deprecated
  final protected Content findMediaItem( final DataAddress address ) {
    // A non-zero contentId marks a playlist. For example, contentId 0 with itemId 5 returns item 5
    // of the section. contentId 3 with itemId 5 and episodeId 2 expects item 5 to be a
    // ContentGroup and returns its child whose position is 2, or null when none matches.
    final boolean isPlaylist = address.contentId.intValue() != 0;
    Content result = null;

    if ( !isPlaylist ) {
      result = findPage( address ).getItem( address.itemId.intValue() );
      if ( result == null ) {
        new StringBuilder( "findSection() - WARNING - unable to find MediaItem: " ).append( address );
      }
    }
    else {
      final Content group = findPage( address ).getItem( address.itemId.intValue() );
      if ( group instanceof ContentGroup ) {
        for ( Content it : ( (ContentGroup) group ).getItems() ) {
          if ( it.getPosition() == address.getEpisodeId() ) {
            return it;
          }
        }
      }
      new StringBuilder( "findMediaItem() - WARNING - unable to find episode: " ).append( address );
    }
    return result;
  }

  @Override final public Content findMediaItemById( final int id ) {
    // Scans pages and sections in order and returns the first item with the id. Returns null when
    // nothing matches or when loading throws.
    try {
      for ( Page page : get().getHomescreenItems() ) {
        for ( Section section : page.sections ) {
          final Content result = section.getItem( id );
          if ( result != null ) return result;
        }
      }
      return null;
    }
    catch ( LoaderException e ) {
      return null;
    }
  }

  @Deprecated
  protected void checkDataAddress() {
    // Subclasses call this to require a DataAddress extra. It throws IllegalArgumentException when
    // the extra is absent.
    final DataAddress address = getIntent().getExtras().getParcelable( "com.eldelin.fuugo.core.extras.id.data.address" );
    if ( address == null ) {
      throw new IllegalArgumentException( "Missing mandatory Intent parameter. You must specify where to find content using DataAddress" );
    }
  }

  /** Hide Android's virtual navigation bar if the user has turned this setting on **/
  @TargetApi( Build.VERSION_CODES.ICE_CREAM_SANDWICH ) // Api level 14
  protected final void hideNavigationBarIfNeeded() {
    // Only API 14 and later can hide the navigation bar. The preference defaults to false, so the
    // bar stays visible until the user enables the setting.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
      final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences( this );
      if ( p.getBoolean( "auto_hide_navigation_bar", false ) ) {
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
      }
    }
  }

  protected final void savePreference( final String key, final String value ) {
    // getPreferences(0) is the activity's private preference file, keyed by its class name, so
    // each subclass has its own values. commit writes synchronously.
    final SharedPreferences.Editor preferences = getPreferences( 0 ).edit();
    preferences.putString( key, value );
    preferences.commit();
  }

  protected final String loadPreference( final String key ) {
    // Reads from the same per-activity file as savePreference. A missing key gives an empty
    // string.
    return getPreferences( 0 ).getString( key, "" );
  }

  @Override public void onShareHook() {
  }

  protected final void shareText( final String title, final String message ) {
    final Intent txtIntent = new Intent( android.content.Intent.ACTION_SEND );
    txtIntent.setType( "text/plain" );
    txtIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, title );
    txtIntent.putExtra( android.content.Intent.EXTRA_TEXT, message );
    final String content = getResources().getString( R.string.share_via );
    // A chooser is always shown, even when one app handles plain text, and its title comes from
    // the share_via string.
    startActivity( Intent.createChooser( txtIntent, content ) );
  }

  protected final void shareTwitter( final String subject, final String text ) {
    final String packageName = "com.twitter.android";
    final String packagePrefix = "com.twitter";
    final String appName = "Twitter";
    shareViaPackage( subject, text, packagePrefix, packageName, appName );
  }

  protected final void shareFacebook( final String subject, final String text ) {
    final String packageName = "com.facebook.katana";
    final String packagePrefix = "com.facebook";
    final String appName = "Facebook";
    shareViaPackage( subject, text, packagePrefix, packageName, appName );
  }

  /**
   * Builds a plain text send intent and asks the package manager for every activity that can
   * handle it. The first activity whose class name contains the given prefix is targeted directly,
   * so the chooser is skipped.
   */
  private void shareViaPackage( final String subject, final String text, final String prefix, final String packageName, final String tag ) {
    final Intent intent = new Intent( android.content.Intent.ACTION_SEND );
    intent.setType( "text/plain" );
    intent.putExtra( android.content.Intent.EXTRA_SUBJECT, subject );
    intent.putExtra( android.content.Intent.EXTRA_TEXT, text );
    final PackageManager manager = getPackageManager();
    final List<ResolveInfo> list = manager.queryIntentActivities( intent, 0 );

    ComponentName name = null;
    for ( final ResolveInfo info : list ) {
      new StringBuilder( "... " ).append( info.activityInfo.name );
      if ( info.activityInfo.name.contains( prefix ) ) {
        final ActivityInfo activity = info.activityInfo;
        new StringBuilder( "... match: " ).append( activity.name );
        name = new ComponentName( activity.applicationInfo.packageName, activity.name );
        break;
      }
    }

    // found one?
    if ( name != null ) {
      // The intent is pinned to the matched component and started in a new task.
      intent.addCategory( Intent.CATEGORY_LAUNCHER );
      intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
      intent.setComponent( name );
      startActivity( intent );
    }
    else {
      // When no handler matches, the dialog names the app through the verify_installation format
      // string. MissingPackageDialogListener receives the package name so it can act on it.
      String message = getResources().getString( R.string.verify_installation );
      message = String.format( message, tag );

      final DialogBuilder builder = new DialogBuilder();
      builder.title = getResources().getString( R.string.missing_package );
      builder.message = message;
      builder.cancelable = true;

      final SimpleDialog dialog = builder.build();
      dialog.setListener( new MissingPackageDialogListener( BaseActivity.this, dialog, packageName ) );

      dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
    }
  }

  protected final void setActionBarTitle( final String title ) {
    final ActionBar actionBar = getSupportActionBar();
    final String font = getString( R.string.font_primary );
    // When a primary font is configured and supported, the whole title is wrapped in one typeface
    // span. For "Home", the span covers 0 to 4. Otherwise the plain title is set.
    if ( !font.isEmpty() && FontSupport.isAvailable() ) {
      final SpannableString ss = new SpannableString( title );
      final CustomTypefaceSpan tf = new CustomTypefaceSpan( this, font );
      ss.setSpan( tf, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
      actionBar.setTitle( ss );
    }
    else {
      actionBar.setTitle( title );
    }
  }

  /**
   * Open the Twitter application with a specified user, or the web page when the app is missing.
   *
   * @param id the numeric id of the user.
   */
  protected final void openTwitterUser( final long id ) {
    // getPackageInfo throws if the Twitter app is missing. That exception is caught, and the
    // user's web page is opened instead of the app deep link.
    Intent intent;
    try {
      getPackageManager().getPackageInfo( "com.twitter.android", 0 );
      intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "twitter://user?user_id=" + id ) );
      intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    }
    catch ( final Exception e ) {
      intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://twitter.com/" + id ) );
    }
    startActivity( intent );
  }

  @Override
  final public AuthSession findPaymentAccount( final String key ) {
    return get().getSocialProvider( key );
  }

  /**
   * On LoaderException, callers receive an empty Vector instead of an exception.
   */
  @Override final public Vector<Page> getCategories() {
    Vector<Page> list;
    try {
      list = get().getHomescreenItems();
    }
    catch ( LoaderException e ) {
      e.printStackTrace();
      list = new Vector<Page>();
    }
    return list;
  }

  /**
   * A null item reports ERROR right away. Unprotected content goes straight to the authorizer.
   * Protected content is routed by auth type, with anything not listed treated as a login wall.
   * For ADOBE_PASS, only the callback is stored here.
   */
  final public void authorizeContent( final Content item, final StatusListener callback ) {
    if ( item != null ) {
      if ( item.isProtected() ) {
        final AuthType type = get().userState.authType;

        if ( type == AuthType.PAYWALL ) {
          authorizeAgainstPayWall( item, callback );
        }
        else if ( type == AuthType.OCTOSHAPE_PAYWALL ) {
          authorizeAgainstOctoshapePayWall( item, callback );
        }
        else if ( type == AuthType.ADOBE_PASS ){
          pendingCallback = callback;
          getApplication();
        }
        else {
          authorizeAgainstLoginWall( item, callback );
        }
      }
      else {
        get().authorizer.authorize( item, callback );
      }
    }
    else {
      callback.onStatus( AccessStatus.ERROR );
    }
  }

  /**
   * A SubscriptionService verification runs only when the session has an auth token and is
   * authenticated. The service is queued in pendingTasks so onPause can complete it. Without a
   * token the user is sent to login.
   */
  private void authorizeAgainstPayWall( final Content item, final StatusListener callback ) {
    new StringBuilder( "authorizeAgainstPayWall() - " ).append( item );
    final MobileApplication application = get();
    if ( application.userState.session.hasAuthToken() ) {
      if ( application.userState.session.isAuthenticated() ) {
        final String url = SubscriptionService.buildAuthUrl( application.userState, application.getAuthParams() );
        final SubscriptionService service = new SubscriptionService();
        pendingTasks.add( service );
        service.verifyUser( application, application.userState, url, new PaywallAuthorizationCallback( this, service, item, callback ) );
      }
    }
    else {
      launchLogin();
    }
  }

  /**
   * An authenticated session goes straight to the authorizer. With a token but no authentication,
   * the user is verified against the item's paywall URL and its login key is remembered. Without a
   * token, the paywall login screen opens.
   */
  private void authorizeAgainstOctoshapePayWall( final Content item, final StatusListener callback ) {
    new StringBuilder( "authorizeAgainstOctoshapePayWall() - " ).append( item );
    final CoreApplication application = get();
    if ( application.userState.session.hasAuthToken() ) {
      if ( application.userState.session.isAuthenticated() ) {
        application.authorizer.authorize( item, callback );
      }
      else {
        final String url = item.getMetadata( MetadataKey.OCTOSHAPE_PAYWALL_URL );
        if ( !url.isEmpty() ) {
          final LoginKey key = get().userState.createLoginKey( application, url );
          final CoreApplication loginApplication = get();
          final OctoshapeAuthenticationCallback listener = new OctoshapeAuthenticationCallback( this, item, callback );
          new StringBuilder( "authenticateUser() - " ).append( key );
          final String loginUrl = SubscriptionService.buildAuthUrlWithKey( loginApplication.userState, key, loginApplication.getAuthParams() );
          final SubscriptionService service = new SubscriptionService();
          service.verifyUser( loginApplication, loginApplication.userState, loginUrl, listener );
          service.rememberLoginKey( loginApplication.userState, key );
        }
        else {
          showToastText( "Error: invalid paywall url!" );
        }
      }
    }
    else {
      // The address comes from createDefaultAddress with the item's position, so subclasses decide
      // where the paywall roundtrip returns.
      showOctoshapePaywall( createDefaultAddress( item.getPosition() ) );
    }
  }

  private void authorizeAgainstLoginWall( final Content item, final StatusListener callback ) {
    new StringBuilder( "authorizeAgainstLoginWall() - " ).append( item );
    get().authorizer.authorize( item, callback );
  }

  /**
   * Returns null by default. Subclasses can override it to map a position to an address.
   */
  protected DataAddress createDefaultAddress( int position ) {
    DataAddress address = null;
    return address;
  }

  /**
   * Returns null by default, which keeps authorizeWithAdobePass from doing anything until a
   * subclass supplies the current item.
   */
  protected Content getCurrentItem() {
    return null;
  }

  final public void onPostAuthorization( AccessStatus status, DataAddress address ) {
    new StringBuilder( "onPostAuthorization() - " ).append( status );

    // Every status is ignored while the activity is stopped. SUBSCRIPTION_REQUIRED does nothing
    // for ADOBE_PASS users, and for others it shows either the item's push message or the default
    // invalid-subscription text.
    if ( started ) {
      if ( status == AccessStatus.SUBSCRIPTION_REQUIRED ) {
        final Content item = findMediaItem( address );
        if ( get().userState.authType != AuthType.ADOBE_PASS ) {
          if ( get().pushNotifier.hasMessage( item ) ) {
            final SimplePushMessage message = get().pushNotifier.getMessage( item );
            new StringBuilder( "... csm message available: " ).append( message );
            showSubscriptionDialog( address, message.title, message.text );
          }
          else {
            String title = getResources().getString( R.string.invalid_subscription );
            String message = getResources().getString( R.string.how_to_subscribe_identified );
            showSubscriptionDialog( address, title, message );
          }
        }
      }
      else if ( status == AccessStatus.INVALID_USER ) {
        // An invalid user is verified again against a URL built for the session from the item's
        // paywall URL. The service is queued so onPause can complete it.
        Content item = findMediaItem( address );
        final String url = item.getMetadata( MetadataKey.OCTOSHAPE_PAYWALL_URL );
        String authUrl = SubscriptionService.buildAuthUrlForSession( this, get().userState, url, get().getAuthParams() );
        SubscriptionService service = new SubscriptionService();
        pendingTasks.add( service );

        service.verifyUser( this, get().userState, authUrl, new UserVerificationCallback( this, service, address ) );
      }
      else if ( status == AccessStatus.TRIAL_PERIOD_HAS_EXPIRED ) {
        showTrialOrMessageDialog( address );
      }
      else if ( status == AccessStatus.AGE_VERIFICATION_REQUIRED ) {
        // The PIN field is masked and the dialog cannot be cancelled. AgePinListener receives the
        // dialog and the item for the entered PIN.
        final Content item = findMediaItem( address );

        final InputDialogBuilder builder = new InputDialogBuilder();
        builder.title = getString( R.string.content_age_pin_title );
        builder.message = getString( R.string.content_age_pin_message );
        builder.cancelable = true;
        builder.style = 0;
        builder.masked = true;

        final InputDialog dialog = InputDialog.newInstance( builder );
        dialog.setListener( new AgePinListener( this, dialog, item ) );
        dialog.setCancelable( false );
        dialog.show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.input.dialog" );
      }
      else if ( status == AccessStatus.AGE_VERIFICATION_BLOCKED ) {
        // A blocked PIN shows a message with no way to cancel it.
        final DialogBuilder builder = new DialogBuilder();
        builder.title = getString( R.string.content_age_pin_invalid_limit );
        builder.message = getString( R.string.content_age_pin_invalid_cooling_period );
        builder.cancelable = false;
        builder.style = 0;
        builder.build().show( getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog" );
      }
      else if ( status == AccessStatus.AGE_VERIFICATION_RESTRICTED ) {
        showAgeReverifyDialog();
      }
      else if ( status == AccessStatus.AGE_VERIFICATION_UNKNOWN_AGE ) {
        showAgePinDialog();
      }
    }
  }

  protected final void startAnalytics() {
    // Activity start and stop reports go to Google Analytics only after the application has
    // loaded, so calls made earlier report nothing.
    if ( get().loaded ) {
      new StringBuilder( "startReporting() - " ).append( this );
      final GoogleAnalytics analytics = GoogleAnalytics.getInstance( this );
      analytics.reportActivityStart( this );
    }
  }

  protected final void stopAnalytics() {
    if ( get().loaded ) {
      new StringBuilder( "stopReporting() - " ).append( this );
      final GoogleAnalytics analytics = GoogleAnalytics.getInstance( this );
      analytics.reportActivityStop( this );
    }
  }

  /**
   * Sent only once the application has loaded and for a non-null video. The event label is the
   * video's title.
   */
  protected final void trackVideoPlay( final MediaItem video ) {
    if ( get().loaded ) {
      if ( video != null ) {
        new StringBuilder( "trackVideoPlay() - " ).append( video );
        get().getAppTracker().send( new HitBuilders.EventBuilder()
            .setCategory( getString( R.string.app_tracker_category_videos ) )
            .setAction( getString( R.string.app_tracker_action_play ) )
            .setLabel( video.getMetadata().getTitle() )
            .build() );
      }
    }
  }

  protected void onMediaItemLoaded( final Content item ) {
  }

  /**
   * The original default handler is stored only once, so a later activity does not save the
   * reporter itself as the fallback. Each call installs the reporter and points its context at
   * this activity.
   */
  private void initialiseCrashReporting() {
    CrashReporter crashReporter = CrashReporter.getInstance();
    if ( crashReporter.enabled ) {
      if ( crashReporter.defaultHandler == null ) {
        crashReporter.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      }

      Thread.setDefaultUncaughtExceptionHandler( crashReporter );
      crashReporter.context = this;
    }
  }

  private void initialiseSystemMonitor() {
    new StringBuilder( "initSystemMonitor() - " ).append( this );
    // The first two error actions are registered one filter at a time on the same receiver, and
    // onStart later adds its own filter to it.
    errorReceiver = new SystemMonitorReceiver( this );

    registerReceiver( errorReceiver, new IntentFilter( "com.eldelin.fuugo.core.app.error.contentsource.failed.to.start" ) );
    registerReceiver( errorReceiver, new IntentFilter( "com.eldelin.fuugo.core.app.error.failed.to.load.homescreen" ) );
  }

  private void beginRegisteringForPushNotifications() {
    // Registration runs only for users who have a user token and Play Services. A stored
    // registration id is reused only when the saved appVersion equals the current version, and an
    // empty id starts GcmRegisterTask.
    if ( get().hasUserToken() ) {
      GcmRegistration registration = new GcmRegistration();
      String token = get().userToken;
      LoginKey key = get().userState.loginKey;
      registration.token = token;
      registration.context = this;
      registration.loginKey = key;
      if ( GcmRegistration.checkPlayServices( this ) ) {
        registration.gcm = GoogleCloudMessaging.getInstance( this );
        final Context applicationContext = getApplicationContext();
        final SharedPreferences preferences = applicationContext.getSharedPreferences( "gcm_prefs", 0 );
        String registrationId = preferences.getString( "registration_id", "" );
        if ( registrationId.isEmpty() ) {
          registrationId = "";
        }
        else if ( preferences.getInt( "appVersion", Integer.MIN_VALUE ) != GcmRegistration.getAppVersion( applicationContext ) ) {
          // stored id belongs to another app version
          registrationId = "";
        }
        registration.registrationId = registrationId;
        if ( registration.registrationId.isEmpty() ) {
          new GcmRegisterTask( registration ).execute( null, null, null );
        }
      }
    }
  }

  @Override public boolean onKeyDown( final int keyCode, final KeyEvent event ) {
    // Returning true consumes the menu key before the superclass sees it. All other keys go to the
    // normal handling.
    if ( keyCode == KeyEvent.KEYCODE_MENU ) { // deny menu show/hide
      return true;
    }
    return super.onKeyDown( keyCode, event );
  }
}
