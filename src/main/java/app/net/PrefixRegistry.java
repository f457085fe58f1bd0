/*
 * Shares one listening stream for an address among many handlers, each bound to a 16-bit prefix.
 * bind finds or creates the registry and registers a handler. The constructor schedules run, which
 * opens the listener and then follows its state. receive passes each incoming connection to a
 * handshake task. On shutdown, wrapStatus drains every handler and shuts each one down. When both
 * locks are held, group.dispatcherKey is always taken before lock.
 */
package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;
import app.util.collect.ObjectHashMap;

/**
 * Maps stream prefixes (ports) to SocketStream handlers for one address. It is listed in
 * group.prefixes under that address.
 */
public final class PrefixRegistry extends ThrottledScheduler implements ChannelHandle, Runnable, ResponseListener
{
	private SocketStream owner = null;

	final ObjectHashMap prefixMap = new ObjectHashMap();

	final WaitableMonitor lock = WaitableMonitor.create(this);

	private ObjectHashMap pendingMap = null;

	private final SocketSystem group;

	private final SocketContext context;

	private ProtocolFactory prefixName;

	/**
	 * Returns the bound port, or 88888 when shut down, when the prefix is already taken, or when a
	 * dynamic request finds 21834 or more prefixes in use.
	 */
	private int registerPrefix(int requestedPort, SocketStream handler,
			PrefixGenerator generator)
	{
		int result = 88888;
		if (!isActive())
		{
			Log.logMessage("Attempt to register in shut-down dispatcher for " + prefixName, 5,
					"socksys");
		}
		else
		{
			Short port;
			synchronized (lock)
			{
				// 99999 asks for a dynamic port: start from generator.prefix when enabled, else
				// from nextPrefix, and keep drawing until an unused prefix turns up.
				if (requestedPort == 99999)
				{
					if (prefixMap.size >= 21834)
					{
						Log.logMessage("Very many prefixes on " + prefixName
								+ " in use; rejecting new dynamic port request", 10,
								"socksys");
						return result;
					}
					short candidate = generator.enabled ? generator.prefix : generator
							.nextPrefix();
					while (true)
					{
						ObjectHashMap map = prefixMap;
						port = new Short(candidate);
						if (!map.contains(port))
							break;
						candidate = generator.nextPrefix();
					}
				}
				else
				{
					// The requested value is cast to short, so 40000 is stored and returned as
					// -25536.
					port = new Short((short) requestedPort);
					if (prefixMap.contains(port))
					{
						Log.logMessage("Cannot register " + prefixName + ":" + requestedPort
								+ " -- already bound", 12, "socksys");
						return result;
					}
				}
				prefixMap.put(port, handler);
			}
			if (group.settings.verbose)
			{
				Log.logMessage("Registered stream prefix " + port + " on " + prefixName, 15,
						"socksys");
			}
			result = port.intValue();
		}
		return result;
	}

	/**
	 * Empties the map and returns its handlers, or returns null when checkEmpty is set and any
	 * prefix is still bound. It also removes this registry from group.prefixes if it is still the
	 * entry for its name, and closes the listener.
	 */
	private SocketStream[] drainPrefixes(boolean checkEmpty)
	{
		WaitableMonitor groupLock;
		SocketStream[] handlers;
		groupLock = group.dispatcherKey;
		synchronized (groupLock)
		{
			WaitableMonitor ownLock = lock;
			synchronized (ownLock)
			{
				if (checkEmpty && !prefixMap.isEmpty())
				{
					return null;
				}
				
				ObjectHashMap map = prefixMap;
				handlers = new SocketStream[prefixMap.size];
				map.fillValues(handlers);
				prefixMap.release();
			}
			if (group.prefixes.get(prefixName) == this)
			{
				group.prefixes.remove(prefixName);
			}
			if (owner != null)
			{
				owner.close();
			}
		}
		return handlers;
	}

	@Override
	public final void receive(OctoBuffer buffer, ConnectionSink sink)
	{
		// Reads pendingMap into a local once; only the lookup itself takes the lock.
		ObjectHashMap pending = pendingMap;
		int port;
		if (pending != null)
		{
			Object value;
			synchronized (lock)
			{
				value = pending.get(sink.getConfig());
			}
			if (value != null)
			{
				// A port found for this connection's config is sent first as two bytes; a short
				// write closes the connection and skips the handshake. With no port, the handshake
				// gets -1.
				port = ((Short) value).shortValue() & 0xffff;
				OctoBuffer buf = new OctoBuffer(2, (byte) 0);
				buf.writeShort(port);
				if (sink.write((BufferReader) buf) != 2)
				{
					Log.logMessage("Couldn't write 2 bytes on " + sink, 138, "socksys");
					sink.close();
					return;
				}
			}
			else
			{
				port = -1;
			}
		}
		else
		{
			port = -1;
		}
		ReadResult readResult = new ReadResult(sink);
		readResult.begin();
		readResult.enqueue(new SubportHandshakeTask(this, readResult, sink, port));
	}

	/**
	 * Registers handler under the strict form of key, reusing the group's registry for it or
	 * creating one; a wildcard registry is not listed until run learns its real name.
	 */
	public static void bind(SocketContext context, ProtocolFactory key, int[] ports,
			SocketStream handler)
	{
		int idx = 0;
		
		SocketSystem system = context.system;
		ProtocolFactory prefix = key.withContext(RouteRestriction.STRICT);
		
		synchronized (system.dispatcherKey)
		{
			Object existing = system.prefixes.get(prefix);
			PrefixRegistry prefixRegistry;
			if (existing instanceof PrefixRegistry)
			{
				prefixRegistry = (PrefixRegistry) existing;
			}
			else
			{
				prefixRegistry = new PrefixRegistry(context.root, prefix);
				if (!prefix.isWildcard())
				{
					system.prefixes.put(prefix, prefixRegistry);
				}
			}
			// Only ports[0] is registered.
			for (; idx <= 0; ++idx)
			{
				int assigned = prefixRegistry.registerPrefix(ports[0], handler, context.prefixGenerator);
				if (assigned == 88888)
				{
					handler.failWith(40106, "Already bound: prefix " + ports[0] + " at " + prefix);
					return;
				}
				// For a dynamic request, the assigned port is written back into ports[0] before
				// the notifier receives the array.
				if (ports[0] == 99999)
				{
					ports[0] = assigned;
				}
			}

			handler.setSource(prefixRegistry, "prefix", prefixRegistry.prefixName);
			handler.execute(new BatchNotifier(prefixRegistry, ports));
		}
	}

	/**
	 * Scheduling itself makes run execute later on the component, which opens the listener.
	 */
	private PrefixRegistry(SocketContext context, ProtocolFactory prefixName)
	{
		super(context.component);
		this.context = context;
		group = context.system;
		this.prefixName = prefixName;
		context.component.scheduleLogged(this);
	}

	@Override
	public final void run()
	{
		// The first run opens the listener, routes its connections to receive, attaches it, and
		// hands this runnable to it; later runs follow its state.
		if (owner == null)
		{
			SocketStream handle = prefixName.listen(context);
			if (this != null)
			{
				handle.setReceiver((ResponseListener) this);
			}
			owner = handle;
			attach(owner);
			owner.enqueue((Runnable) this);
			owner.execute(this);
		}
		else if (owner.isDone())
		{
			takeOverStatus(owner, "prefixbase");
		}
		else if (owner.isRunning())
		{
			// A wildcard name is replaced by the listener's actual name and listed in
			// group.prefixes under it.
			if (prefixName != owner.toDebugString() && prefixName.isWildcard())
			{
				prefixName = owner.toDebugString();
				synchronized (group.dispatcherKey)
				{
					group.prefixes.put(prefixName, this);
				}
			}
			startIfIdle();
			Object[] handlers;
			int idx;
			// The handler list is copied under the lock, and setSource is called on the copy
			// without it.
			synchronized (lock)
			{
				handlers = prefixMap.values2();
				idx = 0;
			}
			for (; idx < handlers.length; ++idx)
			{
				((SocketStream) handlers[idx]).setSource(this, "prefix", prefixName);
			}
		}
	}

	/**
	 * Shuts the registry down with code 40120.
	 */
	static boolean callCloseConsumer(PrefixRegistry registry)
	{
		return registry.shutdownWithCode(40120);
	}

	/**
	 * Drains every handler whatever the map holds, stores the final status first, then shuts each
	 * drained handler down with a reason tagged prefix.
	 */
	@Override
	protected final Object wrapStatus(int code, Object reason)
	{
		int idx = 0;

        SocketStream[] handlers = drainPrefixes(false);
		Object result = super.wrapStatus(code, reason);
		setStatusInternal(code, result);
		if (handlers != null && handlers.length != 0)
		{
			Tagged tagged = ReasonFactory.makeReason(this, "prefix");
			for (; idx < handlers.length; ++idx)
			{
				handlers[idx].shutdown(tagged);
			}
			return result;
		}
		return result;
	}

	static WaitableMonitor getLock(PrefixRegistry registry)
	{
		return registry.lock;
	}

	static ObjectHashMap getPrefixMap(PrefixRegistry registry)
	{
		return registry.prefixMap;
	}

	static ProtocolFactory getPrefixName(PrefixRegistry registry)
	{
		return registry.prefixName;
	}

	static SocketSystem getGroup(PrefixRegistry registry)
	{
		return registry.group;
	}

	/**
	 * Drains only an empty registry; otherwise returns null and leaves it as it is.
	 */
	static SocketStream[] drainAll(PrefixRegistry registry)
	{
		return registry.drainPrefixes(true);
	}
}
