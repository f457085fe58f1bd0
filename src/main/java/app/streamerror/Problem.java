/*
 * Holds one error as an error number, a list of ProblemItem ids with optional arguments, a list of
 * message keys, an optional debug text and an HTTP status, and converts it to and from a problem
 * XML element. parse keeps the source element in parsed so writeTo can copy it unchanged. Every
 * mutator calls invalidateParsed, after which writeTo rebuilds the element from the fields.
 * ErrorFactory builders create instances through the int constructor and chain the mutators; errno
 * and httpStatus are fixed once the object is built.
 */
package app.streamerror;

import app.net.HttpStatused;
import app.net.Log;
import app.net.ReasonFactory;
import app.net.Scheduler;
import app.net.Status;
import app.net.Tagged;
import app.util.collect.LinkedNodeList;
import app.util.collect.ObjectCollection;
import app.util.collect.RingList;
import app.util.collect.SizedIterator;
import app.buffer.ParseException2;
import app.buffer.StringUtil;
import app.buffer.TextBuilder;
import app.buffer.ValueParser;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;
import app.text.xml.XmlQuoting;

/**
 * Internal representation of an error: an error number, a list of problem items,
 * a list of message keys and an optional debug text.
 * It can be read from and written to a "problem" XML element.
 */
public final class Problem implements Tagged, HttpStatused {
	/**
	 * Ordered list of ProblemItem. addProblemId inserts at the front, while parse appends in
	 * document order.
	 */
	final RingList items;
	public final int errno;
	final RingList messages;
	String debug;
	/**
	 * Source element from parse. It stays non-null only until the first mutation.
	 */
	XmlNode parsed;
	/**
	 * -1 means no status was given, and getHttpStatus then derives one.
	 */
	public final  int httpStatus;
	/**
	 * Set only by parse, from the attached child. writeTo writes it again when it rebuilds the
	 * element.
	 */
	private XmlNode attached;
	/**
	 * Returns null when there is no problem child and nullIsLocalProtoError is false; with the
	 * flag set it returns retryableLocal. Any ParseException2 raised while reading the element
	 * becomes a localProtocolError whose debug text is the exception. A missing errno reads as 0
	 * and a missing http as -1.
	 */
	public static Problem parse(XmlElement xml, boolean nullIsLocalProtoError) {
		XmlNode problem = xml.findChildNode("problem");
		
		Problem out=null;
		if (problem==null) {
			if (nullIsLocalProtoError)		out = ErrorFactory.retryableLocal();
		} 
		else try {
			problem.requireName("problem");
			String dbg = problem.resolveEntity("debug",null);
			int errno = ValueParser.getIntIfPresent(problem,"errno", 0);
			final int http = ValueParser.getIntIfPresent(problem, "http", -1);
			RingList items = new RingList(); 
			SizedIterator piiter = problem.getChildren("pitem").listIterator();
			while (piiter.hasNext()) {
				XmlNode citem = (XmlNode) piiter.next();
				citem.requireName("pitem");
				ObjectCollection parglist = citem.getChildren("parg");
				// args stays null, not empty, for a pitem without parg children. ProblemItem's
				// renderers skip null args.
				String[] args = null;
				if (!parglist.isEmpty()) {
					args = new String[parglist.size()];
					SizedIterator poiter = parglist.iterator();
					for (int ir = 0; ir < args.length; ir++) {
						args[ir] = ((XmlNode) poiter.next()).getEntity("arg");
					}
				}
				final String cid = citem.getEntity("problemid");
				final ProblemItem item = new ProblemItem(cid, args);
				items.add(item);
			}
			RingList messages = new RingList();
			String mess = problem.resolveEntity("msgs",null);
			
			if (mess != null) {
				// Message keys are stored comma-separated in msgs, the form joinMessages writes.
				String[] targs = StringUtil.split(mess, ',',false);
				messages.addArray(targs);
			}
			// problem is kept as parsed, so an unchanged problem is written back as a copy of its
			// source element.
			out = new Problem(errno, items, messages,dbg, problem,http);
			XmlNode attach = problem.getSingleChild("attached");
			if (attach != null) {
				out.attached = attach.getOnlyChild();
			}
			
		} catch (ParseException2 e) {
			// a malformed problem element is reported as a local protocol error
			out = ErrorFactory.localProtocolError(String.valueOf(e));
		}
		
		return out;
	}
	/**
	 * Joins message keys with commas: keys A and B give "A,B", and an empty list gives "".
	 */
	private String joinMessages() {
		
		TextBuilder sb = new TextBuilder();
		for (int msgi = 0; msgi < messages.size; msgi++) {
			if (msgi!=0) sb.append(",");
			sb.append(messages.get(msgi));
		}
		return sb.toString();
	}
	private Problem(int errno,RingList items,
			RingList msgs,String debug,XmlNode parsed,int httpStatus) {
		this.items=items;
		this.errno=errno;
		this.messages = msgs;
		this.debug=debug;
		this.parsed=parsed;
		this.httpStatus = httpStatus;
	}
	final Problem logCreated(int mode) {
		Log.logMessage("Constructed problem "+this, mode, "problem");
		return this;
	}
	/**
	 * Unwraps the scheduler's result. When it is not a Problem and nullIsGeneric is set,
	 * taskChainError is built from the raw result, so the wrapping layers appear in its log text.
	 */
	public static Problem fromContext(Scheduler c,boolean nullIsGeneric){
		Object v = c.getResult();
		v = ReasonFactory.unwrap(v);
		if (v instanceof Problem) {
			return (Problem) v;
		}
		if (nullIsGeneric){
			return ErrorFactory.taskChainError(c.getResult(),c.getComponent());
		}
		return null;
	}
	@Override
	public final String toString(){
		// Builds the debug text followed by a colon, then the formatted items, then the errno in
		// parentheses when it is nonzero, then the formatted messages.
		TextBuilder sb = new TextBuilder();
		if (debug!=null) sb.append(debug+": ");
		sb.append(StringUtil.formatArray(items));
		if (errno!=0) sb.append("("+errno+")");
		sb.append(StringUtil.formatArray(messages));
		return String.valueOf(sb);
	}
	/**
	 * Drops the parsed copy so writeTo rebuilds from the fields. It logs only when a parsed
	 * problem is changed.
	 */
	final void invalidateParsed(){
		if (parsed!=null){
			Log.logMessage("Parsed problem modified",5,"problem");
		}
		parsed=null;
	}

	/*
	 * the http status given when parsed, else one derived from the problem items.
	 */
	@Override
	public final int getHttpStatus() {
		if (httpStatus != -1) return httpStatus; 
		else {
			return ErrorFactory.httpStatusFor(this);
		}
	}
	/**
	 * Builder constructor: empty lists, no debug text, no parsed element, and httpStatus -1, so
	 * the status is always derived.
	 */
	Problem(int errno) {
		this.items = new RingList();
		messages = new RingList();
		this.errno = errno;
		httpStatus = -1;
	}
	/**
	 * Replaces any earlier debug text and logs the old and new values.
	 */
	final Problem withDebug(String dbg) {
		if (debug!=null){
			Log.logMessage("Debug message "+this.debug+" replaced with "+dbg,10,"problem");
		}
		this.debug = dbg;
		this.invalidateParsed();
		return this;
	}
	/**
	 * Writes nothing for null or defaultProblem. The http attribute is always written, derived
	 * when it was not parsed, so a later parse of this output fixes the status. Items are
	 * converted with XmlQuoting.toLinkedNodes and become children of the problem element.
	 */
	public static void writeTo(XmlElement out, Problem visitor) {
		if (visitor == null || visitor == ErrorFactory.defaultProblem) return;
		XmlElement prob;
		if (visitor.parsed != null) {
			prob = XmlElement.copyWithLocations(visitor.parsed); 
		} else {
			prob=new XmlElement("problem");
			if (visitor.debug!=null) prob.setAttribute("debug", visitor.debug);
			if (visitor.errno!=0) prob.setAttribute("errno", ""+visitor.errno);
			prob.setAttribute("http", ""+visitor.getHttpStatus());
			if (!visitor.messages.isEmpty()) {
				prob.setAttribute("msgs", visitor.joinMessages());
			}
			LinkedNodeList list = XmlQuoting.toLinkedNodes(visitor.items);
			prob.children.addAll(list);
			//write the attached component if present
			if (visitor.attached != null) {
				prob.addChild(new XmlElement("attached").addChild(visitor.attached));
			}		
			
		}
		out.addChild(prob);
	}
	final Problem addMessage(String mess) {
		this.messages.add(mess);
		this.invalidateParsed();
		return this;
	}
	final Problem markCreated() {
		this.logCreated(15);
		return this;
	}
	/**
	 * Inserts at the front, so hasItem and the written order see the newest id first.
	 */
	final Problem addProblemId(String pid) {
		items.addFirst(new ProblemItem(pid,null));
		this.invalidateParsed();
		return this;
	}
	/**
	 * Logs the given object together with the creation text at the given level.
	 */
	final Problem logCreatedWith(Object carg,int loglevel) {
		Log.log(carg, "Constructed problem "+this, loglevel, "problem");
		return this;
	}
	/**
	 * the problem held as the result of the given holder, after unwrapping, or null.
	 */
	public static Problem fromHolder(Status holder) {
		// Unlike fromContext, this has no fallback problem when the result is not a Problem.
		Object v = holder.getResult();
		v = ReasonFactory.unwrap(v);
		if (v instanceof Problem) {
			return (Problem) v;
		}
		return null;
	}
	private static final int TAG = 40029;
	
	@Override
	public final int getTagKey() { return TAG; }
	@Override
	public final Object getTagValue() {return this;}
	
	/**
	 * whether any item of this problem has the given problem id.
	 */
	public final boolean hasItem(String name) {
		// Linear scan with an exact, case-sensitive match; an empty item list gives false.
		ProblemItem hit = null;
		SizedIterator iter = items.listIterator();
		while (iter.hasNext()) {
			final ProblemItem item = (ProblemItem) iter.next();
			if (item.problemId.equals(name)) {
				hit = item;
				break;
			}
		}
		return hit != null;
	}

}
