package com.eldelin.fuugo.social.api.push;

/**
 * A push notification channel the user can sign in with.
 */
public interface PushChannel {
}
