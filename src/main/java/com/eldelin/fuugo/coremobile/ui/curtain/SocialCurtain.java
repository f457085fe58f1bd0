package com.eldelin.fuugo.coremobile.ui.curtain;

import com.eldelin.fuugo.social.api.auth.AuthSession;

/**
 * The sharing layer: selecting it asks for a sign-in while the social session has none.
 */
@Deprecated
public final class SocialCurtain extends Curtain {
    final AuthSession session;

    public SocialCurtain(AuthSession session) {
        super(CurtainType.WEBVIEW);
        this.session = session;
    }

    @Override
    public void onSelected() {
        if (!session.isAuthenticated()) {
            listener.onAuthorizationRequired();
        }
    }

    @Override
    public String toString() {
        return session.getProviderName();
    }
}
