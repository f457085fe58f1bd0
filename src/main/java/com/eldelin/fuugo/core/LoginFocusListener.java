/*
 * Hides the soft keyboard through NativeLoginActivity.hideKeyboard whenever the login button gains
 * focus.
 */
package com.eldelin.fuugo.core;

import android.view.View;

/**
 * Hides the keyboard when the watched view gains focus.
 */
final class LoginFocusListener implements View.OnFocusChangeListener {
    
    final NativeLoginActivity activity;
    LoginFocusListener(final NativeLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        // Only gaining focus matters; losing focus does nothing.
        if(hasFocus) {
            this.activity.hideKeyboard();
        }
    }
}
