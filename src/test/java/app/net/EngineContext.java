package app.net;

import app.text.xml.XmlNode;

/**
 * The application context of the engine tests: the engine clock and an empty service address,
 * without settings or a socket system.
 */
final class EngineContext extends ApplicationContext {
    private final Buffer2 clock = Buffer2.DEFAULT_INSTANCE.provide();

    /** A started component whose main task runs until the component is stopped */
    static SyncComponent startComponent(String name) {
        SyncComponent component = SyncComponent.create(new EngineContext(), name, ServiceLocator.EMPTY);
        component.start(new LifecycleTask(component));
        return component;
    }

    @Override
    public XmlNode getLogConfig() {
        return null;
    }

    @Override
    public SyncComponent getRootNode() {
        return null;
    }

    @Override
    public Buffer2 getScheduler() {
        return clock;
    }

    @Override
    public ServiceLocator getLimits() {
        return ServiceLocator.EMPTY;
    }

    @Override
    public SocketSystem getDispatcher() {
        return null;
    }

    @Override
    public ChannelFactory getTransport() {
        return null;
    }
}
