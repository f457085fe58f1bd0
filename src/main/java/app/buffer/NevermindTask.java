/*
 * When run, builds a StopReason from the stored route and that route's result, read at run time
 * rather than at construction, and hands it to the stored handler's accept2.
 */
package app.buffer;

import app.net.MessageHandler;
import app.net.Route;
import app.net.StopReason;

/**
 * Passes a stop notice for the request to its handler
 */
public final class NevermindTask implements Runnable
{
    @Override
    public final void run()
    {
        target.accept2(StopReason.withCause(request, request.getResult()));
    }


    @Override
    public final String toString()
    {
        return "arNevermind on " + target;
    }


    NevermindTask(MessageHandler target, Route request)
    {
        this.target  = target;
        this.request = request;
    }


    private final MessageHandler target;
    private final Route          request;
}
