package app.text.xml;

import app.net.Log;

/**
 * selects the RuntimeProbe implementation for the running JVM.
 *
 */
public final class JdkSelector {

	/**
	 * Chosen once when the class loads. If loading or instantiating fails, a RuntimeException is
	 * thrown from class initialization.
	 */
	private static final RuntimeProbe impl;
	
	static {
		String vers = System.getProperty("java.version");
		String vendor = System.getProperty("java.vendor");
		
		try {
			Class clas;
			// Versions are matched by prefix before the vendor is checked. Any version not listed,
			// and not from an android vendor, falls back to f with a log message.
			if (vers.startsWith("1.5")) {
				clas = Class.forName("app.text.xml.f");
			}
			else if (vers.startsWith("1.6")) {
				clas = Class.forName("app.text.xml.f");
			} 
			else if (vers.startsWith("1.7")) {
				clas = Class.forName("app.text.xml.f");
			} 
			
			else if (vers.startsWith("1.8")) {
				clas = Class.forName("app.text.xml.f");

			} 
			else if (vendor.toLowerCase().contains("android")) {
				clas = Class.forName("app.text.xml.e");
			} 
			else {
				Log.logMessage("Binds to java version 1.5 as this version is unknown: "+vers+" "+vendor,12,"JDKBind");
				clas = Class.forName("app.text.xml.f");
			}
			impl = (RuntimeProbe) clas.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 

	}
	
	public static final RuntimeProbe getImpl() {
		return impl;
	}
	
}
