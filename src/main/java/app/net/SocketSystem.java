/*
 * Socket subsystem state for one application context: the root component, the factories and hooks
 * passed in, a prefix map and a dispatcher monitor. Settings start as the shared defaults and are
 * replaced by SocketSettings parsed from the context's log config. A parse failure is logged and
 * the defaults stay in place.
 */
package app.net;

import app.buffer.ParseException2;
import app.platform.PlatformFactory;
import app.util.collect.ObjectHashMap;

public final class SocketSystem {
  public final WaitableMonitor dispatcherKey;
  public final SyncComponent component;
  public final ObjectHashMap prefixes;
  final ApplicationContext context;
  private final boolean hasConfig;
  public final Transport socketFactories;
  public final UdpFactory systemHooks;
  public final Factory factory;
  public final NoOpTask noOpTask;

  public final ConnectorLimiter limiter;

  public SocketSystem(final ApplicationContext context, final Factory factory, final Transport factories, final Scheduler config, final UdpFactory systemHooks) {
    this.dispatcherKey = WaitableMonitor.create("prefixstream dispatchers");
    this.prefixes = new ObjectHashMap();
    // Defaults are assigned before parsing, so settings holds a value even when the parse throws.
    this.settings = DEFAULT_SETTINGS;
    this.closed = false;
    this.context = context;
    this.component = context.getRootNode();
    this.socketFactories = factories;
    this.factory = factory;
    PlatformFactory.getInstance();
    ConfigLookup defaultLookup = ConfigLookup.DEFAULT;
    this.lookup = defaultLookup;
    // hasConfig records only whether a Scheduler was passed; it is handed to the SocketSettings
    // parse.
    this.hasConfig = (config != null);
    this.systemHooks = systemHooks;
    try {
      this.settings = new SocketSettings(context.getLogConfig(), this.hasConfig);
    } catch(ParseException2 err) {
      Log.logRaw(err.getMessage() + "\nDefault values will be used for all settings", "Bad socket system configuration", "socksys");
    }
    this.noOpTask = null;
    PlatformFactory.getInstance();
    this.limiter = null;
  }

  public SocketSettings settings;
  public final ConfigLookup lookup;
  /**
   * Shared fallback settings, also returned by defaultSettings.
   */
  private static final SocketSettings DEFAULT_SETTINGS = new SocketSettings((byte)0);
  /**
   * Starts false in the constructor.
   */
  boolean closed;

  static SocketSettings defaultSettings() {
    return DEFAULT_SETTINGS;
  }
}
