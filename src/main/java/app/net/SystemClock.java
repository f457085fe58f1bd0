package app.net;

public final class SystemClock implements Clock {
  @Override
  public final long nanoTime() {
    // Both time methods read the engine time.
    return currentTime();
  }

  @Override
  public final long getTimestamp() {
    return currentTime();
  }

  /**
   * The engine time: milliseconds of a clock that never goes back.
   */
  public static long currentTime() {
    return System.nanoTime() / 1000000L;
  }

  @Override
  public final boolean isRealTime() {
    return false;
  }

  SystemClock() {
  }
}
