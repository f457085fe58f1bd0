/*
 * Holds an IpAddress parsed from the label plus fixed ports 9000 and 9100; any exception from the
 * constructor is rethrown wrapped in a RuntimeException.
 */
package app.net;

public final class SettingsReader {
  private final IpAddress address;
  private int primaryPort;
  private final int secondaryPort;

  public SettingsReader(String label) {
    try {
      this.address = new IpAddress(label);
      this.primaryPort = 9000;
      this.secondaryPort = 9100;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }
}
