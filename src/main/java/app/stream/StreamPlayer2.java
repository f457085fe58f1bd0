/*
 * Ties one stream's pull session and play session to the API listeners. Authorization data,
 * app-validation parameters and shared parameters are kept on the player and handed to every pull
 * session built in onMessage. startPlaySession builds the play session with its QoS reporter and
 * passes it to the current pull session if one exists. The playSession field is shared by both
 * paths, so whichever of the two runs later links the sessions. Callbacks from the sessions are
 * forwarded to the matching listener field, or only logged when that field is null.
 */
package app.stream;

import app.CloseCallback;
import app.net.HmacHasher;
import app.net.Log;
import app.net.RandomSource;
import app.buffer.BaseCodec;
import app.buffer.ByteArray;
import app.buffer.EndOfBufferException;
import app.text.xml.XmlNode;
import app.stream.api.PlayerControl;
import app.stream.api.MultiStreamInfoListener;
import app.stream.api.PlaybackListener;
import app.stream.api.PullListener;
import app.stream.api.StreamConfigurationListener;
import app.stream.api.StreamInfoListener;
import app.stream.api.StreamListener;
import app.stream.api.StreamSignalListener;
import app.util.collect.ObjectHashMap;
import app.seldelix.Collection;
import app.seldelix.SeldeLix;
import app.streamerror.ErrorFactory;
import app.streamerror.Problem;

import java.util.Random;

/**
 * Wrapper object around the instances making up a streaming session. 
 * 
 * Creates the pull session and the play session, hands over authorization info 
 * and forwards stream events to the registered listeners. 
 */
final public class StreamPlayer2 extends StreamPlayer implements StreamApi
{
	/**
	 * The signal reaches the listener only when one is set; otherwise it is dropped after a log
	 * line, and a null xml just leaves the xml part out of the log text.
	 */
	@Override
	public final void onStreamSignal(final String type, final XmlNode xml)
	{
		if( this.streamSignalListener==null )
		{
			log("We got stream signal of type "+type+", but no streamSignalListener was registered on the StreamPlayer.",15, "stmpl");
		}
		else
		{
			log("Calling StreamSignal listener with type "+type+(xml==null ? "" : " and xml "+xml.toPrettyString()),15, "stmpl");
			streamSignalListener.onStreamSignal(type, xml); 
		} 
	}
	public StreamSignalListener streamSignalListener;
	public StreamListener streamListener;
	public PullListener pullListener;
	public PlaybackListener playbackListener;
	public StreamConfigurationListener streamConfigurationListener;
	public StreamInfoListener streamInfoListener;
	public MultiStreamInfoListener multiStreamInfoListener;
	/**
	 * Last duration stored by onDuration; it stays -1 until a real duration arrives, because
	 * onDuration ignores -1, so the first real value always differs from it.
	 */
	private long durationMs=-1;
	/**
	 * Passed to each new pull session as its playOnOpen value. 
	 */
	public boolean resumeOnStart=false;
	/**
	 * The current play session. It is handed to each new pull session. 
	 */
	private PlaySession playSession;
	/**
	 * Handed to the QoS reporter of each new play session as the sendingqosimage value.
	 */
	private Boolean reportStreamStart=null;
	/**
	 * Authentication string passed from a setAuthorization call. 
	 */
	private String authInfo;
	/**
	 * Authentication hash passed from a setAuthorization call. 
	 */
	private String authHash;
	/**
	 * Contains key value pairs that will be added as parameters to the pull request. 
	 */
	private final ObjectHashMap pullParams = new ObjectHashMap();

	/**
	 * Handed together with pullParams to each pull session created in onMessage.
	 */
	final ObjectHashMap sharedParams = new ObjectHashMap();
	/**
	 * Parameters copied to each new play session.
	 */
	private final ObjectHashMap streamStartParams = new ObjectHashMap();

	/**
	 * Stream id given at construction, passed to each pull session and used in log lines.
	 */
	public final String streamId2;
	/**
	 * Read by getSessionId and getProperty; getProperty only computes a value when this is m1 and
	 * validationKey is set.
	 */
	private String validationMethod;
	private String validationKey;
	
	private final StmpStream parentManager;
	@Override
	public final String getSessionId()
	{
		// Falls back to the empty string while no validation method is set.
		return (this.validationMethod!=null ? this.validationMethod : "");
	}
	/**
	 * @param owner
	 * @param streamId2 The id used to open this stream.
	 * @param manager
	 */
	protected StreamPlayer2(final StreamSystem owner, final String streamId2, final StmpStream manager) 
	{
		super("pull",owner,manager);
		this.streamId2 = streamId2;
		this.parentManager = manager;
		log("Created new StreamPlayer for "+streamId2+". (internal id count " + this.sessionId + ")", 15, "stmpl");
	}
	private ListenInfoHandler sessionListener;
	@Override
	public final void onDuration(final long duration)
	{
		// -1 is treated as unknown and ignored, so it never overwrites a known duration.
		if( duration != -1 )
		{
			log("StreamPlayer " + this.streamId2 + " got duration : " + duration, 15, "stmpl");
			// Only changes reach the listener: 5000, 5000, 6000 in a row call onDuration twice,
			// with 5000 and 6000. With no listener the new value is still stored, so it is not
			// forwarded later either.
			if( this.durationMs != duration )
			{
				this.durationMs=duration;
				if( streamListener != null )
				{
					streamListener.onDuration(durationMs);
				}
				else
					log("Should update file duration, but we had no listener registered. ",10, "stmpl");
				
			}
		}
	}
	
	
	/**
	 * Latest pull session, null until onMessage runs; setAuthorization, startPlaySession and
	 * createPullSession read it.
	 */
	private PullSession pullSession2;
	
	
	@Override
	public final void setCallback( final ListenInfoHandler sessionListener ) {this.sessionListener = sessionListener;}
	
	

	private final CloseCallback eventHandler = new ClosedHandler(this);


	protected final void setAuthorization(final String authInfo, final String authHash)
	{
		// Calls made after the player is done are ignored entirely.
		if( !isDone() )
		{
			if( authHash == null )
			{
				// A null hash is reported to the user as an internal error and leaves any earlier
				// authorization unchanged.
				log("Could not set authorization, since the provided authHash was null!. ",5, "stmpl");
				sendProblem(ErrorFactory.internalError("authHash argument to StreamPlayer.setAuthorization(authInfo,authHash) was null."));
			}
			else
			{
				// A null info becomes the empty string; the stored pair is applied to the current
				// pull session right away and to every later one in onMessage.
				this.authInfo = (authInfo == null ? "" : authInfo);
				this.authHash = authHash;
				if( this.pullSession2 != null )
				{
					log("Setting auth on already available session. ",15, "stmpl");
					this.pullSession2.setAuth( this.authInfo, authHash );
				}
			}
		}
	}

	
	@Override
	protected final void onMessage(final SeldeLix session) 
	{
		// Snapshot of the owner's player list, sized from its current count, given to the new pull
		// session.
		final PlayerInfo[] infos = new PlayerInfo[this.owner.playerList.size];
		this.owner.playerList.toArray(infos);
		this.pullSession2 = new PullSession(this.component, session, this, this.streamId2, this.owner.currentUrl, infos, this.streamId, this.sharedParams, this.pullParams, "josa2");
		// These fields are set before begin so the session starts with them; opened and autoPlay
		// follow whether a pull or playback listener is registered at this moment.
		this.pullSession2.playOnOpen=this.resumeOnStart;
		this.pullSession2.opened=(this.pullListener!=null);
		this.pullSession2.setAuth( this.authInfo,this.authHash );
		this.pullSession2.autoPlay = (this.playbackListener != null);
		this.pullSession2.onPlayDone = new SignalRunnable(this);
		attachSocket(this.pullSession2);
		

		// A play session that was already started belongs to an earlier pull session and is only
		// taken over once it has ended.
		if( this.playSession!= null && this.playSession.isStarted())
		{
			log("When making new pull session we have old play session that have already been started. ",15, "stmpl");
			if( this.playSession.isRunning() )
			{
				log("The old play session is still running.",5, "stmpl");
				// Returning here leaves the new pull session built and stored but never begun.
				return;
			}
			final Problem playSessionProblem = Problem.fromHolder(this.playSession);
			log( "The old play session is shut down with problem: "+playSessionProblem ,15,"stmpl");
			// A session that ended without a problem, or with one lacking userstop, is replaced by
			// a fork built from it; after a userstop the old session is kept as it is.
			if( playSessionProblem == null || !playSessionProblem.hasItem("userstop"))
				this.playSession = new PlaySession(this.playSession); //We fork the old play session. 
		}
		// The fork, the kept session or a not yet started session is handed over before begin.
		if( this.playSession!= null )
		{
			log("We have a play session that should be played.", 15, "stmpl");
			this.pullSession2.setPlaying(this.playSession);
		}
		this.pullSession2.begin();
	}


	@Override
	public final void onMultiStreamInfo(final String[] basestreams,final int[] alt)
	{
		// As in the other callbacks below, the data is passed on unchanged when the listener
		// exists and otherwise only logged.
		if( this.multiStreamInfoListener==null )
		{
			log("We got some multi stream stream info ("+basestreams.length+" basestreams), but no multiStreamInfoListener was registered on the StreamPlayer.",15, "stmpl");
		}
		else
		{
			log("Calling multiStreamInfo listener with new info ("+basestreams.length+" basestreams).",15, "stmpl");
			multiStreamInfoListener.onMultiStreamInfo(basestreams,alt); 
		} 
	}
	@Override
	public final void onCurrentStreamInfo(final String basestream,final int alt)
	{
		if( this.multiStreamInfoListener==null )
		{
			log("We got some new current stream info, but no multiStreamInfoListener was registered on the StreamPlayer.",15, "stmpl");
		}
		else
		{
			this.multiStreamInfoListener.onCurrentStreamInfo(basestream,alt); 
		} 
	}
	@Override
	public final void onStreamSource(final String wantedUrl,final String actualUrl)
	{
		if( this.streamInfoListener==null )
		{
			log("We got some new current stream source info, but no streamInfoListener was registered on the StreamPlayer.",15, "stmpl");
		}
		else
		{
			this.streamInfoListener.onStreamSource(wantedUrl, actualUrl); 
		} 
	}
	


	@Override
	public final void onResolvedNoSeek(final boolean success, final String url_not_used)
	{
		// Each of the three seek results goes to the stream listener unchanged, url included.
		if(this.streamListener!=null)
		{
			this.streamListener.onResolvedNoSeek(success, url_not_used);
		}
		else
			log("Should have called a streamplayer listener resolvedNoSeek method, but no listener was registered. ",10, "stmpl");
	}
	
	@Override
	public final void onResolvedNativeSeek(final boolean success, final String url_ignored)
	{
		if(this.streamListener!=null)
		{
			this.streamListener.onResolvedNativeSeek(success, url_ignored );
		}
		else
			log("Should have called a streamplayer listener resolvedNativeSeek method, but no listener was registered. ",10, "stmpl");
	}	
	@Override
	public final void onResolvedOsaSeek(final boolean success, final long position, final String url)
	{
		if(this.streamListener!=null)
		{
			this.streamListener.onResolvedOsaSeek(success, position, url );
		}
		else
			log("Should have called a streamplayer listener resolvedOsaSeek method, but no listener was registered. ",10, "stmpl");
	}		
	
	
	@Override
	public final void onStreamConfiguration(final String streamKey)
	{
		if( this.streamConfigurationListener==null )
		{
			log("Should have called the streamplayer streamConfigurationListener, but no listener was registered. ",15, "stmpl");
		}
		else
		{	
			log("Calling streamConfigurationListener. ",15, "stmpl");
			streamConfigurationListener.onStreamConfiguration(streamKey);
		}
	}
	
	
	@Override
	public final void onNewLiveUrl(final String url, final long timeshift, final PlayerControl l)
	{
		log("StreamPlayer " + this.streamId2 + " got new live url: " + url, 15, "stmpl");
		if( this.streamListener!=null )
		{
			this.streamListener.onNewLiveUrl(url, timeshift, l);
		}
		else
			log("Should have called the streamplayer listener with a new url, but no listener was registered. ",10, "stmpl");
		// The parent state is set to 4 on every new live url, whether or not a listener received
		// it.
		this.parentManager.setState((byte)4);
	}
	
	@Override
	public final String getProperty(final String key)
	{
		// Both key and method must be set; the empty string is also returned for any method other
		// than m1 and when hashing throws.
		if( this.validationKey==null || this.validationMethod==null)
		{
			Log.logMessage("Missing value. Cannot compute player validation.",10, "stmpl");
			return "";
		}
		if (this.validationMethod.equals("m1") )
		{
			// For m1 the validation key is decoded by BaseCodec into the hash key, the property
			// key is hashed with it, and the 16 output bytes are returned hex-encoded.
			final byte[] vValueBytes = BaseCodec.toBytes(this.validationKey);
			try
			{
				final HmacHasher algorithm = new HmacHasher( RandomSource.getAltCodec(),16, vValueBytes.length,new ByteArray(vValueBytes));
				algorithm.hash(BaseCodec.toBytes(key));
				final byte[] hashed = new byte[16];
				algorithm.read2(hashed, 0);
				return BaseCodec.encodeHex(hashed);
			}
			catch( final EndOfBufferException e)
			{
				Log.log(e, "Computing player validation failed unexpectedly, method: "+this.validationMethod,5, "stmpl");
			}
		}
		else
			Log.logMessage("Missing method. Cannot compute player validation.",10, "stmpl");
		
		
		return "";
	}	
	/**
	 * Builds the vvalue for app validation: a salted hash of the app id, mixed with random noise
	 * and encoded. 
	 * 
	 * Returns the empty string on any error. 
	 */
	private static String buildVValue(final String appId)
	{
		// Each call draws new random salt and noise, so two calls with the same app id give
		// different results.
		final Random random = new Random();
		String vValue = "";
		final HmacHasher algorithm;
		try
		{
			algorithm = new HmacHasher(RandomSource.getDefaultCodec(), 20,Collection.KEY.length,new ByteArray(Collection.KEY));
		}
		catch (final EndOfBufferException e)
		{
			// When the hasher can't be built the empty vValue is returned.
			return vValue; 
		}
		//Make a new array with the salt. 
		final byte[] salt = new byte[20];
		random.nextBytes(salt);
		// The salt is fed in before the app id, so the digest covers both in that order.
		algorithm.hash(salt);
		//Compute the hash
		algorithm.hash(appId.getBytes());	
		//Get array with the hashed value. 
		final byte[] hashed = new byte[20];
		algorithm.read2(hashed, 0);
		//The second byte of the value also gives the length of the noise blocks around the hash.
		final int marker = random.nextInt(256);
		// noiseLength is 1 to 4: for marker 100, 100 / 8 = 12 and 12 % 4 = 0, giving 1.
		final int noiseLength = marker / 8 % 4 + 1;
		// offset is 1 to 3, the number of noise bytes between the marker and the salt.
		final byte offset = (byte)(random.nextInt(3) + 1);
		// One leading noise byte, offset bytes, and two blocks of noiseLength; with offset 2 and
		// noiseLength 1 this is 5.
		final int noiseTotal = offset + 1 + noiseLength * 2;
		final byte[] offset_and_noice = new byte[noiseTotal];
		random.nextBytes(offset_and_noice);
		//Layout: noise byte, marker, noise, salt, noise, hash, noise.
		final byte[] L = new byte[noiseTotal + 40 + 1];
		L[0]=offset_and_noice[0];
		L[1]=(byte)marker;
		// offset_and_noice is used in order: index 0 first, then offset bytes, then one noise
		// block after the salt and one after the hash.
		System.arraycopy(offset_and_noice, 1, L, 2, offset);
		System.arraycopy(salt, 0, L, offset + 2, 20);
		System.arraycopy(offset_and_noice, offset + 1, L, offset + 2 + 20, noiseLength);
		System.arraycopy(hashed, 0, L, offset + 2 + 20 + noiseLength, hashed.length);
		// The last block starts right after the hash and ends at the last index of L, so every
		// byte of L is filled.
		System.arraycopy(offset_and_noice, offset + 1 + noiseLength, L, hashed.length + (offset + 2 + 20 + noiseLength), noiseLength);

		vValue = BaseCodec.encodeBase64(L);
		return vValue;	
	}	
	
	
	
	public final void doAppValidation(final String appId)
	{
		Log.logMessage("Doing app validation with app id "+appId,15, "stmpl");

		// Both values go into pullParams, which onMessage passes to each new pull session; the
		// vvalue differs on every call because buildVValue is randomized.
		addParam("method","android");
		addParam("vvalue",buildVValue(appId));
		Log.logMessage("Doing app validation with vvalue set.",15, "stmpl");


	}
	
	
	@Override
	public final boolean sendMessage(final String command,final XmlNode xml)
	{
		// Only playbyosa is handled: its par and stream attributes, defaulting to empty strings,
		// become a problem sent to the user, and true reports the command as handled; any other
		// command returns false.
		if( command.equals("playbyosa"))
		{
			final Problem problem = ErrorFactory.playbackByOsa( new String[]{xml.getAttribute("par", ""), xml.getAttribute("stream","")} );
			log(this+" constructed problem: "+problem.toString(), 15, "stmpl");
			sendProblem(problem);
			return true;
		}
		return false;
	}
	
	/**
	 * Creates a new play session with its QoS reporter and hands it to the current pull session. 
	 */
	protected final void startPlaySession(final byte source, final long playerId) 
	{	
		// The new session replaces the field, so a pull session created later in onMessage also
		// receives it.
		this.playSession = new PlaySession(source,playerId,this.component,"josa2",(byte)0);
		this.playSession.streamInfoListener = this;
		this.playSession.sourceListener = this;
		this.playSession.timeInfoListener = this;
		this.playSession.umetaListener = this;
		this.playSession.eventListener = this;

		// A fresh reporter's urlTimestamp is still -1, so reportStreamStart is copied into
		// sendingQosImage, which sendUrl adds to the qosurl message when it is not null.
		final QosReporter impl = new QosReporter(this.playSession,this.component,"josa2");
		final Boolean reportStart = this.reportStreamStart;
		if( impl.urlTimestamp == -1 )
			impl.sendingQosImage = reportStart;
		else
			Log.logMessage("setReportingStreamStart("+reportStart+") called after setGotUrl(), so it has no effect.",10, impl.logTag);
		this.playSession.listenHelper = impl;
		// Every entry of streamStartParams is added to the new session's params before it starts.
		this.playSession.params.putAll(this.streamStartParams);
		this.playSession.startCallback = new ControlRunnable(this);
		
		this.playSession.enqueue( new RunIfAlive(this.playSession, new SessionClosedRunnable(this,this.playSession )));
		
		// Without a pull session yet, the link is made later in onMessage through the playSession
		// field.
		if( this.pullSession2 != null )
			this.pullSession2.setPlaying(this.playSession);
		startSession();
	}

	protected final void addParam(final String key, final String value)
	{
		this.pullParams.put(key, value);
	}
	
	static StmpStream getManager(final StreamPlayer2 player)
	{
		return player.parentManager;
	}
	
	@Override
	protected final BaseSession createPullSession()
	{
		// Null until the first onMessage call.
		return this.pullSession2;
	}

	static PlaySession getPlaySession(final StreamPlayer2 player)
	{
		return player.playSession;
	}
	
}
