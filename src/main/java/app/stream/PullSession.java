/*
 * Pull session for one stream link. The constructor adds the scheme prefix to the link if needed,
 * creates the open handler with the link options and extra options, creates the listen-info
 * monitor and indexes the known players by id. onStart queues a StreamStarter on the open handler
 * and begins it. Once the session is open and not waiting for auth, startPlayback runs the queued
 * handlers, attaches the pending play session and starts the monitor through checkStatus.
 * handleCommand answers player-type and player-validation requests and forwards other commands to
 * the StreamApi.
 */
package app.stream;

import app.CloseCallback;
import app.net.ConditionalRunner;
import app.net.SyncComponent;
import app.net.Handler2;
import app.net.Log;
import app.net.ShutdownWithStatusTask;
import app.buffer.StringUtil;
import app.text.xml.XmlElement;
import app.util.collect.ObjectHashMap;
import app.util.collect.ReadableMap;
import app.util.collect.RingList;
import app.seldelix.Sequence;
import app.seldelix.MessageListener;
import app.seldelix.SeldeLix;
import app.streamerror.ErrorFactory;
import app.streamerror.Problem;

public final class PullSession extends BaseSession implements MessageListener, Sequence {

	final StreamApi playerManager;
    public boolean playOnOpen;
	public boolean opened;
	public CloseCallback statusListener2;
	public boolean autoPlay;
	private String authInfo;
	private String authHash;
	/**
	 * Current play session; setPlaying closes the previous one when it is replaced, and isCurrent
	 * compares by identity.
	 */
	private PlaySession playing;
	/**
	 * While true, isOpen is false. markWaiting sets it, and setAuth clears it on the path where
	 * statusListener2 is set.
	 */
	private boolean waitingForAuth;
	public Runnable onPlayDone;
    private final ObjectHashMap players;
	private int counter;
	private final String fullUrl;
    protected final PullOpenHandler openSession;
    protected final ListenInfoHandler playMonitor;
    /** Logged when the status check runs off the working thread */
    Object checkStatusValue;

    public PullSession(SyncComponent env, SeldeLix host, StreamApi playerManager, String link, String variant, PlayerInfo[] playerInfo, String stat, ReadableMap options, ObjectHashMap otherOptions, String logTag) {
        // The link goes to the superclass as given, so BaseSession strips any prefix when it
        // derives the service name.
        super(link, env, host, logTag, new StringBuilder("PullSession ").append(host.toString()).toString());
        this.playOnOpen = false;
        this.opened = false;
        this.statusListener2 = null;
        this.autoPlay = false;
        this.waitingForAuth = false;
        this.onPlayDone = null;
        this.players = new ObjectHashMap();
        this.counter = 0;
        this.playerManager = playerManager;
        // A link without the scheme prefix (checked case-insensitively) gets it prepended, and one
        // that already has it is used as given; fullUrl feeds the open handler and toString.
        boolean assumeOctoprefix = link.toLowerCase().startsWith("octoshape://");
        StringBuilder appendTo = new StringBuilder(String.valueOf(assumeOctoprefix ? "" : "octoshape://"));
        this.fullUrl = appendTo.append(link).toString();
        this.openSession = new PullOpenHandler(this, this.fullUrl, variant, stat);
        PullOpenHandler opener = this.openSession;
        // Link options become attributes of the extralinkoptions child, while otherOptions become
        // attributes of the open message itself.
        opener.addOptions(options);
        PullOpenHandler open = this.openSession;
        if (otherOptions!=null) {
            open.options.putAll(otherOptions);
        }
        // The open handler is only attached here; onStart begins it.
        attachChild(this.openSession);
        this.playMonitor = new ListenInfoHandler(this, playerManager, playerManager, playerManager);
        // selplayertype looks players up by this id.
        for (PlayerInfo player : playerInfo) {
            this.players.put(player.playerId, player);
        }
    }

    protected final boolean isCurrent(PlaySession toCompare) {
        return this.playing == toCompare;
    }

    /**
     * When statusListener2 is set, auth is stored and sent only after the open handler has stopped
     * running; then waiting is cleared and startPlayback runs. While the handler still runs, the
     * call is only logged and the values are dropped. When statusListener2 is not set, the values
     * are always stored, and they are sent now only if the open handler ended OK.
     */
    public final void setAuth(String authInfo, String authHash) {
		if (this.statusListener2!=null) {
	        if (this.openSession.isRunning()) {
	        	logMessage("Someone is asking us to set auth info, but we are still waiting for isopen. ");
			} else {
	            this.authHash = authHash;
	            this.authInfo = authInfo;
	            sendAuth();
	            this.waitingForAuth = false;
	            startPlayback();
	        }
	    } else {
            this.authHash = authHash;
            this.authInfo = authInfo;
	        if (this.openSession.isOk()) {
	        	logMessage("Someone is asked us to (re-)set auth after session is open - we do that. ");
	            sendAuth();
	        }
	    }
    }

    private void startPlayback() {
        boolean started;
		if (isOpen()) {
            // lastActivity is stamped only the first time the session is found open; -1 means it
            // never has been.
            if (this.lastActivity == -1) {
                this.lastActivity = this.component.getTimestamp();
            }
		    // The list is detached before its handlers run, so a later call does not run them a
		    // second time.
		    if (this.xmlHandlers!=null && !this.xmlHandlers.isEmpty()) {
		        RingList waitingForOpen = this.xmlHandlers;
		        this.xmlHandlers = null;
		        for (int runCurHandler = 0; runCurHandler < waitingForOpen.size; runCurHandler++) {
		            ((Runnable) waitingForOpen.get(runCurHandler)).run();
				}
			}
		}
		// There are three outcomes. A pending, unstarted play session is linked and attached, and
		// the monitor is started if it is not running; onPlayDone does not run in this case.
		// Otherwise, with playOnOpen set, the monitor starts and onPlayDone runs. Otherwise the
		// reason is logged and onPlayDone runs.
		if (isOpen()&&this.playing!=null&&!this.playing.isStarted()) {
		    this.playing.setPullSession(this);
			attachChild(this.playing);
			if (!this.playMonitor.isStarted()) {
			    checkStatus();
			}
		} else if (isOpen()&&this.playOnOpen&&!this.playMonitor.isStarted()) {
			checkStatus();
			if (this.onPlayDone!=null) {
    			this.onPlayDone.run();
    		}
    	} else {
            boolean toPlayNull = this.playing == null;
			String state = new StringBuilder("toPlay==null: ").append(toPlayNull).toString();
			String generalState = new StringBuilder("pull.isRunning():").append(isRunning()).append(", isOpen:").append(this.openSession.isDone()).append(", waitingForAuthOld:").append(this.waitingForAuth).toString();
			if (this.playing != null) {
                started = this.playing.isStarted();
                state = new StringBuilder(String.valueOf(state)).append(", playing.isStarted(): ").append(started).toString();
            }
			logMessage(new StringBuilder("No need to play since: ").append(generalState).append(", ").append(state).toString());
			if (this.onPlayDone!=null) {
    			this.onPlayDone.run();
        	}
		}
    }

    /**
     * Sends nothing when no players are known. Each player becomes a "player" child with its id,
     * name and version.
     */
    private void sendPlayerTypes() {
        if (!this.players.isEmpty()) {
            XmlElement e = new XmlElement("e").setAttribute("cmd", "playertype");
            Object[] items = this.players.values2();
            for (Object obj : items) {
                PlayerInfo info = (PlayerInfo) obj;
                e.addChild(new XmlElement("player").setAttribute("id", info.playerId).setAttribute("name", info.playerName).setAttribute("version", info.playerVersion));
            }
            sendXml(e);
        }
    }

    @Override
    protected final void handleCommand(XmlElement xml) {
        String command = xml.getAttribute("cmd", "");
        if (command.equals("reqplayertype")) {
            sendPlayerTypes();
        } else if (command.equals("selplayertype")) {
            String playerId = xml.getAttribute("player", null);
            PlayerInfo player = (PlayerInfo) this.players.get(playerId);
            // An unknown player id fails the session, and the failure message lists the known
            // players.
            if (player == null) {
                fail(ErrorFactory.localInternalError(new StringBuilder("Cmd selplayertype reported player value ").append(playerId).append(". We know only ").append(StringUtil.arrayToString(this.players.values())).toString()));
            } else {
                ListenInfoHandler listenInfo = this.playMonitor;
                // Each flag is true only for the value "true", compared case-insensitively; a
                // missing attribute counts as false. resolveListenInfo runs after all fields are
                // set.
                boolean nativeDvr = xml.getAttribute("nativeseek", "false").equalsIgnoreCase("true");
                boolean osaDvr = xml.getAttribute("osaseek", "false").equalsIgnoreCase("true");
                boolean supportsCuePoints = xml.getAttribute("cuepoints", "false").equalsIgnoreCase("true");
                listenInfo.playerId = true;
                listenInfo.listenInfo = player;
                listenInfo.nativeDvr = nativeDvr;
                listenInfo.osaDvr = osaDvr;
                listenInfo.cuePoints = supportsCuePoints;
                listenInfo.resolveListenInfo();
            }
        } else {
            // The reply carries the session id as method and the property looked up by nonce as
            // value. If tid or nonce is missing, the session fails and the command is not
            // forwarded.
            if (command.equals("reqvalidateplayer")) {
                String tid = xml.getAttribute("tid", null);
                String nonce = xml.getAttribute("nonce", null);
                if (tid == null || nonce == null) {
                    fail(ErrorFactory.localInternalError(new StringBuilder("Cmd reqvalidateplayer is missing required attribute. tid: ").append(tid).append(", nonce:").append(nonce).toString()));
                    return;
                }
                XmlElement response = new XmlElement("e").setAttribute("cmd", "dovalidateplayer");
                response.setAttribute("tid", tid);
                response.setAttribute("method", this.playerManager.getSessionId());
                response.setAttribute("value", this.playerManager.getProperty(nonce));
                sendXml(response);
            }
            // Every command except reqplayertype and selplayertype reaches the StreamApi,
            // including reqvalidateplayer after its reply has been sent.
            this.playerManager.sendMessage(command, xml);
        }
    }

    @Override
    protected final void onStart() {
    	logMessage(new StringBuilder(String.valueOf(toString())).append("Starting pull session").toString());
    	PullOpenHandler opener = this.openSession;
    	StreamStarter streamStarter = new StreamStarter(this);
    	// The StreamStarter is queued on the open handler before the handler begins.
    	opener.enqueue(streamStarter);
    	this.openSession.begin();
    }

    public final String toString() {
    	return new StringBuilder("PullSes(").append(this.fullUrl).append(") ").toString();
    }

	@Override
	public final boolean isOpen() {
		// Open means all three hold: this session runs, the open handler ended OK, and no auth is
		// awaited.
		return isRunning() && this.openSession.isOk() && !this.waitingForAuth;
	}

	/**
	 * Does nothing while the stepper is OK or not yet done. A Problem result fails this session,
	 * and any other result shuts it down with code 40029 and that result.
	 */
	static void checkFailure(PullSession p, Handler2 stepper) {
		if (stepper.isOk() || !stepper.isDone()) {
		} else if (stepper.getResult() instanceof Problem) {
			p.fail((Problem) stepper.getResult());
		} else {
			p.shutdownImpl(40029, stepper.getResult());
		}
	}

	public final void setPlaying(PlaySession playing) {
        // The play session this one replaces is stopped: a running one asks for stop2.
        if (this.playing != null && this.playing != playing) {
            this.playing.close();
        }
        this.playing = playing;
        // startPlayback runs even when the same session or null is passed.
        startPlayback();
    }

    private void checkStatus() {
        PullSession pullSession = this;
        Handler2 playSession = this.playMonitor;
        StreamNotifier onStatus = new StreamNotifier(this);
        ShutdownWithStatusTask error = new ShutdownWithStatusTask(this, playSession, "\ueecc");
        // Off the working thread, the checkstatus value is logged and checkWorkingThread
        // is called before the monitor is added.
        if (!pullSession.component.isCurrentThread()) {
            String state = pullSession.toString();
            if (pullSession.checkStatusValue == null) {
            	Log.logMessage("checkstatus for " + state + " is null", 0xf, "finalize");
            } else {
            	Log.log(pullSession.checkStatusValue, "Value of checkstatus for " + state, 0xf, "finalize");
            }
            pullSession.component.checkWorkingThread(pullSession);
        }
        // The monitor is attached, a ConditionalRunner pairing the StreamNotifier with the
        // shutdown task is queued on it, and only then is it begun.
        pullSession.attachChild(playSession);
        playSession.enqueue(new ConditionalRunner(pullSession, playSession, onStatus, error));
        playSession.begin();
    }


	static StreamApi getPlayerManager(PullSession p) {
		return p.playerManager;
	}

	private void sendAuth() {
        // The setoptions message is sent only when both the hash and the info are non-null.
        if (this.authHash != null && this.authInfo != null) {
            XmlElement xml = new XmlElement("e");
            xml.setAttribute("cmd", "setoptions");
            xml.setAttribute("authinfo", this.authInfo);
            xml.setAttribute("authhash", this.authHash);
            sendXml(xml);
        }
    }

    static void resendAuth(PullSession p) {
        p.sendAuth();
    }

	/**
	 * Makes isOpen false until setAuth clears the flag on its statusListener2 path.
	 */
	static void markWaiting(PullSession p) {
		p.waitingForAuth = true;
	}

	static void startPlaybackStatic(PullSession p) {
		p.startPlayback();
	}

    static void sendPlayerTypesStatic(PullSession p) {
        p.sendPlayerTypes();
	}
}
