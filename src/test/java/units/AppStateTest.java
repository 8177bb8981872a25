package units;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import com.babydrawing.cn.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

	@Test
	public void applyLocaleKeepsAnOfferedDeviceLanguageElseEnglishThenTheStoredChoice() throws Exception {
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences settings = app.getSharedPreferences("settings", 0);

		Locale.setDefault(new Locale("pl"));
		AppState.applyLocale(app);
		assertEquals("pl", settings.getString("locale", null));
		assertEquals("Galeria", app.getString(R.string.cGALLERY));

		settings.edit().clear().commit();
		Locale.setDefault(Locale.GERMAN);
		AppState.applyLocale(app);
		assertEquals("en", settings.getString("locale", null));
		assertEquals("en", Locale.getDefault().getLanguage());
		assertEquals("Gallery", app.getString(R.string.cGALLERY));

		settings.edit().putString("locale", "pl").commit();
		Locale.setDefault(Locale.GERMAN);
		AppState.applyLocale(app);
		assertEquals("pl", settings.getString("locale", null));
		assertEquals("pl", Locale.getDefault().getLanguage());
		assertEquals("Galeria", app.getString(R.string.cGALLERY));
	}
}
