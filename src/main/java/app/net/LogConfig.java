/*
 * Optional log settings, where null means unset, rendered as an XML log element.
 */
package app.net;

import app.text.xml.PairIterator;
import app.text.xml.XmlElement;

public final class LogConfig implements PairIterator
{
	public Boolean consoleEnabled;

	public Boolean noStdout;

	public Boolean fileEnabled;

	public String logPath;

	public Boolean serverEnabled;

	public Integer rateLimit;

	public Long mask;

	@Override
	public final XmlElement toConfigNode()
	{
		int flag = 1;
		
		XmlElement root = new XmlElement("log");
		root.setAttribute("type", "NORMAL");
		if (rateLimit != null)
			root.setAttribute("ratelimit", "" + rateLimit);
		if (mask != null)
			root.setAttribute("mask", "" + mask);
		// When console and file are both explicitly false and the server is not true, the root is
		// returned with no children; console=false, file=false and server=null gives a bare log
		// element.
		if ((consoleEnabled != null && !consoleEnabled.booleanValue() && fileEnabled != null && !fileEnabled
				.booleanValue())
				&& (serverEnabled == null || !serverEnabled.booleanValue()))
			flag = 0;
		if (flag != 0)
		{
			if (serverEnabled != null)
			{
				XmlElement child = new XmlElement("server");
				child.setAttribute("useold", "true");
				child.setAttribute("enabled", "" + serverEnabled);
				root.addChild(child);
			}
			if (consoleEnabled != null)
			{
				XmlElement child = new XmlElement("console");
				child.setAttribute("enabled", "" + consoleEnabled);
				if (noStdout != null)
					child.setAttribute("nostdout", "" + noStdout);
				root.addChild(child);
			}
			// A file element is added when either fileEnabled or logPath is set.
			if (fileEnabled != null || logPath != null)
			{
				XmlElement child = new XmlElement("file");
				child.setAttribute("enabled", "" + fileEnabled);
				if (logPath != null)
					child.setAttribute("logpath", logPath);
				root.addChild(child);
			}
		}
		return root;
	}

	@Override
	public final String toString()
	{
		// Renders the same element as XML text.
		return toConfigNode().toXmlString();
	}
}
