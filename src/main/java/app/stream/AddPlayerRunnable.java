/*
 * Defers adding a player to the facade's stream system: the constructor captures host, name, url
 * and extra, and run passes them to addPlayer with both flags false.
 */
package app.stream;

public final class AddPlayerRunnable implements Runnable {

    final StreamFacade owner;
    private final String host;
    private final String name;
    private final String extra;
    private final String url;
    private final boolean flag1;
    private final boolean flag2;

    public final void run() {
        // Both flags are final and set false by the only constructor.
        this.owner.system.addPlayer(this.host, this.name, this.url, this.extra, this.flag1, this.flag2);
    }

    AddPlayerRunnable(StreamFacade facade, String host, String name, String url, String extra) {
        this.owner = facade;
        this.host = host;
    	this.name = name;
    	this.url = url;
        this.extra = extra;
        this.flag1 = false;
        this.flag2 = false;
    }
}
