/*
 * Declares a single operation that takes no arguments and returns nothing, run through perform.
 */
package app.net;

public interface Action {

    void perform();
}
