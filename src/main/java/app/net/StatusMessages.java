/*
 * Turns numeric status codes into readable text and classifies their ranges: 10000 to 39999 are
 * running codes, and 40000 to 69999 are error codes. describe maps known codes through a switch
 * and falls back to unknownCache for the rest. It gives a generic label to codes in the user
 * ranges or in the cache, and "unknown" otherwise.
 */
package app.net;

import app.util.collect.ObjectHashMap;

/**
 * Returns String representations of status codes
 */
public final class StatusMessages {

    /**
     * Monitor that describe holds while reading unknownCache.
     */
    private static final WaitableMonitor statusTag = WaitableMonitor.create("StatusMisc");
    /**
     * Maps extra codes, as Integer keys, to text; a key that is present with no text still counts
     * as known to describe.
     */
    private static final ObjectHashMap unknownCache = new ObjectHashMap();

    /**
     * Running codes span 10000 to 39999, so 39999 is running and 40000 is not.
     */
    public static boolean isRunningCode(int status) {
		return status >= 10000 && status < 40000;
	}

    /**
     * Codes in the switch return fixed text without locking; only codes missing from it reach the
     * cache lookup.
     */
    public static String describe(int status) {
		String result;

		switch (status) {
			case 10000:
				result = "Running:Ok";
				break;

			case 10001:
				result = "Running:Not initialized";
				break;

			case 10002:
				result = "Running:Lingering";
				break;

			case 10003:
				result = "Running:Not started";
				break;

			case 10004:
				result = "Running:Started";
				break;

			case 10005:
				result = "Running:Starting";
				break;

			case 10006:
				result = "Running:Paused";
				break;

			case 10007:
				result = "Running:Stopping";
				break;

			case 40001:
				result = "Ok";
				break;

			case 40002:
				result = "Busy";
				break;

			case 40003:
				result = "Not found";
				break;

			case 40004:
				result = "Stop called";
				break;

			case 40006:
				result = "Version in other end too new";
				break;

			case 40007:
				result = "Version in other end too old";
				break;

			case 40008:
				result = "Could not download";
				break;

			case 40009:
				result = "Invalid link";
				break;

			case 40010:
				result = "Internal streaming exception";
				break;

			case 40011:
				result = "External streaming exception";
				break;

			case 40012:
				result = "Write error";
				break;

			case 40013:
				result = "Read error";
				break;

			case 40014:
				result = "File IO error";
				break;

			case 40015:
				result = "Connect problem";
				break;

			case 40016:
				result = "Invalid file";
				break;

			case 40017:
				result = "DNS lookup failed";
				break;

			case 40018:
				result = "Aborted";
				break;

			case 40019:
				result = "Internal server error";
				break;

			case 40020:
				result = "IP filter denial";
				break;

			case 40021:
				result = "No data";
				break;

			case 40022:
				result = "Insufficient downstream";
				break;

			case 40023:
				result = "Initialization failed";
				break;

			case 40024:
				result = "Connection was reset";
				break;

			case 40025:
				result = "Internal error";
				break;

			case 40027:
				result = "Communication impossible";
				break;

			case 40028:
				result = "No compatible version";
				break;

			case 40029:
				result = "Generic error";
				break;

			case 40030:
				result = "User answer yes";
				break;

			case 40031:
				result = "User answer no";
				break;

			case 40032:
				result = "User answer ok";
				break;

			case 40033:
				result = "User answer cancel";
				break;

			case 40034:
				result = "Invalid password";
				break;

			case 40035:
				result = "Already connected";
				break;

			case 40036:
				result = "Superseded by another object";
				break;

			case 40037:
				result = "Parse error";
				break;

			case 40038:
				result = "File is closed";
				break;

			case 40039:
				result = "File does not exist";
				break;

			case 40040:
				result = "Not enough data";
				break;

			case 40041:
				result = "Data integrity error";
				break;

			case 40042:
				result = "Wrapper shutdown ok";
				break;

			case 40043:
				result = "Must restart";
				break;

			case 40044:
				result = "Signature error";
				break;

			case 40045:
				result = "Something needed was already shutdown";
				break;

			case 40046:
				result = "Invalid parameter";
				break;

			case 40099:
				result = "Not Ok (see reason object)";
				break;

			case 40100:
				result = "Connect failed";
				break;

			case 40102:
				result = "Socket exception";
				break;

			case 40103:
				result = "Disconnected";
				break;

			case 40104:
				result = "Protocol error.";
				break;

			case 40105:
				result = "Timeout";
				break;

			case 40106:
				result = "Bind error";
				break;

			case 40107:
				result = "Socket fatal error";
				break;

			case 40108:
				result = "Proxy authorization failed";
				break;

			case 40109:
				result = "Authorization failed";
				break;

			case 40110:
				result = "Initialization of ssl context failed";
				break;

			case 40120:
				result = "Shutdown after linger";
				break;

			case 40121:
				result = "Proxy examination failed";
				break;

			case 40122:
				result = "Connected for too long";
				break;

			case 40123:
				result = "End of stream";
				break;

			case 40124:
				result = "Too far behind in stream";
				break;

			case 40125:
				result = "Not needed";
				break;

			case 40126:
				result = "No source signal";
				break;

			case 40127:
				result = "Ping failed";
				break;

			case 40128:
				result = "Should retry";
				break;

			case 40130:
				result = "Sync failed";
				break;

			case 40131:
				result = "Perhaps ok";
				break;

			case 40132:
				result = "Congestion in TCP connect state";
				break;

			case 40133:
				result = "Too much data";
				break;

			case 40134:
				result = "MCI3 failed";
				break;

			default:
				boolean cache;

				// contains and get are read under one lock, so the flag and the text reflect the
				// same state of the cache.
				synchronized (statusTag) {
					Integer number = new Integer(status);

					cache = unknownCache.contains(number);
					result = (String) unknownCache.get(number);
				}

				// Cached text is returned as is; the range checks below run only when there is
				// none.
				if (result == null) {
					// Codes in 30000 to 39999 or 60000 to 69999, or cached without text, get a
					// generic label: 35000 gives "User/registered running code 35000" and 65000
					// gives "User/registered shutdown code 65000".
					if ( (status >= 30000 && status < 40000) ||
							(status >= 60000 && status < 70000) ||
							cache) {

						// A cached code in 10000 to 29999, such as 20000, also gets the running
						// label.
						if (isRunningCode(status)) {
							result = "User/registered running code " + status;

						} else {
							result = "User/registered shutdown code " + status;
						}

					} else {
						// Any other code, such as 50000 with no cache entry, is logged on every
						// call and described as "unknown".
						result = "unknown";

						Log.logMessage("Unknown status code: " + status, 5, "StatusMisc");
					}
				}
		}

		return result;
	}

    /**
     * Error codes span 40000 to 69999, so 40001 (Ok) also counts. ConnectingSocket.failWithCode
     * lets it through, and failWithResult then swaps it for INTERNAL_ERROR.
     */
    public static boolean isErrorCode(int status) {
		return status >= 40000 && status < 70000;
	}
}
