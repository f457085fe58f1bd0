/*
 * Creates the SeldeLix for a session type named in an incoming open.
 */
package app.seldelix;

public interface SessionFactory {
    Object FLAG = 6;

    SeldeLix createSession(String type);
}
