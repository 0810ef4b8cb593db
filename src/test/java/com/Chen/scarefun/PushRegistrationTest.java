/*
 * Tests the push-registration path that MainActivity starts at launch. Before each test the
 * GCMRegistrar preferences hold the id "device-1"; a test may also install the Google services
 * framework package and start a RegistrationServer on the server_url port. With both, the id
 * reaches the server once and stays stored. With the package but no server, the stored id is
 * cleared. Without the package, nothing is sent.
 */
package com.Chen.scarefun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import registration.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private RegistrationServer server;

	@Before
	public void storeGcmId() {
		// commit writes synchronously, so the id is stored before the activity launches.
		app.getSharedPreferences(GCMRegistrar.PREFERENCES, 0).edit()
				.putString(GCMRegistrar.PROPERTY_REG_ID, "device-1").commit();
	}

	@After
	public void stopServer() {
		if (server != null) {
			// Stopping the server frees its port for the next test.
			server.stop();
		}
	}

	private void installGsf() {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		// Installing the package in the shadow PackageManager lets installation checks for it
		// succeed.
		shadowOf(app.getPackageManager()).installPackage(gsf);
	}

	private void startServer() throws Exception {
		server = new RegistrationServer(new URL(app.getString(R.string.server_url)).getPort());
	}

	private MainActivity launchAndWaitForRegistration() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The task stays null when no registration is attempted. get waits up to 10 s for the
		// background request, and idling then runs the main-thread work it posted, on which the
		// later null check of mRegisterTask relies.
		if (activity.mRegisterTask != null) {
			activity.mRegisterTask.get(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void storedIdReachesTheServerAndStays() throws Exception {
		installGsf();
		startServer();
		assertNull(launchAndWaitForRegistration().mRegisterTask);
		assertEquals(List.of("device-1"), server.registeredIds);
		assertEquals("device-1", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void failedRegistrationClearsTheStoredId() throws Exception {
		installGsf();
		// No server is listening, so the POST fails.
		launchAndWaitForRegistration();
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void withoutGsfNothingIsSent() throws Exception {
		startServer();
		assertNull(launchAndWaitForRegistration().mRegisterTask);
		assertEquals(List.of(), server.registeredIds);
		assertEquals("device-1", GCMRegistrar.getRegistrationId(app));
	}
}
