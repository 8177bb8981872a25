/*
 * Checks that Host.prepare leaves ACRA initialised for the Robolectric application. ACRA's private
 * static getApplication must return that application, and ACRA's error reporter must be the
 * default uncaught-exception handler. The configuration must carry dialog mode, the expected mail
 * target and the crash dialog text resource.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.babydrawing.cn.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import units.Host;

/** ColoringBook's start sets ACRA up from its annotation for this process's Application. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportSetupTest {

	@Test
	public void startSetsUpAcraFromTheAnnotation() throws Exception {
		Host.prepare();
		assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.callStaticMethod(ACRA.class, "getApplication"));
		assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().mode());
		assertEquals("crash-reports@mail.example", ACRA.getConfig().mailTo());
		assertEquals(R.string.crash_dialog_text, ACRA.getConfig().resDialogText());
	}
}
