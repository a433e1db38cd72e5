/*
 * Tests EquipoActivity and JugadorActivity. They check the team header, the pages for matches,
 * players and Twitter, and the bell that subscribes the device to the team. The Twitter follow
 * without a session goes through OAuthActivity and then succeeds. The player card shows its fields
 * and stops loading without a server.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarex.helpers.Utils;
import com.brilarex.views.EquipoActivity;
import com.brilarex.views.JugadorActivity;
import com.brilarex.views.OAuthActivity;
import com.brilarex.views.PartidoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EquipoTest extends PruebaApp {

	private static EquipoActivity abrirEquipo(int idEquipo) {
		Intent intent = new Intent().putExtra("idEquipo", idEquipo).putExtra("idCompeticion", 1);
		EquipoActivity equipo = abrir(EquipoActivity.class, intent);
		// The team has loaded once barra_progreso is hidden.
		esperar(() -> equipo.findViewById(R.id.barra_progreso).getVisibility() == View.GONE);
		asentar();
		return equipo;
	}

	private static View pagina(EquipoActivity equipo, int posicion) {
		ViewPager pager = (ViewPager) ((ViewGroup) equipo.findViewById(R.id.layout_content)).getChildAt(1);
		pager.setCurrentItem(posicion);
		asentar();
		// Unlike the competition section, these pages live in the activity's own fragment manager.
		Fragment f = equipo.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + posicion);
		return f.getView();
	}

	@Test
	public void cabeceraPartidosYJugadores() {
		prepararApp(LIGA);
		EquipoActivity equipo = abrirEquipo(101);
		assertEquals("Atlético Ribera", ((TextView) equipo.findViewById(R.id.nombre)).getText().toString());
		assertEquals("Estadio del Río: 32000 espectadores", ((TextView) equipo.findViewById(R.id.estadio)).getText().toString());
		assertEquals("E - G", ((TextView) equipo.findViewById(R.id.racha)).getText().toString());

		ListView partidos = (ListView) pagina(equipo, 0).findViewById(R.id.listView1);
		assertEquals(4, partidos.getAdapter().getCount());
		// Match 5 is at position 2 of the four-match list.
		partidos.performItemClick(null, 2, 2);
		Intent partido = siguiente(equipo);
		assertEquals(PartidoActivity.class.getName(), clase(partido));
		assertEquals(5, partido.getIntExtra("id_partido", 0));

		ListView jugadores = (ListView) pagina(equipo, 1).findViewById(R.id.listView1);
		jugadores.performItemClick(null, 1, 1);
		Intent jugador = siguiente(equipo);
		assertEquals(JugadorActivity.class.getName(), clase(jugador));
		assertEquals(1012, jugador.getIntExtra("idJugador", 0));

		EquipoActivity sinAforo = abrirEquipo(103);
		// Team 103's stadium line is hidden.
		assertEquals(View.GONE, sinAforo.findViewById(R.id.estadio).getVisibility());
	}

	@Test
	public void laCampanaActivaLasAlertasDelEquipo() throws Exception {
		prepararApp(LIGA);
		abrirPortada();
		// The bell needs the registration id, so the test waits for it before opening the team.
		assertTrue(esperar(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("com.brilarex.regid", Context.MODE_PRIVATE).getString(Utils.PROPERTY_REG_ID, "").isEmpty()));
		EquipoActivity equipo = abrirEquipo(104);
		TextView campana = (TextView) equipo.findViewById(R.id.boton_suscribe);
		assertEquals(equipo.getString(R.string.bell_icon_suscribe_team), campana.getText().toString());
		campana.performClick();
		assertTrue(esperar(() -> campana.isEnabled()));
		// The label switches to unsubscribe once the request returns, and the server keeps
		// "equipo-104" under that id.
		assertEquals(equipo.getString(R.string.bell_icon_unsuscribe_team), campana.getText().toString());
		String id = equipo.getSharedPreferences("com.brilarex.regid", Context.MODE_PRIVATE).getString(Utils.PROPERTY_REG_ID, "");
		assertTrue(estadoServidor().getJSONObject("alertas").getJSONObject(id).getBoolean("equipo-104"));
	}

	@Test
	public void twitterPideIniciarSesionYLuegoSigueAlEquipo() {
		prepararApp(LIGA);
		EquipoActivity equipo = abrirEquipo(101);
		View twitter = pagina(equipo, 2);
		twitter.findViewById(R.id.boton_seguir_tweeter).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Without a session, accepting the dialog starts OAuthActivity instead of following.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		asentar();
		Intent sesion = siguiente(equipo);
		assertEquals(OAuthActivity.class.getName(), clase(sesion));

		OAuthActivity oauth = abrir(OAuthActivity.class, sesion);
		oauth.findViewById(R.id.tw_login_button).performClick();
		// The login button finishes OAuthActivity with RESULT_OK.
		assertTrue(oauth.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(oauth).getResultCode());

		twitter.findViewById(R.id.boton_seguir_tweeter).performClick();
		// The second attempt, now with a session, follows and shows the confirmation toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		asentar();
		assertEquals(equipo.getString(R.string.ok_siguiendo_twitter), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fichaDelJugador() {
		prepararApp(LIGA);
		JugadorActivity jugador = abrir(JugadorActivity.class, new Intent().putExtra("idJugador", 1011));
		assertTrue(esperar(() -> jugador.findViewById(R.id.progressBar).getVisibility() == View.GONE));
		// The card lists name, number, position, country, age, height and weight in this order.
		assertTrue(textos((View) jugador.findViewById(R.id.nombre).getParent()).contains("Mateo Llanos\n9\nDelantero\nValdoria\n27\n182 cm\n78 kg\n"));

		assertTrue(dejaDeCargarSinServidor(JugadorActivity.class, new Intent().putExtra("idJugador", 1011), R.id.progressBar));
	}
}
