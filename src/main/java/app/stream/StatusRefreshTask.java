/*
 * Clears all four status values of a play session, and notifies the stream or source listeners
 * only for the groups that actually changed.
 */
package app.stream;

public final class StatusRefreshTask implements Runnable
{
    final PlaySession session;

    StatusRefreshTask(PlaySession session)
    {
        this.session = session;
    }


    @Override
    public final void run()
    {
        boolean streamStatusChanged = session.getStreamStatus().clearValue();
        boolean streamInfoChanged = false;
        ChannelHolder mInfo = session.getStreamInfoStatus();
        // -1 marks "no rate set known". The same value is used in PlaySession's statusstream
        // handling.
        if (mInfo.count != -1)
        {
            mInfo.count = -1;
            streamInfoChanged = true;
        }


        if (streamInfoChanged | streamStatusChanged)
        { session.refreshStreamInfo(); }


        boolean changed3 = session.getSourceStatus().clearValue();
        boolean changed4 = session.getMcastStatus().clearValue();

        if (changed3 | changed4)
        { session.refreshSourceInfo(); }

    }
}
