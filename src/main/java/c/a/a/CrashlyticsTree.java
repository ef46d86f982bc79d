package c.a.a;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Sends log calls at and above the given priority (an android.util.Log level) to Crashlytics,
 * with the throwable, when there is one, as a non-fatal exception.
 */
public class CrashlyticsTree extends Timber.Tree {
  private final int priority;

  public CrashlyticsTree(int priority) {
    this.priority = priority;
  }

  @Override
  protected boolean isLoggable(String tag, int priority) {
    return priority >= this.priority;
  }

  @Override
  protected void log(int priority, String tag, String message, Throwable t) {
    Crashlytics.log(priority, tag, message);
    if (t != null) {
      Crashlytics.logException(t);
    }
  }
}
