package com.brilarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarex.helpers.Utils;
import com.brilarex.model.Competicion;
import com.brilarex.views.MainActivity;
import com.brilarex.views.SplashActivity;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Shared steps: the host's part of running the app against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

	/** Lets the main looper and the network run until cond holds (or 20 s, or ms, pass). */
	public static boolean esperar(BooleanSupplier cond) {
		return esperar(cond, 20000);
	}

	public static boolean esperar(BooleanSupplier cond, long ms) {
		long fin = System.currentTimeMillis() + ms;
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

	/** Stores the config as the launcher does, and the given competitions as the user's choice. */
	public static void prepararApp(Competicion... elegidas) {
		SplashActivity splash = abrir(SplashActivity.class, new Intent());
		esperar(splash::isFinishing);
		siguiente(splash);
		Utils.setCompeticiones(splash, new ArrayList<Competicion>(Arrays.asList(elegidas)));
	}

	public static final Competicion LIGA = new Competicion(1, "Liga Valdoria", "ligas/1.png", "ligas/1_icono.png");
	public static final Competicion COPA = new Competicion(2, "Copa de Valdoria", "ligas/2.png", "ligas/2_icono.png");
	public static final Competicion NORTE = new Competicion(3, "Liga de Norvania", "ligas/3.png", "ligas/3_icono.png");

	/** The main screen once Portada has loaded. */
	public static MainActivity abrirPortada() {
		MainActivity main = abrir(MainActivity.class, new Intent());
		esperar(() -> main.findViewById(R.id.partidos_progress) != null && main.findViewById(R.id.partidos_progress).getVisibility() == View.GONE);
		return main;
	}

	/** The visible view whose text is texto, or null. */
	public static TextView buscar(View v, String texto) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = buscar(((ViewGroup) v).getChildAt(i), texto);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Every visible text under v, one a line. */
	public static String textos(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Taps v, or the nearest of its ancestors that handles taps. */
	public static void pulsar(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String clase(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Runs paso with the server out of reach, as when the device has no connection. */
	public static void sinServidor(Runnable paso) {
		String puerto = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			paso.run();
		} finally {
			System.setProperty("http.proxyPort", puerto);
		}
	}

	/** Opens clase with the server out of reach; true once its loading view progreso hides. */
	public static boolean dejaDeCargarSinServidor(Class<? extends Activity> clase, Intent intent, int progreso) {
		boolean[] oculto = new boolean[1];
		sinServidor(() -> {
			Activity a = abrir(clase, intent);
			oculto[0] = esperar(() -> a.findViewById(progreso).getVisibility() == View.GONE);
		});
		return oculto[0];
	}

	/** What the stub server has been sent: alert switches and feedback messages. */
	public static JSONObject estadoServidor() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://stub.example/_estado").openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
