package com.brilarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarex.views.MainActivity;
import com.brilarex.views.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: runs the app as a user starts it, from the launcher, doing the
 * host's part (starting each activity the app asks for) and printing what each screen shows.
 * On a first run it taps "Continuar", as a new user would. It stops once Portada is shown.
 */
public class ArrancarApp extends PruebaApp {

	@Test
	public void arrancar() {
		Intent intent = new Intent();
		Class<?> clase = SplashActivity.class;
		for (int pantallas = 0; pantallas < 6 && clase != null; pantallas++) {
			Activity actividad = (Activity) Robolectric.buildActivity(clase.asSubclass(Activity.class), intent).setup().get();
			esperar(() -> actividad.isFinishing() || mostrando(actividad));
			asentar();
			System.out.println("\n== " + clase.getSimpleName() + " ==");
			imprimir(actividad.getWindow().getDecorView());
			if (actividad instanceof MainActivity) return;
			View continuar = actividad.findViewById(R.id.btn_continuar);
			if (continuar != null) continuar.performClick();
			Intent nueva = siguiente(actividad);
			clase = null;
			if (nueva != null) {
				intent = nueva;
				try {
					clase = Class.forName(nueva.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The screen has loaded once its progress indicators are gone. */
	private static boolean mostrando(Activity a) {
		View progreso = a.findViewById(R.id.loading);
		View partidos = a.findViewById(R.id.partidos_progress);
		return (progreso == null || progreso.getVisibility() != View.VISIBLE) && (partidos == null || partidos.getVisibility() != View.VISIBLE)
				&& (a instanceof MainActivity ? partidos != null : true);
	}

	private static void imprimir(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			System.out.println("  " + ((TextView) v).getText().toString().trim().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
		}
	}
}
