package com.selnevia.bus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start on the Robolectric host: launches the game and plays the moves file that -Dmoves names,
 * printing after each move what the host can see. Its name keeps it out of a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRun {

	private int logsSeen = 0;

	@Test
	public void play() throws IOException {
		Device device = new Device();
		report(device);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("moves", "stubs/host/start.moves")))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			device.move(line);
			report(device);
		}
	}

	private void report(Device device) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logsSeen, ShadowLog.getLogs().size()))
			System.out.println("  log " + item.tag + ": " + item.msg);
		logsSeen = ShadowLog.getLogs().size();

		AlertDialog dialog = device.dialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("  dialog: " + shadowOf(dialog).getMessage());
		Intent intent;
		while ((intent = shadowOf(device.activity).getNextStartedActivity()) != null)
			System.out.println("  started: " + intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getExtras()));
		if (device.renderer.scoreScreen != null && Device.field(device.renderer.scoreScreen, "scoreSubmitting").equals(true))
			System.out.println("  score screen: submitting");
		if (device.renderer.scoreScreen != null && !Device.field(device.renderer.scoreScreen, "scoreSubmitMessage").equals(""))
			System.out.println("  score screen message: " + Device.field(device.renderer.scoreScreen, "scoreSubmitMessage").toString().replace("\n", " "));
		if (device.activity.isFinishing())
			System.out.println("  activity finished");

		System.out.println("  screen " + device.screen()
				+ (device.playScreen() != null ? ", distance " + device.playScreen().distanceCovered : "")
				+ ", sound " + (device.renderer.soundButton != null && !device.renderer.soundButton.isOn ? "off" : "on")
				+ ", banner " + (device.activity.findViewById(com.selnevia.bus.R.id.adView).getVisibility() == View.VISIBLE ? "visible" : "hidden")
				+ ", best distance stored " + device.bestDistance());
	}
}
