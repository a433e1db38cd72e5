package com.brilarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Shared steps: the host's part of running the app against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

	/** Lets the main looper and the network run until cond holds (or 20 s pass). */
	public static boolean esperar(BooleanSupplier cond) {
		long fin = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets pending work (images, layout) settle for a while. */
	public static void asentar() {
		long fin = System.currentTimeMillis() + 700;
		esperar(() -> System.currentTimeMillis() > fin);
	}

	public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** The next activity that a has started, or null. */
	public static Intent siguiente(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** What the stub server has been sent: alert switches and feedback messages. */
	public static JSONObject estadoServidor() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://stub.example/_estado").openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
