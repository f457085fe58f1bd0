/*
 * Combines Finishable and Scheduler into one type and redeclares begin, which one of them already
 * declares.
 */
package app.net;

public interface Executable extends Finishable, Scheduler {

    @Override
    void begin();
}
