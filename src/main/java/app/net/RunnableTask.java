package app.net;

/**
 * Marker interface to denote that a runnable is actually a task.
 */
public interface RunnableTask extends Runnable {

}
