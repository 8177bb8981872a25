/*
 * Checks CountdownTimer against the main looper's fake clock. A timer with an interval of 1000 ms
 * and a count of 3 reports ticks 2, 1 and 0 one interval apart, then finishes with true; stop
 * reports a finish with false. The listener writes each callback as text into heard, so the order
 * can be asserted.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {
	private final List<String> heard = new ArrayList<String>();
	private final CountdownListener listener = new CountdownListener() {
		@Override
		public void onTick(int n) {
			heard.add("tick " + n);
		}

		@Override
		public void onFinished(boolean reachedZero) {
			heard.add("finished " + reachedZero);
		}
	};

	@Test
	public void ticksEachIntervalFinishesAtZeroAndStopReportsFalse() throws Exception {
		Host.prepare();
		new CountdownTimer(listener, 1000, 3).start();
		// At 999 ms nothing has fired; the first tick arrives at exactly 1000 ms and carries 2,
		// not 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(Arrays.asList(), heard);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("tick 2"), heard);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList("tick 2", "tick 1", "tick 0", "finished true"), heard);

		heard.clear();
		CountdownTimer stopped = new CountdownTimer(listener, 1000, 3);
		stopped.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Stopped after the first tick, the timer reports finished false and no later ticks, even
		// after five more idle seconds.
		stopped.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList("tick 2", "finished false"), heard);
	}
}
