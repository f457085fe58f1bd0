/*
 * Runs one play request on a shared pull session. onStart checks the pull session, gives the
 * session a new numeric play id, registers for input, sends "play" with an optional seek child,
 * and then handles only messages carrying that pid. Url messages are queued and released to the
 * player manager one at a time, gated by listeninfo resolution and by the current url finishing
 * its buffer. Status messages update four trackers and notify the listeners, but only while this
 * is the pull session's current play session. accept sends "stop2" and holds shutdown until
 * "isstopped2" arrives.
 */
package app.stream;

import app.buffer.ParseException2;
import app.buffer.ValueParser;
import app.net.Handler2;
import app.net.Log;
import app.net.StopReason;
import app.net.SyncComponent;
import app.stream.api.MultiStreamInfoListener;
import app.stream.api.StreamInfoListener;
import app.stream.api.StreamSignalListener;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;
import app.util.collect.ObjectHashMap;
import app.util.collect.RingList;
import app.seldelix.Sequence;
import app.streamerror.ErrorFactory;
import app.streamerror.Problem;

public final class PlaySession extends Handler2 implements Sequence, StreamSignalListener
{

    /**
     * Shared by every PlaySession. Each onStart increments it, so play ids run "1", "2" and so on
     * for the life of the process.
     */
    private static int sessionCounter = 0;

    private boolean urlRequested = false;

    public Runnable startCallback = null;

    private PullSession pullSession = null;
    private String playId = null;
    private ProbeSession timeSync = null;
    private final ValueTracker streamStatus = new ValueTracker(this);
    private final ChannelHolder streamInfoStatus = new ChannelHolder(this);
    private final ValueTracker sourceStatus = new ValueTracker(this);
    private final ValueTracker mcastStatus = new ValueTracker(this);


    /**
     * Copied into the play request as extra attributes, and carried over by the copy constructor.
     */
    final ObjectHashMap params = new ObjectHashMap();




    /**
     * Urls waiting to be handed to the player. A user-requested url clears the queue; urls that
     * play after the buffer accumulate.
     */
    private final RingList pendingUrlQueue = new RingList();
    private UrlStream currentUrl = null;
    /**
     * The same instance is used as the stop callback of each released url and as the action queued
     * with whenResolved. Both paths lead back to releaseNextUrl.
     */
    private final Runnable releaseCallback = new CloseTask2(this);


    /**
     * Selects the seek child in onStart (2 to 6) and the start-position rule in onUrl (5 and 6).
     * Any other value sends no seek.
     */
    private byte playType;
    private final long seekValue;
    private final String localPut;
    private final String sourceName;

    QosReporter listenHelper;

    StreamInfoListener sourceListener;
    StreamApi timeInfoListener;
    StreamApi umetaListener;
    MultiStreamInfoListener streamInfoListener;

    StreamSignalListener eventListener;

    @Override
    public final void onStreamSignal(String tag, XmlNode data)
    {
        if (eventListener != null)
            eventListener.onStreamSignal(tag, data);
    }

    /**
     * There are three paths. If the session is not running, or the pull session is already done,
     * it just shuts down. Otherwise it holds shutdown under the pid until "isstopped2" arrives,
     * then sends "stop2".
     */
    @Override
    public final void accept(StopReason reason)
    {

        log("Stop called on play session.", 15);
        if (!isRunning()) {
            shutdown(reason);
        } else if (pullSession != null && pullSession.isDone()) {
            log("Stop called on play session, but parent pull session is also shut down, so we do nothing here.", 15);
            shutdown(reason);
        } else {
            log(pullSession + "Stopping play session.", 15);
            // Released by allowShutdown in the "isstopped2" branch of onMessage, which uses the
            // same pid string.
            preventShutdown(playId + "");
            shutdown(reason);
            XmlElement msg = new XmlElement("e");
            msg.setAttribute("cmd", "stop2");
            msg.setAttribute("pid", playId + "");
            // fromHolder may return null. The stop2 message is then sent without a reply
            // attached.
            Problem reply = Problem.fromHolder(this);
            if (reply != null)
            { Problem.writeTo(msg, reply); }
            // The message goes straight to the pull session, not through this class's sendXml, so
            // its isDone guard cannot drop the stop.
            pullSession.sendXml(msg);
        }
    }

    private void tryReleaseNextUrl()
    {
        // A url is released only if it is first in the queue. The first url waits for listeninfo;
        // a user-requested url replaces the current one at once; a play-after-buffer url waits
        // until the current url has stopped.
        if (pendingUrlQueue.isEmpty()) {
            log("SuaPlaySession.tryReleaseNextUrl() called, but the pending url queue is empty.", 15);
            return;
        }
        UrlStream urls = (UrlStream) pendingUrlQueue.first();

        if (currentUrl == null) {
            if (pullSession.playMonitor.resolved) {
                releaseUrl(urls, " this is first url since listeninfo is ready.");
            } else {
                log("Could not release the next item from the pending url queue since listeninfo is not resolved yet - so we wait for that.", 15);
                // releaseCallback runs once listeninfo resolves, and this check is repeated.
                pullSession.playMonitor.whenResolved(releaseCallback);
            }
        } else if (!urls.playAfterBuffer) {
            releaseUrl(urls, " this is a user requested url.");
        } else {
            if (currentUrl.stopped) {
                releaseUrl(urls, " old url has finished playing buffer.");
            } else {
                log("Could not release the next item from the pending url queue since the latest released url has not finished playing it's buffer yet.", 15);
            }
        }
    }

    void releaseNextUrl()
    {
        tryReleaseNextUrl();
    }

    /**
     * Makes the url current and hooks releaseCallback to its stop, so the next queued url gets a
     * chance when this one ends.
     */
    private void releaseUrl(UrlStream urlItem, String reason)
    {
        log("Releasing the url '" + urlItem.playerUrl + "' from the pending url queue since " + reason, 15);
        pendingUrlQueue.remove(urlItem);
        currentUrl = urlItem;
        currentUrl.onStop = releaseCallback;

        PullSession session = pullSession;
        String url;
        long duration;
        long startoffset;

        url = urlItem.playerUrl;
        duration = urlItem.duration;
        // On-demand streams start at the seek offset if one is set, else at the computed start
        // position. For example, seekOffset -1 and startPosition 60000 give 60000. Live streams
        // use the extra latency.
        if (pullSession.playMonitor.ond)
        { startoffset = urlItem.seekOffset == -1 ? urlItem.startPosition : urlItem.seekOffset; }
        else startoffset = urlItem.extraLatency;
        session.playerManager.onDuration(duration);
        session.playerManager.onNewLiveUrl(url, startoffset, urlItem);
    }

    private void onUrl(XmlElement msg)
    {
        UrlStream urls;
        // A url that cannot be parsed is reported on the pull session and dropped. The queue is
        // left unchanged.
        try { urls = new UrlStream(msg, listenHelper, this, component); }
        catch (ParseException2 e) { pullSession.reportError(e.getMessage()); return; }
        if (listenHelper != null)
        { listenHelper.onStreamStart(); }

        long duration = urls.duration;
        long startPosition = -1;

        switch (playType)
        {
            case 5:
            {
                // For play type 5, seekValue is used directly as the start position.
                startPosition = seekValue;

                break;
            }
            case 6:
            {

                // With no url duration, the fallback is the on-demand duration or the live latency
                // window from listeninfo. If neither exists, startPosition stays -1.
                if (duration == -1) {
                    ListenInfoHandler lInfo = pullSession.playMonitor;
                    if (lInfo.ond)
                    { duration = lInfo.duration; }
                    else if (lInfo.live && lInfo.hasLatencyRange())
                    { duration = lInfo.latencyWindow(); }
                }
                if (duration != -1)
                {

                    // Integer division drops milliseconds. For example, duration 120000 and
                    // seekValue 500 give 120 seconds, so startPosition is 60000; a duration of
                    // 1999 gives 1 second.
                    long durationSeconds = duration / 1000L;
                    startPosition = seekValue * durationSeconds;
                }
                break;
            }
            default:
            {
                break;
            }
        }
        urls.startPosition = startPosition;




        urlRequested = true;
        // Feeds the url's own duration, not the fallback computed above, to a listeninfo handler
        // that is waiting for one. This may resolve it before the url is queued.
        if (pullSession.playMonitor.canResolve())
        { pullSession.playMonitor.setResolvedDuration(urls.duration); }


        // A user-requested url discards pending play-after-buffer urls. tryReleaseNextUrl then
        // releases it at once, unless listeninfo has not resolved yet.
        if (!urls.playAfterBuffer) {
            log("Adding the user requested url '" + urls.playerUrl + "' to the pending url queue, and clearing " + pendingUrlQueue.size + " already pending non-user requested urls. ", 15);
            pendingUrlQueue.clear();
        } else {
            log("Adding the non-user requested url '" + urls.playerUrl + "' to the pending url queue (we already have " + pendingUrlQueue.size + " non-user requested urls in the queue). ", 15);
        }

        pendingUrlQueue.add(urls);
        tryReleaseNextUrl();
    }


    private PlaySession(byte playType, long seekValue, SyncComponent owner, String logTag)
    {
        super(owner);
        this.playType = playType;
        this.seekValue = seekValue;
        localPut = null;
        sourceName = logTag;
    }

    public PlaySession(byte playType, long seekValue, SyncComponent owner, String logTag, byte marker)
    {
        this(playType, seekValue, owner, logTag);
    }

    /**
     * Must be called before the session starts; begin() here triggers onStart. When a QoS reporter
     * exists, its flags are updated after listeninfo resolves.
     */
    public final void setPullSession(PullSession pullSession)
    {
        this.pullSession = pullSession;
        if (listenHelper != null)
        { this.pullSession.playMonitor.whenResolved(new StreamInfoUpdateTask(this)); }
        begin();
    }

    @Override
    protected final void onStart()
    {
        // Both checks fail the session before a pid is given or anything is sent.
        if (pullSession == null) {
            fail(ErrorFactory.internalError("Pull session must be set before calling start."));
            return;
        }
        if (!pullSession.isOpen()) {
            fail(ErrorFactory.internalError("Pull session must be open before calling start."));
            return;
        }
        if (startCallback != null)
        { startCallback.run(); }



        sessionCounter++;
        playId = sessionCounter + "";

        // This and the next two enqueues happen before the play request is sent, so replies for
        // the new pid find this session registered.
        addChildDone(pullSession);

        enqueue(pullSession.takeInput(this, false));

        Runnable status = new StatusRefreshTask(this);
        // The refresh task clears stale status values from any earlier play and notifies listeners
        // if anything changed.
        enqueue(status);

        XmlElement playReq = new XmlElement("e");
        playReq.setAttribute("cmd", "play");
        playReq.setAttribute("pid", playId);


        if (listenHelper != null) {
            XmlElement playNode = listenHelper.createPlayNode(pullSession);
            if (playNode != null)
            { playReq.addChild(playNode); }
        }
        if (!params.isEmpty())
        { playReq.addAttributes(params); }

        if (localPut != null)
        { playReq.setAttribute("localput", localPut); }

        if (pullSession.opened)
        { playReq.setAttribute("sendtime", "true"); }



        XmlElement seek = null;

        switch (playType)
        {
            case 2:
                seek = new XmlElement("liveseek").setAttribute("extralatency", seekValue + "");
                break;

            case 3:
                seek = new XmlElement("liveseek").setAttribute("starttime", seekValue + "");
                break;

            case 4:
                seek = new XmlElement("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "ot");
                break;

            case 5:
                seek = new XmlElement("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "mt");
                break;

            case 6:
                seek = new XmlElement("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "pm");
                break;

            default:
                break;
        }

        if (seek != null) {
            playReq.addChild(seek);
        }


        // Listeners get the current, possibly empty, state before the play request goes out.
        notifyStreamInfo();
        notifySourceStatus();

        pullSession.sendXml(playReq);

        // The probe session is given the pid only after it exists, so its requests are tagged for
        // this play.
        if (timeSync != null) {
            timeSync.pid = playId;
            timeSync.begin();
        }

        if (listenHelper != null) {
            listenHelper.onSessionReady();
        }
    }


    /**
     * Only the pull session's current play session may notify; the notifications of other sessions
     * are logged and dropped.
     */
    private void notifyStreamInfo()
    {
        if (pullSession.isCurrent(this))
        {
            if (streamInfoListener != null)
            { streamInfoListener.onCurrentStreamInfo(streamStatus.value, streamInfoStatus.count); }
        }
        else
        { log("We got some new current stream info, but not for the current play session.", 15); }
    }
    private void notifySourceStatus()
    {
        if (pullSession.isCurrent(this))
        {
            if (sourceListener != null)
            { sourceListener.onStreamSource(sourceStatus.value, mcastStatus.value); }
        }
        else
        { log("We got some new current stream source info, but not for the current play session.", 15); }
    }


    @Override
    public final void onMessage(XmlElement msg)
    {
        // Messages for other pids are left unmarked, so other sequences on the same input can
        // handle them.
        String mpid = msg.getAttribute("pid", "");
        if (!mpid.equals(playId + ""))
        {
            return;
        }

        msg.setAttribute("hasBeenHandled", "true");

        String command = msg.getAttribute("cmd", "");


        if (command.equals("url"))
        {
            onUrl(msg);
            return;
        }


        if (command.equals("isstopped2"))
        {
            // A "stop" from the server while still running is a failure with the parsed problem.
            // After accept, it completes the shutdown that was held under the pid.
            if (isRunning())
            {
                fail(Problem.parse(msg, true));
            }
            else
            {
                allowShutdown(playId + "");
            }
            return;
        }


        if (command.equals("statusstream"))
        {

            boolean changed1 = streamStatus.setValue(msg.getAttribute("stream", null));

            boolean changed2 = false;
            String rvs = msg.getAttribute("rateset", "-1");
            // A rateset of -1, or one that is missing or unparsable, leaves the count untouched.
            int rvi = ValueParser.tryParseInt(rvs);
            if (rvi != -1)
            {
                if (rvi != streamInfoStatus.count)
                {
                    streamInfoStatus.count = rvi;
                    changed2 = true;
                }
            }

            // Both trackers are updated first, so listeners are notified once even when both
            // changed.
            if (changed2 | changed1)
            { notifyStreamInfo(); }



            boolean changed3 = sourceStatus.setValue(msg.getAttribute("source", null));
            boolean changed4 = mcastStatus.setValue(msg.getAttribute("mcaststatus", null));
            if (changed3 | changed4 )
            { notifySourceStatus(); }

            return;
        }


        // The probe session gets the first chance at each message not handled above.
        if (timeSync != null && timeSync.handleTimeInfo(msg))
        {
            log("Time req answered. ", 15);
            return;
        }


        // Timeinfo without a tid is not an answer to a probe request. It is parsed and logged.
        if (command.equals("timeinfo") && !msg.hasEntity("tid"))
        {
            TimeInfo timeInfo;
            try
            { timeInfo = ProbeSession.parseTimeInfo(msg); }
            catch (ParseException2 e)
            { pullSession.reportError(e.getMessage()); return; }
            log("Got " + timeInfo, 15);
            if (timeInfoListener != null)
            {

            }
            return;
        }

        if (command.equals("umeta"))
        {
            // Umeta is processed only with autoplay on and a listener registered. Otherwise it is
            // just logged.
            if (pullSession.autoPlay && umetaListener != null) {
                String umetaType = msg.getAttribute("umetatype", null);

                XmlNode umeta = msg.findChildNode("umeta");
                XmlNode clientInfo = msg.findChildNode("clientinfo");

                ClientInfo ci = null;
                if (clientInfo != null) {
                    ci = new ClientInfo(
                        clientInfo.getAttribute("version", null),
                        clientInfo.getAttribute("branch", null),
                        clientInfo.getAttribute("tmpid", null),
                        clientInfo.getAttribute("variant", null),
                        clientInfo.getAttribute("platform", null),
                        clientInfo.getAttribute("authuniq", null));
                }

                String p = umeta.toString();
            } else {
                log("We got some umeta-data, but no listener was registered on the StreamPlayer.", 15);
            }
            return;


        }


        log("Unknown message with pid " + playId + ": " + command, 15);
    }




    /**
     * Copies the configuration, but not the state: the new session has no pull session, pid or
     * queued urls. A fresh QoS reporter bound to the new session takes over the old one's flags.
     */
    public PlaySession(PlaySession other)
    {


        this(other.playType, other.seekValue, other.component, other.sourceName);

        startCallback = other.startCallback;
        params.putAll(other.params);
        if (other.listenHelper != null) {
            listenHelper = new QosReporter(this, component, sourceName);

            listenHelper.setReportFlags(other.listenHelper.buffering, other.listenHelper.reportDropped);
        }



        sourceListener = other.sourceListener;
        timeInfoListener = other.timeInfoListener;
        umetaListener = other.umetaListener;
        streamInfoListener = other.streamInfoListener;
        eventListener = other.eventListener;


    }

    ValueTracker getMcastStatus() {
        return mcastStatus;
    }

    ValueTracker getStreamStatus() {
        return streamStatus;
    }

    ChannelHolder getStreamInfoStatus() {
        return streamInfoStatus;
    }

    PullSession getPullSession() {
        return pullSession;
    }

    QosReporter getListenHelper() {
        return listenHelper;
    }

    ValueTracker getSourceStatus() {
        return sourceStatus;
    }

    void refreshStreamInfo() {
        notifyStreamInfo();
    }

    void refreshSourceInfo() {
        notifySourceStatus();
    }

    protected final void log(String logMessage, int facility)
    {
        // For example, pull tag "p1" and pid "3" give the tag "p1-play-3".
        String main = pullSession == null ? "[no pull parent]" : pullSession.logTag;
        String logTag = playId == null ? "[no pid]" : playId;
        String tag = main + "-play-" + logTag;

        Log.logMessage(tag + ": " + logMessage, facility, sourceName);
    }

    protected final void sendXml(XmlElement xml)
    {



        // Four guards drop the message with a log entry: this session is done, it has no pull
        // session, the pull session is done, or the pull session is not open.
        if (isDone())
        {
            log("Can not send xml " + xml.toPrettyString() + " since play session is shut down.", 10);
            return;
        }

        if (pullSession == null)
        {
            log("Can not send xml " + xml.toPrettyString() + " since play session has no parent pull session.", 10);
            return;
        }

        if (pullSession.isDone())
        {
            log("Can not send xml " + xml.toPrettyString() + " since play session parent pull session is shut down.", 10);
            return;
        }

        if (!pullSession.isOpen())
        {
            log("Can not send xml " + xml.toPrettyString() + " since play session parent pull session is not open.", 10);
            return;
        }

        // The outgoing message is stamped with this session's pid, so the replies route back
        // through onMessage.
        xml.setAttribute("pid", playId);
        pullSession.sendXml(xml);
    }
}
