/*
 * Declares something that is started with start and is given a Descriptor through attach.
 */
package app.net;

public interface Connectable {

    void start();

    void attach(Descriptor descriptor);
}
