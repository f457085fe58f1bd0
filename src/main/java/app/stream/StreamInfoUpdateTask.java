/*
 * Queued through whenResolved, it copies the playAfterBuffer and secure flags from the resolved
 * listen info into the play session's QoS reporter.
 */
package app.stream;

public final class StreamInfoUpdateTask implements Runnable
{
    final PlaySession session;

    StreamInfoUpdateTask(PlaySession session)
    {
        this.session = session;
    }


    @Override
    public final void run()
    {

        PlayerInfo lInfo = session.getPullSession().playMonitor.listenInfo;
        session.getListenHelper().setReportFlags(lInfo.playAfterBuffer, lInfo.secure);
    }
}
