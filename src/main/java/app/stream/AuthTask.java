/*
 * Runnable that logs the call and then passes the stored user name and password to the owning
 * stream's core through setAuthorization.
 */
package app.stream;

public final class AuthTask implements Runnable {
    
    final StmpStream owner;
    private final String authUser;
    private final String authPassword;
    public final void run() {
        StreamPlayer2.log("setAuthorization called", 15, "stmplw");
        this.owner.core.setAuthorization(this.authUser, this.authPassword);
    }

    public AuthTask(StmpStream slw, String authUser, String authPassword) {
        this.owner = slw;
        this.authUser = authUser;
        this.authPassword = authPassword;
    }
}
