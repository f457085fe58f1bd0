package com.eldelin.fuugo.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelin.fuugo.core.account.LoginKey;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.core.ui.dialog.DialogBuilder;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.PostQuery;

/**
 * Generic activity for native logins. Activity itself defines most generic UI components.
 * 
 * Expected input:
 * <table>
 *   <tr><th>Name</th><th>Type</th><th>Mandatory</th><th>Description</th></tr>
 *   <tr><td>com.eldelin.fuugo.core.extras.id.login.key</td><td>{@link LoginKey}</td><td>Yes</td>
 *   <td>Initialized and filled container, contains all the login info the activity needs to work properly.</td></tr>
 * </table> 
 */
public class NativeLoginActivity extends FragmentActivity {

    /**
     * Null until onCreate reads it from the intent. onLoginClick and LoginResponseHandler use its
     * loginPath and pass it to buildSessionUrl.
     */
    protected LoginKey loginKey = null;
    Button loginButton;
    /**
     * Set by LoginCallback only when the session request succeeds. It is sent as session_id with
     * the credentials.
     */
    String sessionId;
    private EditText usernameField;
    private EditText passwordField;
    View loadingWheel;
    TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StringBuilder sb = new StringBuilder();
        sb.append("onCreate() - ");
        sb.append(this);

        // The login key is mandatory, so creation fails before any layout is set or request made.
        if((LoginKey)getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key") == null) {
            throw new IllegalArgumentException("Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.login.key");
        }

        setContentView(LayoutIds.activity_native_login);
        loginButton = (Button)findViewById(ViewIds.native_login_loginButton);
        // Stays disabled until LoginCallback receives a session id, so no login can be sent
        // without session_id.
        loginButton.setEnabled(false);
        usernameField = (EditText)findViewById(ViewIds.native_login_username);
        passwordField = (EditText)findViewById(ViewIds.native_login_password);
        loadingWheel = findViewById(ViewIds.loading_wheel);
        errorText = (TextView)findViewById(ViewIds.native_login_error);
        // Hides the keyboard when focus moves onto the login button.
        loginButton.setOnFocusChangeListener(new LoginFocusListener(this));

        // Start authorization: a call will be made for dynamic session url.
        loginKey = (LoginKey)getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key");
        // Runs asynchronously. LoginCallback either enables the login button or finishes the
        // activity with an error.
        new SubscriptionService().requestSession(loginKey, new LoginCallback(this));
    }

    /**
     * Utility function to hide current view focus, e.g. keyboard when clicking the help
     * or "login" button.
     */
    final void hideKeyboard() {
        View view = getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hardware back key listener that cancels user login process.
     */
    @Override
    public void onBackPressed() {
        // A cancel carries no error extra, which tells a user cancel apart from a fatal error sent
        // through showErrorAndFinish.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Utility function to return to parent activity when unrecoverable login error happens.
     * Note that individual non-fatal errors are shown simply on login activity and user has
     * chance to recover from them.
     */
    protected final void showErrorAndFinish(final String appName, final String errorClass,
            final String friendlyMsg) {
        
        Intent intent = new Intent();
        intent.putExtra("com.eldelin.fuugo.core.LoginActivity.error.login",
                new Error(appName, errorClass, friendlyMsg, 3009));
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Convenience function to check from a running login service, if this login activity is still
     * responsive or if it's better to abort / not make calls to it. 
     * @return False, if login activity is being shut down, otherwise true.   
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected final boolean isActive() {
        boolean isActive = false; 
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices can check only
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isActive = !this.isFinishing() && !this.isDestroyed();
        } else {
            isActive = !this.isFinishing();
        }
        
        return isActive;
    }

    /**
     * Click listener for "login" button. Collect correct parameters and make the actual queu to backend.  
     */
    public void onLoginClick(View view) {
        
        hideKeyboard();
        // LoginResponseHandler hides the wheel again on every outcome. Any previous error text is
        // cleared here.
        loadingWheel.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        //Credential query is made to a dynamic URL that is provided by the login key.   
        PostQuery query = new PostQuery(loginKey.loginPath);
        query.addParam("username", usernameField.getText().toString());
        query.addParam("password", passwordField.getText().toString());
        query.addParam("session_id", sessionId);

        // The device id and Build.MODEL identify this device and session to the server.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        query.addParam("device_id", deviceId);
        query.addParam("session_name", android.os.Build.MODEL);
        // Appending "" turns the API version into a string parameter.
        query.addParam("v", SubscriptionService.getApiVersion() + "");

        //Tell server to return values in JSON format and fire off the request.        
        query.addParam("json", "true");
        query.executeAsync(new LoginResponseHandler(this));
    }
    

    /**
     * Hides the keyboard first, then shows the support text in a dialog marked not cancelable.
     */
    public void onHelpClick(View view) {
        hideKeyboard();
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.title   = getString(R.string.support);
        dialogBuilder.message = getString(R.string.support_body);
        dialogBuilder.style   = 2;
        dialogBuilder.cancelable = false;
        dialogBuilder.build().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
    }
}
