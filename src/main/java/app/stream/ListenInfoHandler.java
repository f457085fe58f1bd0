/*
 * Handles the single "listeninfo" reply to the "listen" request that onStart sends on the shared
 * pull session, and from it decides which kind of seeking the stream offers. onMessage parses the
 * stream type, the latency bounds or duration, the wallclock offset, the multistream bitrates and
 * the thumbnails. resolveListenInfo then tells the listeners, but only once the message is parsed,
 * the playerId flag is set and no duration is still awaited from the first url. PlaySession reads
 * the parsed fields, feeds a url duration through setResolvedDuration and queues work with
 * whenResolved. After reporting, the handler shuts itself down.
 */
package app.stream;

import app.buffer.DurationFormat;
import app.buffer.StringUtil;
import app.buffer.ValueParser;
import app.net.Handler2;
import app.stream.api.MultiStreamInfoListener;
import app.stream.api.StreamConfigurationListener;
import app.stream.api.StreamListener;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;
import app.util.collect.HashArraySet;
import app.util.collect.LongMapNode;
import app.util.collect.ObjectLongMap;
import app.util.collect.SizedIterator;
import app.seldelix.Sequence;
import app.streamerror.ErrorFactory;

final public class ListenInfoHandler extends Handler2 implements Sequence
{
    private final PullSession session;
    /**
     * Set by onMessage from the "type" attribute. At most one of live and ond is set by one
     * message; an unknown type leaves both false.
     */
    boolean live;
    boolean ond;
    private final StreamListener liveListener;
    private final StreamConfigurationListener ondListener;
    private final MultiStreamInfoListener streamListener;
    private XmlNode userConfig;
    private long maxLatency;
    private long minLatency;
    long duration;
    private boolean durationFromUrl;
    private ObjectLongMap multiStream;
    /**
     * Server wallclock minus local time at arrival. For example, a server wallclock of 1000500
     * received at local 1000000 gives 500. It stays -1 when the message has no wallclock.
     */
    private long wallclockOffset = -1;
    private String thumbnailUrl = null;
    private int thumbnailInterval = -1;
    private boolean listenInfoOk = false;


    /**
     * One of the gates in resolveListenInfo: nothing is reported while this is false, even when
     * the listeninfo message has been parsed.
     */
    boolean playerId = false;


    /**
     * Set at the end of resolveListenInfo. From then on, whenResolved runs actions at once and
     * canResolve returns false.
     */
    boolean resolved = false;

    /**
     * Actions that arrived through whenResolved before resolution. They run once, in order of the
     * array copy, right after resolved is set.
     */
    private final HashArraySet pendingRunnables = new HashArraySet(5);

    /**
     * Read by resolveListenInfo to pick the seek mode. A true value here takes priority over
     * osaDvr.
     */
    boolean nativeDvr;
    boolean cuePoints;
    /**
     * Together with ond, duration == -1 and no native DVR, this makes canResolve true, so
     * resolution waits for a duration from the first url.
     */
    boolean osaDvr;
    /**
     * Supplies the player id handed to every listener callback. StreamInfoUpdateTask also reads
     * its flags after resolution.
     */
    PlayerInfo listenInfo;


    @Override
    public final String toString()
    {
        // Reports "no data" until the handler is ok. Otherwise it lists the type-specific values,
        // then base or multistream, then the user config.
        String msg;
        if (!isOk())
        { msg = "no data"; }
        else
        {

            msg = "";
            if (live)
            { msg += "live, minLatency: " + minLatency + ", maxLatency: " + maxLatency + ", "; }
            else if (ond)
            { msg += "ond, duration: " + duration + ", "; }
            if (multiStream == null)
            { msg += "basestream, "; }
            else
            { msg += "multistream (" + StringUtil.arrayToString(multiStream.keysArray()) + "), "; }

            if (userConfig != null)
            { msg += userConfig.toXmlString() + ", "; }
        }
        return msg;
    }


    @Override
    public final void onMessage(XmlElement msg)
    {
        if (msg.getAttribute("cmd", "").equals("listeninfo"))
        {
            // The local time is taken before parsing, so that wallclockOffset measures against the
            // moment the message arrived.
            long getWc = System.currentTimeMillis();


            // Marks the message as consumed for other readers of the same input.
            msg.setAttribute("hasBeenHandled", "true");

            String type = msg.getAttribute("type", null);
            if ("live".equals(type))
            { live = true; }
            else if ("ond".equals(type))
            { ond = true; }
            else
            {
                session.logMessage("listeninfo: Got unknown type in listeninfo: " + type);
                // Returning here leaves listenInfoOk false, so resolveListenInfo can never report
                // for this handler.
                return;
            }

            userConfig = msg.findChildNode("userconfig");

            if (live) {
                // A missing or unparsable attribute gives -1. hasLatencyRange then treats the
                // range as absent, and the stream resolves as live without DVR.
                minLatency = ValueParser.tryParseLong(msg.getAttribute("minlatency", "-1"));
                maxLatency = ValueParser.tryParseLong(msg.getAttribute("maxlatency", "-1"));
            } else {
                // A -1 duration keeps canResolve open for an osa-DVR on-demand stream, until
                // setResolvedDuration supplies one from the first url.
                duration = ValueParser.tryParseLong(msg.getAttribute("duration", "-1"));
            }

            long wallclock = ValueParser.getLong(msg, "wallclock");
            if (wallclock != -1)
            { wallclockOffset = wallclock - getWc; }

            XmlNode multistream = msg.findChildNode("multistream");
            if (multistream != null)
            {
                // A new map replaces any earlier one and is filled with one bitrate per basestream
                // name.
                multiStream = new ObjectLongMap((byte) 0);
                SizedIterator i = multistream.getChildren("basestream").iterator();
                while (i.hasNext())
                {
                    XmlNode basestream = (XmlNode) i.next();
                    String streamName = basestream.getAttribute("name", null);
                    int bitrate = ValueParser.tryParseInt(basestream.getAttribute("bitrate", "-1"));
                    // A basestream without a name, or with a bitrate of -1, fails the whole
                    // handler. listenInfoOk then stays false, so nothing is resolved.
                    if (streamName == null || bitrate == -1)
                    {
                        fail(ErrorFactory.siteConfigError("Basestream node of listeninfo error: " + msg.toXmlString()));
                        return;
                    }
                    multiStream.put(streamName, bitrate);
                }
            }

            XmlNode thumbNails = msg.findChildNode("thumbnails");
            if (thumbNails != null)
            {
                thumbnailUrl = thumbNails.getAttribute("url", null);
                if (thumbnailUrl == null)
                { fail(ErrorFactory.siteConfigError("listeninfo message thumbnails child node had no 'url' attribute. " + thumbNails.toString())); }
                thumbnailInterval = ValueParser.getInt(thumbNails, "interval", -1);
                if (thumbnailInterval == -1)
                { fail(ErrorFactory.siteConfigError("listeninfo message thumbnails child node had no 'interval' attribute. " + thumbNails.toString())); }
            }


            // Parsing has succeeded. Resolution may still be postponed by the playerId flag or by
            // canResolve.
            listenInfoOk = true;
            resolveListenInfo();
        }
    }

    /**
     * Called by PlaySession.onUrl with the first url's duration. Setting durationFromUrl makes
     * canResolve false, so resolveListenInfo proceeds even when the given duration is -1; that
     * case ends in onResolvedNoSeek.
     */
    public final void setResolvedDuration(long duration)
    {
        if (canResolve())
        {
            session.logMessage("listeninfo: Setting resolved duration from url: " + duration);
            this.duration = duration;
            durationFromUrl = true;
            resolveListenInfo();
        }
    }



    public final boolean canResolve()
    {
        // A true result means "waiting for a url duration": the handler is parsed, on-demand,
        // osa-seekable without native DVR, and has neither a listeninfo nor a url duration yet.
        return !resolved && listenInfoOk && ond && !nativeDvr && osaDvr && duration == -1 && !durationFromUrl;
    }

    final boolean hasLatencyRange()
    {
        // Both bounds must have been present in the message. Otherwise the live stream is treated
        // as having no DVR window.
        return maxLatency != -1 && minLatency != -1;
    }

    /**
     * Reports the result exactly once. The isDone check blocks repeats after shutdownWithCode, and
     * the inner condition waits until the message is parsed, the playerId flag is set and no url
     * duration is pending. Each call made too early only logs; later events call it again.
     */
    final void resolveListenInfo()
    {
        if (!isDone())
        { if (listenInfoOk && playerId && !canResolve()) {
            session.logMessage("listeninfo: Resolving now.");


            if (multiStream != null) {
                // Builds two parallel arrays: streamNames[i] and streamRates[i] describe the same
                // basestream.
                String[] streamNames = new String[multiStream.size];
                int[] streamRates = new int[multiStream.size];
                Object[] keyObjects = multiStream.keysArray();
                for (int i = 0; i < keyObjects.length; i++) {
                    streamNames[i] = (String) keyObjects[i];
                    // look up the bitrate stored for this stream name, falling back to the map's default
                    ObjectLongMap map = multiStream;
                    Object key = ObjectLongMap.maskNull(streamNames[i]);
                    int hashCode = key.hashCode();
                    int index = map.indexFor(hashCode);
                    LongMapNode node = map.table[index];
                    long rate;
                    while (true) {
                        if (node == null) {
                            rate = map.defaultValue;
                            break;
                        }
                        if (hashCode == node.hash && (key == node.key || key.equals(node.key))) {
                            rate = node.value;
                            break;
                        }
                        node = node.next;
                    }
                    // Bitrates were parsed as int before being stored, so narrowing the long back
                    // to int keeps the value.
                    streamRates[i] = (int) rate;
                }
                streamListener.onMultiStreamInfo(streamNames, streamRates);
            }

            if (userConfig != null) {
                ondListener.onStreamConfiguration(userConfig.toString());
            }

            if (live) {
                // DVR is offered only when both latency bounds were given. Native seek wins over
                // osa seek when both flags are set.
                if (hasLatencyRange()) {
                    if (nativeDvr) {
                        session.logMessage("listeninfo: Initializing live stream with native DVR (" +
                            DurationFormat.formatCompact(latencyWindow()) + "). Player-id: " + playerId);
                        liveListener.onResolvedNativeSeek(true, listenInfo.playerId);
                    } else if (osaDvr) {
                        session.logMessage("listeninfo: Initializing live stream with osa DVR: " +
                            DurationFormat.formatCompact(latencyWindow()) +
                                " (minLat: " + DurationFormat.formatCompact(minLatency) +
                                ", maxLat: " + DurationFormat.formatCompact(maxLatency) + "). " +
                            "(cue points?: " + cuePoints + "). Player-id: " + playerId);
                        // Osa seek on live gets the DVR window. For example, maxLatency 30000 and
                        // minLatency 5000 give 25000.
                        liveListener.onResolvedOsaSeek(true, latencyWindow(), listenInfo.playerId);
                    } else {
                        session.logMessage("listeninfo: Listeninfo says that there is DVR, but selplayertype " +
                            "says that neither native-seek nor osa-seek is possible. " +
                            "(minLat: " + DurationFormat.formatCompact(minLatency) +
                            ", maxLat: " + DurationFormat.formatCompact(maxLatency) +
                            "). We tell the api-user that it is a non-DVR live stream.");
                        liveListener.onResolvedNoSeek(true, listenInfo.playerId);
                    }
                }
                else {
                    session.logMessage("listeninfo: Initializing live stream (without DVR). Player-id: " + playerId);
                    liveListener.onResolvedNoSeek(true, listenInfo.playerId);
                }
            }
            else {
                if (nativeDvr) {
                    session.logMessage("listeninfo: Initializing on-demand native seek stream. Player-id: " + playerId);
                    liveListener.onResolvedNativeSeek(false, listenInfo.playerId);
                }
                else if (osaDvr) {
                    // The duration comes from listeninfo or, through setResolvedDuration, from the
                    // first url. If both lacked it, the stream falls back to no seek.
                    if (duration != -1) {
                        session.logMessage("listeninfo: Initializing on-demand osa seek stream. Duration: " +
                            DurationFormat.formatCompact(duration) + "(is from url:" + durationFromUrl + ") . " +
                            "Player-id: " + playerId);
                        liveListener.onResolvedOsaSeek(false, duration, listenInfo.playerId);
                    }
                    else {
                        session.logMessage("listeninfo: Neither listeninfo nor the first " +
                            "url had a duration for this on-demand stream, but selplayertype says that osaseek is possible. ");
                        liveListener.onResolvedNoSeek(false, listenInfo.playerId);
                    }
                }
                else
                {
                    session.logMessage("listeninfo: Selplayertype says that neither native-seek nor osa-seek nor cue-points is possible " +
                        "for this ondemand stream. (minLat: " + DurationFormat.formatCompact(minLatency) + ", maxLat: " +
                        DurationFormat.formatCompact(maxLatency) + "). We tell the api-user that it is a non-DVR live stream.");
                    liveListener.onResolvedNoSeek(false, listenInfo.playerId);
                }
            }


            // Set before the queued actions run, so that any whenResolved call made from inside
            // one of them runs at once instead of being queued and lost.
            resolved = true;

            if (!pendingRunnables.isEmpty())
            {
                // The set is copied and cleared before running, so the actions never run while the
                // collection is being iterated or changed.
                Runnable[] runnables = new Runnable[pendingRunnables.size];
                pendingRunnables.toArray(runnables);
                pendingRunnables.clear();
                for (int i = 0; i < runnables.length; i++)
                { runnables[i].run(); }
            }

            // Ends this handler after the single report. The isDone check at the top then rejects
            // any further resolution.
            shutdownWithCode(40001);

        } else
        { session.logMessage("listeninfo: Can not report result (yet?). Got listeninfo ok: " +
            listenInfoOk + ", got player-id: " + playerId); } }

    }


    /**
     * Lets callers such as PlaySession defer work, like releasing the first url, until the seek
     * mode is known. Actions run immediately once resolution is done.
     */
    public final void whenResolved(Runnable action)
    {

        if (resolved) {
            action.run();
        } else {
            pendingRunnables.add(action);
        }

    }

    final long latencyWindow()
    {
        // Assumes hasLatencyRange; with -1 bounds the difference has no meaning.
        return maxLatency - minLatency;
    }


    /**
     * The -1 values mean "not given" throughout this class: hasLatencyRange, canResolve and the
     * duration checks all compare against -1.
     */
    public ListenInfoHandler(PullSession session, StreamListener liveListener, StreamConfigurationListener ondListener, MultiStreamInfoListener streamListener)
    {
        super(session.component);

        this.session = session;
        this.liveListener = liveListener;
        this.ondListener = ondListener;
        this.streamListener = streamListener;

        live = false;
        ond = false;
        userConfig = null;
        maxLatency = -1;
        minLatency = -1;
        duration = -1;
        multiStream = null;
    }

    @Override
    protected final void onStart()
    {






        // The handler registers for input before sending the request, so the reply cannot arrive
        // before anything is listening for it.
        enqueue(session.takeInput(this, false));

        XmlElement getInfo = new XmlElement("e");
        getInfo.setAttribute("cmd", "listen");



        session.sendXml(getInfo);
    }
}
