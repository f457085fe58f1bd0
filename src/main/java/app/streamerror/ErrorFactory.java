/*
 * Builds the Problem values the program reports, each with a fixed error number, problem ids and
 * message keys, and maps a Problem back to an HTTP status and a sentence for the user. Each
 * builder starts from a fresh Problem and chains its package-private mutators. Because
 * addProblemId inserts at the front, the id added last is listed first. Some builders log the new
 * problem through logCreated, logCreatedWith or markCreated, and others do not. httpStatusFor and
 * userMessageFor test only which ids are present, so their results depend on the ids these
 * builders attach.
 */
package app.streamerror;

import app.net.Encodable;
import app.buffer.TextBuilder;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;

/**
 * factory for the standard problems, and for the http status and user message
 * derived from a problem.
 *
 */
public final class ErrorFactory {
	/**
	 * Shared placeholder problem. Problem.writeTo writes nothing for this exact instance, matched
	 * by reference, so toXml gives "" for it.
	 */
	public static final Problem defaultProblem = new Problem(307);

	public static Problem protocolFailure(String debug){
		return new Problem(2407)
			.addProblemId("protoerr").withDebug(debug)
			.addMessage("StreamNotAvailable");
	}

	public static Problem localProtocolError(String errstring) {
		// Ids added in this order end up as protoerr then localerr in the item list, because each
		// addProblemId puts its id first.
		return new Problem(302)
			.addProblemId("localerr").addProblemId("protoerr")
			.withDebug(errstring)
			.addMessage("StreamNotAvailable")
			.logCreated(138);
	}

	public static Problem protocolMismatch(String debug) {
		return new Problem(2406)
			.addProblemId("protoerr").withDebug(debug)
			.addMessage("StreamNotAvailable");				
	}
	/**
	 * Picks the status from problem ids alone. 404 needs both link and notfound, so a problem with
	 * only notfound still gets 503. admin gives 403 unless the 404 case matched first.
	 * Problem.getHttpStatus calls this only when no status was parsed.
	 */
	public static int httpStatusFor(Problem in) {
		int status= 503; 
		if (in.hasItem("link") && in.hasItem("notfound")) {
			//error code for nonexistent stream
			status = 404;
		} 
		else if (in.hasItem("admin")) {
			status = 403;
		}
		return status;
	}

	public static Problem versionMismatch() {
		return new Problem(2401)
			.addProblemId("version")
			.addMessage("StreamNotAvailable");
	}

	/**
	 * Same ids and messages as localProtocolError, but the debug text is String.valueOf of the
	 * throwable, and the throwable itself goes to the log with the creation message.
	 */
	public static Problem fromThrowable(Throwable e) {
		return new Problem(302)
			.addProblemId("localerr").addProblemId("protoerr")
			.withDebug(String.valueOf(e))
			.addMessage("StreamNotAvailable")
			.logCreatedWith(e,138);			
	}

	/**
	 * Carries no debug text, and the retry id is its first item. Problem.parse returns this when
	 * the problem element is absent and the caller asked for a substitute.
	 */
	public static Problem retryableLocal() {
		return new Problem(305)
			.addProblemId("localerr").addProblemId("protoerr").addProblemId("retry")
			.addMessage("StreamNotAvailable")
			.logCreated(138);				
	}

	public static Problem connectionFailure(String msg) {
		return new Problem(2400)
			.addProblemId("connect").addProblemId("ioerr")
			.withDebug(msg)
			.addMessage("UserShouldMakeOctoshapeReady")
			.addMessage("StreamNotAvailable");
	}
	
	public static Problem configParseError(String message) {
		return new Problem(2410)
			.addProblemId("connect").addProblemId("parseerr")
			.withDebug(message)
			.addMessage("ConfigurationErrorSiteOwner").addMessage("StreamNotAvailable");
	}

	public static Problem internalError(String debug) {
		return new Problem(301).addProblemId("localerr")
			.addProblemId("interr").withDebug(debug)
			.addMessage("StreamNotAvailable")			
			.logCreated(5);
	}

	/**
	 * report an unprotected task chain failure, when there's no one else to supply the error.
	 * @param message1 the failed result, possibly wrapped
	 * @param context the top-level task, or null
	 * @return the problem
	 */
	public static Problem taskChainError(Object message1 , Object context) {
		// The collected text is not stored as debug text; it reaches only the log, through
		// logCreatedWith.
		TextBuilder tbx = new TextBuilder();
		Object itr = message1;
		// Each Encodable layer writes itself and then a newline, and the loop moves on to the
		// value it wraps. The first non-Encodable value ends the chain and is appended last. For A
		// wrapping B wrapping "x", the text is A's form, a newline, B's form, a newline, then x.
		while (itr instanceof Encodable) {
			Encodable e = (Encodable) itr;
			e.writeTo(tbx);
			tbx.append("\n");
			itr = e.getValue();
		}
		tbx.append(itr);
		if (context!=null) tbx.append("\ntop-level task is ").append(context);
		
		return new Problem(306)
			.addProblemId("localerr").addProblemId("interr")
			.addMessage("StreamNotAvailable")	
			.logCreatedWith(tbx,5);
	}

	public static Problem mediaPlayerMalformed(int arg1, int arg2) {
		// The two media player codes are folded into the message key itself, so arguments 1 and -2
		// give the key "MediaPlayerErrorMalformed:1,-2".
		return new Problem(2605)
			.addProblemId("mplayer").addMessage("MediaPlayerErrorMalformed"+":"+arg1+","+arg2)
			.addMessage("StreamNotAvailable")
			.markCreated();
	}

	public static Problem mediaPlayerError(int arg1, int arg2) {
		return new Problem(2600)
			.addProblemId("mplayer").addMessage("MediaPlayerError"+":"+arg1+","+arg2)
			.addMessage("StreamNotAvailable")			
			.markCreated();		
	}

	public static Problem unknownType(String type) {
		Problem out = new Problem(601);
		// Builds the item directly so it can carry the type as an argument, which addProblemId
		// cannot do. invalidateParsed follows the direct list change, as the chained mutators do.
		// No message key is added.
		out.items.addFirst(new ProblemItem("unknowntype", new String[]{type}));
		out.invalidateParsed();
		return out.markCreated();
	}

		public static Problem mediaPlayerUnknown(int arg1, int arg2) {
		return new Problem(2601)
			.addProblemId("mplayer").addMessage("MediaPlayerErrorUnknown"+":"+arg1+","+arg2)
			.addMessage("StreamNotAvailable")
			.markCreated();		
	}

	public static Problem mediaPlayerServerDied(int i1, int i2) {
		return new Problem(2603)
			.addProblemId("mplayer").addMessage("MediaPlayerErrorServerDied"+":"+i1+","+i2)
			.addMessage("StreamNotAvailable")
			.markCreated();		
	}

	public static Problem unsupportedArch(String arch) {
		return new Problem(2501)
			.addProblemId("service").addProblemId("shutdown")
			.addMessage("UnsupportedArchitecture" +":"+ arch)
			.addMessage("StreamNotAvailable")
			.markCreated();	
	}
	/**
	 * a site configuration error.
	 * @param debuginfo
	 * @return
	 */
	public static Problem siteConfigError(String debuginfo) {
		return new Problem(2413)
			.withDebug(debuginfo).addMessage("ConfigurationErrorSiteOwner")
			.addMessage("StreamNotAvailable");
	}
	/**
	 * Returns null for a normal stop, such as the one userStopped builds, so callers must allow a
	 * null message. admin is tested before geofilter, so geofilter alone falls through to the
	 * generic text. For example, errno 2411 from denied gives "This stream is currently
	 * unavailable (2411)".
	 */
	public static String userMessageFor(Problem in) {
		String out;
		if (in.hasItem("normal")) {
			//normal user termination; no error message.
			out = null;
		} 
		else if (in.hasItem("admin")) {
			if (in.hasItem("geofilter")) {
				out = "This stream is not allowed to be viewed in your area ("+in.errno+")";
			} else {
				out = "You do not have permission to view this stream ("+in.errno+")";
			}
		} else {
			out = "This stream is currently unavailable ("+in.errno+")";
		}
		return out;
	}
	/**
	 * The client refused the connection without saying why.
	 */
	public static Problem denied() {
		return new Problem(2411)
			.addProblemId("connect").addProblemId("denied")
			.addMessage("StreamNotAvailable");
	}

	/**
	 * The problem element that writeTo makes of the problem, as XML text; "" for defaultProblem.
	 */
	public static String toXml(Problem in) {
		// writeTo adds the problem element as a child of a throwaway holder, and the lookup takes
		// it back out. For null or defaultProblem, writeTo adds nothing, the lookup finds no child
		// and the result is "".
		XmlElement holder = new XmlElement("e");
		Problem.writeTo(holder, in);
		XmlNode problem = holder.findChildNode("problem");
		return problem == null ? "" : problem.toXmlString();
	}

	public static Problem localInternalError(String message) {
		// The problem is logged before the message key is added, so the logged text lacks
		// StreamNotAvailable.
		return new Problem(2409)
		.addProblemId("localerr").addProblemId("interr")
		.withDebug(message).logCreated(5)
			.addMessage("StreamNotAvailable");		
	}
	public static Problem mediaPlayerUnsupported(int what, int extra) {
		return new Problem(2604)
			.addProblemId("mplayer")
			.addMessage("MediaPlayerErrorUnsupported"+":"+what+","+extra)
			.addMessage("StreamNotAvailable")
			.markCreated();	

	}

	public static Problem serviceBindFailure() {
		return new Problem(2500)
			.addProblemId("service").addProblemId("bind")
			.addMessage("ErrorStartingService")
			.addMessage("StreamNotAvailable")
			.markCreated();
	}
	
	public static Problem playbackByOsa(String[] identifiers) {
		// The identifiers become the arguments of a single playbyosa item. The problem is not
		// logged and has no message key.
		Problem out = new Problem(2402);
		ProblemItem iter = new ProblemItem("playbyosa", identifiers);
		out.items.addFirst(iter);
		out.invalidateParsed();
		return out;
	}
	public static Problem mediaPlayerIo(int i1,int i2){
		return new Problem(2606)
		.addProblemId("mplayer").addMessage("MediaPlayerErrorIO"+":"+i1+","+i2)
			.addMessage("StreamNotAvailable")
			.markCreated();			
	}
	public static Problem userStopped(){
		// The normal id makes userMessageFor return null. This problem has no message key and no
		// debug text.
		return new Problem(2408)
		.addProblemId("userstop").addProblemId("normal")
		;
	}

	public static Problem mediaPlayerTimedOut( int i1,int i2){
		return new Problem(2607)
		.addProblemId("mplayer").addMessage("MediaPlayerErrorTimedOut"+":"+i1+","+i2)
			.addMessage("StreamNotAvailable")
			.markCreated();			
	}

	public static Problem serviceConnFailure() {
		
		return new Problem(2502)
			.addProblemId("service").addProblemId("conn")
			.addMessage("ErrorStartingService")
			.addMessage("StreamNotAvailable")
			.markCreated();
		
	}

	public static Problem mediaPlayerNotProgressive(int i1,int i2){
		return new Problem(2602)
			.addProblemId("mplayer").addMessage("MediaPlayerErrorNotValidForProgressivePlayback"+":"+i1+","+i2)
			.addMessage("StreamNotAvailable")
			.markCreated();	
	}
}
