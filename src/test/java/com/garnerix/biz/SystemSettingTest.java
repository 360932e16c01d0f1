/*
 * Checks under Robolectric, against the local stub server, that SystemSetting reads the image
 * server URL and message templates from the server and that Network.rc7Status() reports true. When
 * the server is stopped, these must come back as empty strings and false.
 */
package com.garnerix.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garnerix.util.Network;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

	@Before
	public void server() {
		// Runs before each test, so every test begins with the server up.
		StubServer.ensureStarted();
	}

	@Test
	public void settingsAndTemplatesComeFromTheServer() {
		assertEquals("http://photos.example/", new SystemSetting().getImageServerUrl());
		assertEquals(Store.get().find("templates", "type", "message_daijia").optString("content"),
				SystemSetting.getTemplate("message_daijia"));
		// The template must hold at least two ${...} placeholders.
		assertTrue(SystemSetting.getTemplate("message_baopingan_zuche").matches(".*\\$\\{.*?\\}.*\\$\\{.*?\\}.*"));
		assertTrue(Network.rc7Status());
	}

	@Test
	public void emptyWhenTheServerIsDown() {
		StubServer.stop();
		try {
			assertEquals("", new SystemSetting().getImageServerUrl());
			assertEquals("", SystemSetting.getTemplate("message_daijia"));
			assertFalse(Network.rc7Status());
		} finally {
			// Restarting in finally means a failed assertion above still leaves the server up for
			// later tests.
			StubServer.ensureStarted();
		}
	}
}
