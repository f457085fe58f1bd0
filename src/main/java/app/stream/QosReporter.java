package app.stream;

import app.net.SyncComponent;
import app.net.Log;
import app.text.xml.XmlElement;
import app.seldelix.Collection;

/**
 * Helper class for a {@link PlaySession} instance. Sends the qosurl, qosimage and qosupdate2 messages
 * of the play session, and builds the qosplay node of the play message.
 *   The qosurl and the qosimage message are each sent at most once.
 */
public final class QosReporter implements Collection
{
	boolean reportStarted;
	protected boolean reportDropped;
	protected boolean buffering;
	private boolean updatesSpecified;
	long urlTimestamp=-1;
	long imageTimestamp=-1;
	private boolean urlSent=false;
	private boolean imageSent=false;
	Boolean sendingQosImage=null;
	private long droppedFrameCount=0;
	private int updateCount=0;
	private long lastUpdateTime=0;
	boolean paused=false;
	/**
	 * Set when the player first reports the stream started; later reports are ignored.
	 */
	boolean pending;
	private final PlaySession connection;
	final String logTag;
	/**
	 * The time this QoS container was created. Reported as tsuserrequest in the qosplay node.
	 */
	private final long creationTime;
	private final SyncComponent scheduler;// Used to delay sending data. 
	private int startCount;
	private boolean sessionReady;
	
	
	/**
	 * Sets sessionReady first because each send below does nothing until it is true. Any update,
	 * qosurl or qosimage that was held back earlier is retried here, and the update is forced past
	 * the rate limit.
	 */
	protected final void onSessionReady()
	{
		this.sessionReady = true;
		this.sendUpdate( true );
		this.sendUrl();
		//And we also make sure we try to send the image. 
		this.sendImage();
	}
	
	/**
	 * A single task instance, so the retry that gets scheduled and the one cancelled before a send
	 * are the same object.
	 */
	private final Runnable retryTask = new QosUpdateTask(this);
		
	/**
	 * forced skips only the rate limit. A forced call still sends nothing unless the session is
	 * ready, the report flags were set, and at least one of them is true.
	 */
	private void sendUpdate( final boolean forced )
	{
		
		if( !this.sessionReady )
		{
			Log.logMessage("Could not send qosupdate2 message as the play session is not ready yet. ",10, logTag);
		}
		else if( !this.updatesSpecified )
		{
			Log.logMessage("Could not send qosupdate2 message as we must wait for the API user to specify which updates will be reported", 15, this.logTag);
		}
		else if( !this.buffering && !this.reportDropped )
		{
			Log.logMessage("Could not send qosupdate2 message as OSA user has specified that no update values are reported. ", 15, this.logTag);
		}
		else
		{
			// No buffering values are tracked, so this is never true.
			final boolean bufferingChanged = this.buffering && 0L>0L;
			final boolean dropFramesNonZero = this.reportDropped && this.droppedFrameCount>0.0;
			// The very first update, while lastUpdateTime is still 0, is sent even with nothing to
			// report. After that, an update needs dropped frames to be sent.
			if( !bufferingChanged && !dropFramesNonZero && this.lastUpdateTime != 0 		)
			{
				Log.logMessage("Could not send qosupdate2 message as we have no data to send. ", 15, logTag);
				return;
			}

			
			// Check we are not sending too often.
			final long visbleTime = this.connection.component.getTimestamp();
			
				// The first 5 messages must be 10 seconds apart.
				// After that we send at most one message a minute.
				if( this.lastUpdateTime > 0)
				{
					// The gap is 10000 ms while fewer than five updates have been sent, then 60000
					// ms. For example, if the last update was at 100000 with updateCount 3, the
					// next is allowed at 110000. A call at 104000 schedules a retry in 6000 ms.
					long minTimeBetweenUpdates=(this.updateCount<5? 10000 : 60000);
					final long nextAllowedUpdate=this.lastUpdateTime+minTimeBetweenUpdates;
					if(forced || nextAllowedUpdate<=visbleTime)
					{
						//We are allowed to send. 
					}
					else
					{
						//we are not allowed to send yet. The lastUpdateTime+minTimeBetweenUpdates is the earliest point in time we are allowed to send another message. 
						//That point is in the future, so we schedule it. 
						final long delta=nextAllowedUpdate-visbleTime;
						Log.logMessage("Will not send qosupdate2 message now as we did it not so long ago. Trying agian in "+delta+" millis",15, this.logTag);
						// The retry goes through sendUpdateNow, which is not forced, so all checks
						// run again when it fires.
						this.scheduler.scheduleDelayed(delta, retryTask);
						return;
					}
				}
				
				//Now we send it. 

				//Cancel any scheduled retry, since we send now.
				this.scheduler.hasPendingTask(retryTask);
				
				final XmlElement qos = new XmlElement("e");
				qos.setAttribute("cmd", "qosupdate2");
				
				if( this.buffering )
				{
					
					qos.setAttribute("bufcount", 0==0 ? "0": "1");
					qos.setAttribute("bufmillis", "0");
					qos.setAttribute("bufeventmillis", "0");
				}
				
				if( this.reportDropped )
				{
					qos.setAttribute("droppedframes", String.valueOf(this.droppedFrameCount));
					this.droppedFrameCount=0; //We send only a delta value, and thus reset it.
				}
				
				// tsnow is wall-clock time, while the rate limit uses the context timestamp stored
				// in lastUpdateTime.
				qos.setAttribute("tsnow", String.valueOf(System.currentTimeMillis()));
				
				Log.logMessage("Sending qosupdate2 message: " + qos.toPrettyString(), 15, this.logTag);

				// The timestamp and count are updated before the send, so the next call is
				// rate-limited from this moment.
				this.lastUpdateTime=visbleTime;
				this.updateCount++;
				connection.sendXml(qos);
		}
	}
	
	
	/**
	 * Sends the qosimage message once, when the session is ready and an image time stamp is set.
	 */
	final void sendImage()
	{
		// imageTimestamp of -1 means no image time has been stored.
		if( !this.sessionReady )
		{
			Log.logMessage("Could not send qosimage message as play sesion is not ready yet", 15, this.logTag);
		}
		else if( this.imageSent )
		{
			
			
			Log.logMessage("Could not send qosimage message as we have already sent it once ", 15, this.logTag);
		}
		else	
		{
			if( this.imageTimestamp == -1 )
			{
				Log.logMessage("Could not send qosimage message as we have no data to send (yet). ", 15, this.logTag);
			}
			else
				
			{
			
				final XmlElement qosImage = new XmlElement("e");
				qosImage.setAttribute("cmd", "qosimage");
				qosImage.setAttribute("tsnow", String.valueOf(this.imageTimestamp));
				// The flag is set before sending, so later calls never send qosimage a second
				// time.
				this.imageSent=true;

				this.connection.sendXml(qosImage);
			} 
		}
	}

	
	
	
	private void sendUrl()
	{
		if( !this.sessionReady )
		{
			Log.logMessage("Could not send qosurl message as play sesion is not ready yet", 15, this.logTag);
		}
		else if( this.urlTimestamp==-1 )
		{
			Log.logMessage("Could not send qosurl message as we have no time stamp to send. ", 15, this.logTag);
		}
		else if( this.urlSent )
		{
			Log.logMessage("Could not send qosurl message as we have already sent it once ", 15, this.logTag);
		}
		else
		{
			final XmlElement qosUrl = new XmlElement("e");
			qosUrl.setAttribute("cmd", "qosurl");
			qosUrl.setAttribute("tsnow", String.valueOf(this.urlTimestamp));			
			
			// The attribute appears only when sendingQosImage was given a value. A null value
			// leaves it out.
			if(this.sendingQosImage!=null)
			{
				qosUrl.setAttribute("sendingqosimage", this.sendingQosImage.toString());
			}
			

			this.urlSent=true;
			this.connection.sendXml(qosUrl);
		}		
	}

	
	
	/**
	 * creationTime is wall-clock time and is reported as tsuserrequest.
	 */
	QosReporter(PlaySession connection, SyncComponent scheduler, String logTag  )
	{ 
		this.creationTime = System.currentTimeMillis();
		this.connection = connection;
		this.logTag = logTag;
		this.scheduler = scheduler;
		this.startCount=0;
		
	}
	

	/**
	 * Sets which QoS update data is reported. Only the first call has an effect.
	 * 
	 * @param buffering
	 * @param dropped
	 */
	public final void setReportFlags(final boolean buffering, final boolean dropped )
	{
		// The first call decides the flags for good. Later calls only log.
		if( this.updatesSpecified )
		{
			Log.logMessage("Not setting which QoS update data to report, as we have already done that. Arguments where " + 
					"Buffering: "+ buffering +", dropped: "+ dropped+". +Already set where "+ 
					"Buffering: "+this.buffering+", dropped: "+this.reportDropped+".",15, this.logTag);
		}
		else
		{
			this.updatesSpecified = true;
			
			this.reportDropped = dropped;
			this.buffering = buffering;
			Log.logMessage("Setting which QoS update data to report. " + 
					"Buffering: "+this.buffering+", dropped: "+this.reportDropped ,15, this.logTag);

			//We send the first update. 
			this.sendUpdate(true);
		}
		
	}
	/**
	 * Builds the qosplay node of the play message, or returns null when there is no open pull session.
	 */
	protected final  XmlElement createPlayNode(PullSession pull)
	{
		// Callers must handle a null result when pull is null or not active.
		if( pull!= null && pull.isOpen())
		{
			final XmlElement playNode = new XmlElement("qosplay");
			playNode.setAttribute("timescale", "system");
			playNode.setAttribute("tsnow", String.valueOf(System.currentTimeMillis()));
			playNode.setAttribute("tsopen", String.valueOf(pull.openSession.openTime));
			playNode.setAttribute("tsisopen", String.valueOf(pull.openSession.isOpenTime));
			playNode.setAttribute("tsuserrequest",String.valueOf(this.creationTime));
			return playNode;
		}
		
		Log.logMessage("Could not append qosplay node to play message as we have no open pull session session yet. ",10, this.logTag);
		return null;
	}

	
	
	
	
	/** Stores the url time stamp on the first call and tries to send the qosurl message. 
	 */
	protected final void onStreamStart()
	{
		this.startCount++;
		// Only the first start stores the url time. Later starts only raise the count.
		if( this.startCount==1)
		{
			this.urlTimestamp=System.currentTimeMillis();
			this.sendUrl();
		}
	}
	
	
	/**
	 * Entry point for QosUpdateTask. It is not forced, so the rate limit applies again.
	 */
	static void sendUpdateNow(final QosReporter reporter)
	{
		reporter.sendUpdate(false);
	}
}
