/*
 * Runs a pin-based login for the social provider whose id arrives in the launching intent.
 * onCreate looks up the AuthSession and starts it only when it is unauthenticated and in state 1;
 * every other case finishes at once. The entered pin goes to the session together with
 * pinChallenge; finishWithResult returns the id with RESULT_OK, while back returns
 * RESULT_CANCELED.
 */
package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.social.api.auth.LoginResult;

public class AuthActivity extends Activity {


	// ******************************************************************************
	// member variables
	// ******************************************************************************

	EditText pinField;
	WebView webView;
	Button authorizeButton;
	
	AuthSession authSession;
	LoginResult pinChallenge;


	// ******************************************************************************
	// Android callbacks
	// ******************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StringBuilder("onCreate() - ").append(this);
		setContentView(LayoutIds.activity_auth);

		this.webView = (WebView)this.findViewById(ViewIds.webview);
		
		this.pinField = (EditText)this.findViewById(ViewIds.pin);
		this.pinField.setEnabled(false);
		
		this.authorizeButton = (Button)this.findViewById(ViewIds.authorizeButton);
		this.authorizeButton.setEnabled(false);

		// look up the auth session and start the pin authentication if necessary
		Intent intent = this.getIntent();
		// The same extra key carries the id back in finishWithResult, so the caller reads the
		// result under the key it sent.
		String id = intent.getStringExtra("com.eldelin.fuugo.core.authactivity.some_id");
		MobileApplication app = (MobileApplication)this.getApplication();
		AuthSession session = app.getSocialProvider(id);
		if (session != null) {
			if (!session.isAuthenticated()) {
				// Any state other than 1 finishes without starting, so authSession stays null.
				switch (session.getState()) {
				case 1:
					// start authentication
					this.authSession = session;
					session.start(new AuthStartListener(this, session));
					break;
				default:
					this.finish();
					break;
				}
			}
			else {
				new StringBuilder("... - WARNING - already authenticated: ").append(session);
				this.finish();
			}
		}
		else {
			this.finish();
		}
	}


	/** 
	 * this is the callback implementation for the auth pin button: it submits the entered pin.
	 */
	public void onPinClick(View v) {
		// Needs the session that onCreate stored in its state-1 branch; the outcome goes to an
		// AuthResultListener for this activity.
		this.authSession.submitPin(this.pinChallenge, this.pinField.getText().toString(), new AuthResultListener(this));
	}


	/**
	 * hides the keyboard and finishes the activity successfully with the given id as result.
	 */
	static void finishWithResult(AuthActivity activity, String id) {
		((InputMethodManager)activity.getSystemService("input_method"))
				.hideSoftInputFromWindow(activity.pinField.getWindowToken(), 0);
		Intent intent = new Intent();
		intent.putExtra("com.eldelin.fuugo.core.authactivity.some_id", id);
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}


	/**
	 * Shows the soft keyboard for the pin field; "input_method" is the INPUT_METHOD_SERVICE name.
	 */
	static void showKeyboard(AuthActivity activity) {
		((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(activity.pinField, InputMethodManager.SHOW_IMPLICIT);
	}

	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// An empty intent with RESULT_CANCELED, so no id is returned.
		this.setResult(RESULT_CANCELED, intent);
		this.finish();
	}	
}
