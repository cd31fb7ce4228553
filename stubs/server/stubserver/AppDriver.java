/* Test-side helper of the stub server: runs the app's background work under Robolectric until it settles. */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.time.Duration;

public class AppDriver {

	/** Runs queued AsyncTasks and the main looper, in turns, until no task is queued. */
	public static void settle(PausedExecutorService background) {
		for (int round = 0, quiet = 0; round < 200 && quiet < 3; round++) {
			quiet = background.hasQueuedTasks() ? 0 : quiet + 1;
			background.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
