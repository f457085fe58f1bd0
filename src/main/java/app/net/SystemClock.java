package app.net;

public final class SystemClock implements Clock {
  @Override
  public final long nanoTime() {
    // Both time methods read Nanos.now.
    return Nanos.now();
  }

  @Override
  public final long getTimestamp() {
    return Nanos.now();
  }

  @Override
  public final boolean isRealTime() {
    return false;
  }

  SystemClock() {
  }
}
