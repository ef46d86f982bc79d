package c.a.a;

import timber.log.Timber;

/**
 * Writes every log call to android.util.Log, tagged with the calling class, as Timber's
 * DebugTree does.
 */
public class DebugLogTree extends Timber.DebugTree {
}
