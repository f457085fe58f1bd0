/*
 * Holds six client-description strings, set once by the package-private constructor. The fields
 * are final and package-visible, so only app.stream code reads them.
 */
package app.stream;

/**
 * The client's description that comes with user metadata.
 */
public final class ClientInfo {

    final String version;
    final String branch;
    final String tmpId;
    final String variant;
    final String platform;
    final String authUniq;

    ClientInfo(String version, String branch, String tmpId, String variant, String platform, String authUniq) {
        this.version = version;
        this.branch = branch;
        this.tmpId = tmpId;
        this.variant = variant;
        this.platform = platform;
        this.authUniq = authUniq;
    }
}
