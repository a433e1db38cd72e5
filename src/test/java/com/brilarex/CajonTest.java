/*
 * Tests for the navigation drawer, a RecyclerView whose row positions decide what each tap opens.
 * Positions 0, 1, 6 and 7 open fragments in the container. Positions 3 and 4 hold the chosen
 * competitions. Row 8 is a footer with the settings tap, the Twitter login, the about and Facebook
 * links and the rating bar. Refresh in the menu reloads the current section.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.brilarex.fragments.AlertasFragment;
import com.brilarex.fragments.CompeticionFragment;
import com.brilarex.fragments.FeedFragment;
import com.brilarex.fragments.PortadaFragment;
import com.brilarex.fragments.VinesFragment;
import com.brilarex.views.ConfigActivity;
import com.brilarex.views.MainActivity;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CajonTest extends PruebaApp {

	/** The drawer row at position, scrolled into view. */
	private static View fila(MainActivity main, int posicion) {
		RecyclerView cajon = (RecyclerView) main.findViewById(R.id.left_drawer);
		// findViewHolderForAdapterPosition gives null for rows that are not laid out, so the row
		// is scrolled into view first.
		cajon.scrollToPosition(posicion);
		asentar();
		return cajon.findViewHolderForAdapterPosition(posicion).itemView;
	}

	private static Object mostrado(MainActivity main, int posicion) {
		fila(main, posicion).performClick();
		asentar();
		// The fragment now in the container, after the tap has been processed.
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void cadaFilaAbreSuSeccion() {
		// Saved order NORTE then LIGA puts their ids 3 and 1 at rows 3 and 4.
		prepararApp(NORTE, LIGA);
		MainActivity main = abrirPortada();
		assertTrue(mostrado(main, 1) instanceof FeedFragment);
		CompeticionFragment competicion = (CompeticionFragment) mostrado(main, 3);
		assertEquals(3, competicion.getArguments().getInt("competicion"));
		assertEquals(1, ((CompeticionFragment) mostrado(main, 4)).getArguments().getInt("competicion"));
		assertTrue(mostrado(main, 6) instanceof AlertasFragment);
		assertTrue(mostrado(main, 7) instanceof VinesFragment);
		assertTrue(mostrado(main, 0) instanceof PortadaFragment);
		// Tapping the footer row opens ConfigActivity, and main finishes so a later return builds
		// it again.
		fila(main, 8).performClick();
		assertEquals(ConfigActivity.class.getName(), clase(siguiente(main)));
		assertTrue(main.isFinishing());
	}

	@Test
	public void unaFilaRecicladaComoSeparadorNoAbreNada() {
		prepararApp(NORTE, LIGA);
		MainActivity main = abrirPortada();
		RecyclerView cajon = (RecyclerView) main.findViewById(R.id.left_drawer);
		RecyclerView.ViewHolder fila = cajon.findViewHolderForAdapterPosition(3);
		// The holder at position 3 is rebound with position 2's data, the separator; clicking it
		// must leave Portada in place.
		cajon.getAdapter().onBindViewHolder(fila, 2);
		fila.itemView.performClick();
		asentar();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PortadaFragment);
	}

	@Test
	public void actualizarRecargaLaSeccion() {
		prepararApp(LIGA);
		MainActivity main = abrirPortada();
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		// The spinner shows straight after the tap, and the check is made before the reload
		// answers.
		assertEquals(View.VISIBLE, main.findViewById(R.id.partidos_progress).getVisibility());
		assertTrue(esperar(() -> main.findViewById(R.id.partidos_progress).getVisibility() == View.GONE));
		assertTrue(textos(main.findViewById(R.id.partidos)).contains("Jornada 3"));
	}

	@Test
	public void elPieIniciaSesionEnTwitterYSigueLaCuenta() {
		// Clearing the session makes the login button show.
		TwitterCore.getInstance().getSessionManager().setActiveSession(null);
		prepararApp(LIGA);
		MainActivity main = abrirPortada();
		View pie = fila(main, 8);
		pie.findViewById(R.id.tw_login_button).performClick();
		AlertDialog seguir = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the follow dialog logs in, follows the account and hides the button.
		seguir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		asentar();
		assertEquals(main.getString(R.string.app_twitter_follow), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pie.findViewById(R.id.tw_login_button).getVisibility());

		pie.findViewById(R.id.action_about).performClick();
		assertEquals("http://www.sampleapp.example/politica-de-privacidad/", siguiente(main).getDataString());
		pie.findViewById(R.id.action_facebook).performClick();
		assertEquals("fb://page/000000000000000", siguiente(main).getDataString());
	}

	@Test
	public void unaNotaBajaPideOpinionYUnaAltaAbreLaTienda() throws Exception {
		prepararApp(LIGA);
		MainActivity main = abrirPortada();
		RatingBar nota = (RatingBar) fila(main, 8).findViewById(R.id.drawer_ratingBar);
		// A rating of 2 opens the feedback dialog; the text typed there reaches the server's
		// "mensajes", and the bar stays visible.
		nota.setRating(2);
		AlertDialog opinion = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) opinion.findViewById(R.id.edit_feedback)).setText("Faltan ligas");
		opinion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(esperar(() -> main.getString(R.string.gracias_mensaje).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(estadoServidor().getJSONArray("mensajes").toString().contains("Faltan ligas"));
		assertEquals(View.VISIBLE, nota.getVisibility());

		// A rating of 4 opens the store, hides the bar and stores "rated" in "com.brilarex.datos".
		nota.setRating(4);
		Intent tienda = siguiente(main);
		assertEquals("market://details?id=com.brilarex", tienda.getDataString());
		assertEquals(View.GONE, nota.getVisibility());
		assertTrue(main.getSharedPreferences("com.brilarex.datos", Context.MODE_PRIVATE).getBoolean("rated", false));
	}
}
