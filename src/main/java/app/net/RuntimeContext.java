/*
 * Builds the runtime for one application. It copies the given attributes and settings, derives the
 * super id, variant and service address, and creates the background root component, socket system
 * and queue. It then starts up through a shared startup gate. An optional unique setting is
 * decoded and handed to a timestamp header task with its own monitor. The getters expose the
 * pieces built here.
 */
package app.net;

import app.buffer.BaseCodec;
import app.buffer.OctoBuffer;
import app.buffer.StartupGate;
import app.buffer.ValueMarker;
import app.buffer.ValueParser;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;
import app.util.collect.ObjectHashMap;
import app.util.collect.ReadableMap;

public final class RuntimeContext extends ApplicationContext {
  private final ObjectHashMap attributes = new ObjectHashMap();
  private final WaitableMonitor lock;
  private final Runnable startTask;
  private ChannelFactory stateProvider;
  private final String sdkName;
  private final Environment environment;
  private final GridRegistry gridRegistry;
  private final String superId;
  private final ServiceLocator serviceAddress;
  private final String variant;
  final SyncComponent rootNode;
  final SocketSystem sessions;
  final Buffer2 queue;
  private final Scheduler scheduler;
  private WaitableMonitor uniqueMonitor;
  ValueMarker config;

  public RuntimeContext(String variant, String superId, XmlNode settings, Environment environment, UdpFactory socketFactory, Factory factory, Transport transport, Scheduler scheduler, GridRegistry gridRegistry, ReadableMap attributes) {
    this.lock = WaitableMonitor.create(this);
    this.startTask = new StartupTask(this);
    if(attributes != null) {
      this.attributes.putAll(attributes);
    }

    XmlNode resolved = XmlElement.copyWithLocations(settings);
    this.stateProvider = new ProtocolHolder(resolved);
    this.sdkName = "android-sdk";
    this.environment = environment;
    this.gridRegistry = gridRegistry;
    // A superid entity in the settings overrides the argument, which is only the fallback, or NOID
    // when it is null.
    this.superId = Services.getSuperId(resolved, superId == null?"NOID":superId);
    this.serviceAddress = ServiceLocator.EMPTY.withPart(3, this.sdkName).withPart(1, this.superId);
    // A missing Version entity resolves to the built-in value and passes; any other value is
    // reported through Assert.assertTrue.
    String requestedVersion = resolved.resolveEntity("Version", "1505140@v328");
    if(!requestedVersion.equals("1505140@v328")) {
      Assert.assertTrue(false, "We\'re built as android-sdk (dalvik,osa) 1505140@v328 but our XML configuration requests " + requestedVersion);
    }

    // An explicit variant wins; otherwise the Variant entity is used, or an empty string.
    this.variant = variant == null?resolved.resolveEntity("Variant", ""):variant;
    this.rootNode = SyncComponent.create(this, Services.getSuperId(resolved, "background"), this.serviceAddress.withPart(5, "background"));
    this.rootNode.immortal = true;
    this.sessions = new SocketSystem(this, factory, transport, scheduler, socketFactory);
    this.rootNode.getSocketContext();
    this.queue = Buffer2.DEFAULT_INSTANCE.provide();
    this.scheduler = scheduler;
    String unique = ValueParser.getString(resolved, "unique");
    byte[] uniqueBytes = null;
    if(unique != null) {
      uniqueBytes = BaseCodec.decodeHex(unique);
      if(uniqueBytes == null) {
        // Not hex: treat it as an address and use its encoded host and port.
        Endpoint endpoint = ValueParser.parseAddress(unique);
        if(endpoint != null) {
          // Buffer size: 4 address bytes for IPv4, or 16 plus the 2-byte prefix writeAddress puts
          // before a 16-byte form, then 2 more for the port, written high byte first.
          int addressLength = endpoint.host.isIPv4()?4:18;
          OctoBuffer buffer = new OctoBuffer(addressLength + 2, (byte)0);
          endpoint.host.writeAddress(buffer);
          buffer.hash((endpoint.port >> 8) ^ 0);
          buffer.hash(endpoint.port ^ 0);
          uniqueBytes = buffer.takeBytes();
        }
      }

      // Only a value that was decoded or encoded starts the header task; a unique setting that is
      // neither hex nor an address is dropped.
      if(uniqueBytes != null) {
        this.uniqueMonitor = WaitableMonitor.create(this + " unique");
        Buffer2.runNow(new TimestampHeaderTask(this, uniqueBytes));
      }
    }

    StartupGate gate = Defaults.defaults;
    RunnableTask startHandle = this.rootNode.scheduleHandleOf(this.startTask);
    synchronized(gate) {
      // If the gate has not started or still has pending work, the start task is registered to run
      // later and the constructor returns; otherwise it runs right away, outside the gate's lock.
      if(!gate.started || gate.pending != null) {
        gate.pending.registerLater(startHandle);
        return;
      }
    }
    startHandle.run();
  }

  /**
   * Stores value under key while holding the context lock, and returns what the map's put returns.
   */
  public final Object getAttribute(String key, Object value) {
    synchronized(this.lock) {
      return this.attributes.put(key, value);
    }
  }

  @Override
  public final XmlNode getLogConfig() {
    // The log configuration comes from the ProtocolHolder built over the copied settings.
    return this.stateProvider.getChannel();
  }

  @Override
  public final ChannelFactory getTransport() {
    return this.stateProvider;
  }

  @Override
  public final SyncComponent getRootNode() {
    return this.rootNode;
  }

  @Override
  public final ServiceLocator getLimits() {
    return this.serviceAddress;
  }

  @Override
  public final Buffer2 getScheduler() {
    return this.queue;
  }

  @Override
  public final SocketSystem getDispatcher() {
    return this.sessions;
  }
}
