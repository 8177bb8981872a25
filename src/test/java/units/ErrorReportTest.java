/*
 * Checks that sendReport posts a form to reportUrl by pointing that static field at a local
 * HttpServer and reading the single request it receives.
 */
package units;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

	@Test
	public void sendReportPostsTheKeyAndTheTrackAsAForm() throws Exception {
		Host.prepare();
		// The handler records method, content type and body as one line; poll waits up to ten
		// seconds, since the request is handled on the server's thread.
		BlockingQueue<String> posts = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system choose a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/report.php", exchange -> {
			posts.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
					+ " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String url = AppState.reportUrl;
		try {
			AppState.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report.php";
			AppState.sendReport("trace & line");
			// The form is URL-encoded: the spaces become "+" and "&" becomes "%26", so "trace &
			// line" arrives as one field.
			assertEquals("POST application/x-www-form-urlencoded key=" + AppState.reportKey
					+ "&track=trace+%26+line", posts.poll(10, TimeUnit.SECONDS));
		} finally {
			// Restoring the field and stopping the server in finally holds even when the assertion
			// fails.
			AppState.reportUrl = url;
			server.stop(0);
		}
	}
}
