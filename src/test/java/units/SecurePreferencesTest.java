/*
 * Round-trips a string and a boolean through SecurePreferences, whose file holds no plain text of
 * the values. A second instance on the same file with another key reads nothing and gets the
 * defaults, as does a missing name, and storing null reads back as null.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

	@Test
	public void valuesRoundTripOnlyUnderTheirOwnSecureKeyAndMissingOnesGiveTheDefault() throws Exception {
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		SecurePreferences prefs = new SecurePreferences(app, "secure", "first key", true);
		prefs.putValue("name", "value");
		prefs.putBoolean("flag", false);
		assertEquals("value", prefs.getString("name"));
		assertFalse(prefs.getBoolean("flag", true));
		// The raw SharedPreferences file named "secure" must not hold the plain string "value".
		assertFalse(app.getSharedPreferences("secure", 0).getAll().toString().contains("value"));

		// Same file, different key: neither value can be read back.
		SecurePreferences other = new SecurePreferences(app, "secure", "second key", true);
		assertNull(other.getString("name"));
		assertTrue(other.getBoolean("flag", true));

		assertNull(prefs.getString("missing"));
		assertTrue(prefs.getBoolean("missing", true));
		// Putting null over a value reads back as null, not the old value.
		prefs.putValue("name", null);
		assertNull(prefs.getString("name"));
	}
}
