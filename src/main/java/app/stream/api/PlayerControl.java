package app.stream.api;

/**
 * Handed to the player with each url: the player tells it when it starts and stops playing it.
 */
public interface PlayerControl {
    void eventStreamStart();

    void eventStreamStop();
}
