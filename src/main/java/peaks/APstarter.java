/*
 * Builds a recording panel for one voice test and puts it into a given container when run. Tests
 * whose type is in the SKT list get an SKTRecPanel fed with the test's texts and pictures. All
 * others get an AudioRecPanel, using the sound and record device names only if the ten-argument
 * constructor was used. The constructors only store their arguments until run() is called.
 */
package peaks;

import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;

import peaks.tests.skt.SKTRecPanel;

import voiceTest.VoiceTest;

public class APstarter implements Runnable {
	AudioRecPanel ap;
	VoiceTest test;
	returnApp app;
	Container panel;
	User suser;
	User user;
	Turn[] turns;
	String url;
	Session session;
	String soundDevice = "default";
	String recordDevice = "default";
	/**
	 * True only when the ten-argument constructor is used; run() reads it to pick which
	 * AudioRecPanel constructor receives the device names.
	 */
	boolean customAudioDevice;

	public APstarter(Container panel, returnApp app, VoiceTest test,
			User suser, User user, Turn[] turns, String url, Session session) {
		this.panel = panel;
		this.app = app;
		this.test = test;
		this.suser = suser;
		this.user = user;
		this.turns = turns;
		this.url = url;
		this.session = session;
		customAudioDevice = false;
	}

	public APstarter(Container panel, returnApp app, VoiceTest test,
			User suser, User user, Turn[] turns, String url, Session session,
			String soundDevice, String recordDevice) {
		this.panel = panel;
		this.app = app;
		this.test = test;
		this.suser = suser;
		this.user = user;
		this.turns = turns;
		this.url = url;
		this.session = session;
		this.soundDevice = soundDevice;
		this.recordDevice = recordDevice;
		customAudioDevice = true;
	}

	@Override
	public void run() {
		ArrayList<String> SKTTests = VoiceTest.getSKTTests();

		if (SKTTests.contains(test.Type)) {

			String[] texts = null;
			String[] pics = null;
			texts = test.texts;
			pics = test.pics;

			String type = test.Type;

			// The device names are not passed on this path, so custom devices have no effect for
			// SKT tests.
			ap = new SKTRecPanel(app, texts, pics, null, suser, user, turns,
					url, session, type);

		} else {
			if (customAudioDevice)
				ap = new AudioRecPanel(app, test, suser, user, turns, url,
						session, soundDevice, recordDevice);
			else
				ap = new AudioRecPanel(app, test, suser, user, turns, url,
						session);
		}
		// ap is declared as AudioRecPanel, so the panel from either branch can be added here;
		// validate() lays out the container so the new panel shows up.
		panel.add(ap);
		ap.setSize(new Dimension(900, 800));
		ap.setMinimumSize(new Dimension(900, 800));
		panel.validate();
	}

}
