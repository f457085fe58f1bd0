/*
 * Pairs a problem id with optional string arguments and renders it either as text, such as
 * "id{a,b}", or as a pitem element with one parg child per argument, the form Problem.parse reads
 * back.
 */
package app.streamerror;

import app.buffer.TextBuilder;
import app.text.xml.PairIterator;
import app.text.xml.XmlElement;

public final class ProblemItem implements PairIterator{
	public ProblemItem(String pid,String[] args) {
		problemId=pid;
		this.args=args;
	}
	public final String problemId;
	/**
	 * null when there are no arguments; both renderers then write the id alone.
	 */
	public final String[] args;
	@Override
	public final String toString(){
		TextBuilder sb = new TextBuilder();
		sb.append(problemId);
		if (args!=null){
			sb.append("{");
			for (int i = 0; i < args.length; i++) {
				if (i!=0) sb.append(",");
				sb.append(args[i]);
			}
			sb.append("}");
		}
		return String.valueOf(sb);
	}
	@Override
	public final XmlElement toConfigNode() {
		XmlElement pitem = new XmlElement("pitem");
		pitem.setAttribute("problemid", problemId);
		if (args!=null){
			for (int i = 0; i < args.length; i++) {
				pitem.addChild(new XmlElement("parg").setAttribute("arg", args[i]));
			}
		}
		return pitem;
	}
}
