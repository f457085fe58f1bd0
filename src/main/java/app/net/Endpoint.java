/*
 * Pairs an IP host with a port. Both equals and matches compare the port and test the hosts with
 * sameAs, and the host:port text is built on first use and then kept.
 */
package app.net;

import java.net.InetAddress;

public final class Endpoint extends IpAddress2
{

    public final IpAddress host;
    public final int port;
    private String cachedString;

    /**
     * Performs the same test as equals but takes only an Endpoint; a null argument gives false.
     */
    public final boolean matches(Endpoint other)
    {
        return other != null && this.port == other.port && this.host.sameAs(other.host);
    }

    public Endpoint(InetAddress address, int i)
    {
        this(new IpAddress(address), i);
    }
    public Endpoint(int i, int j)
    {
        this(new IpAddress(i), j);
    }
    public Endpoint(byte[] bytes, int i)
    {
        this(new IpAddress(bytes), i);
    }
    public Endpoint(IpAddress host, int i)
    {
        this.host = host;
        this.port = i;
    }
    public final int hashCode()
    {
        return this.port + this.host.hashCode();
    }
    public final String toString()
    {
        // Built once and kept; host and port are final, so the cached text never goes stale.
        if(this.cachedString == null)
            this.cachedString = (new StringBuilder(String.valueOf(host.getText()))).append(":").append(this.port).toString();
        return this.cachedString;
    }
    public final boolean equals(Object obj)
    {

            if(obj == null || !(obj instanceof Endpoint))
                    return false;
            Endpoint other = (Endpoint)obj;
            return this.port == other.port && this.host.sameAs(other.host);

    }
    /**
     * Holds an unspecified address with port 0.
     */
    public static final Endpoint EMPTY = new Endpoint(IpAddress.UNSPECIFIED, 0);

}
