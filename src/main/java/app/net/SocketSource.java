/*
 * Stream endpoint that opens a StreamReader and may throw IOException.
 */
package app.net;

import java.io.IOException;

public interface SocketSource extends StreamEndpoint {

	StreamReader open() throws IOException;

}
