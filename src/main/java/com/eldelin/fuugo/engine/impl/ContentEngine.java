package com.eldelin.fuugo.engine.impl;

import android.os.Handler;
import android.os.Looper;

import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.loading.PageLoader;
import com.eldelin.fuugo.loading.PageLoaderListener;

import java.util.Vector;

/**
 * The content engine's lifecycle: created, initialized, started, stopped, disposed. Each step
 * tells the listeners on the main thread: load() created (onLoadStarted), cancel() initialized
 * (onLoadSucceeded), retry() started (onLoadFailed), pause()/start() stopped (onLoadCancelled),
 * resume()/stop() disposed (onLoadProgress).
 */
public final class ContentEngine implements PageLoader {

	private final Vector<PageLoaderListener> listeners = new Vector<PageLoaderListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean created = false;
	private boolean disposed = false;

	@Override
	public String toString() {
		return "JceContentEngine@created=" + created + ", disposed=" + disposed;
	}

	/**
	 * Creates the engine once; a later call while it lives does nothing. A disposed engine can't
	 * be created again.
	 */
	@Override
	public void load() throws LoaderException {
		if (disposed) {
			throw new LoaderException("Content engine has been disposed: " + this);
		}
		if (!created) {
			created = true;
			fire(0);
		}
	}

	@Override
	public void addListener(PageLoaderListener listener) {
		listeners.add(listener);
	}

	@Override
	public void cancel() {
		fire(1);
	}

	@Override
	public void retry() {
		fire(2);
	}

	@Override
	public void pause() {
		fire(3);
	}

	@Override
	public void start() {
		pause();
	}

	@Override
	public void resume() {
		created = false;
		disposed = true;
		fire(4);
	}

	@Override
	public void stop() {
		resume();
	}

	@Override
	public String getUrl() {
		return "jce-1.0";
	}

	private void fire(final int step) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (PageLoaderListener listener : new Vector<PageLoaderListener>(listeners)) {
					if (step == 0) listener.onLoadStarted(ContentEngine.this);
					else if (step == 1) listener.onLoadSucceeded(ContentEngine.this);
					else if (step == 2) listener.onLoadFailed(ContentEngine.this);
					else if (step == 3) listener.onLoadCancelled(ContentEngine.this);
					else listener.onLoadProgress(ContentEngine.this);
				}
			}
		});
	}
}
