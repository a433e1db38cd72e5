/*
 * Tests for team alerts and push messages. They cover the alerts section grouped by competition,
 * whose bell posts the subscription to the server; the tip shown only once; how a GCM push turns
 * into a notification and which screen each destino opens; and that the device registers a single
 * time. abrirAlertas opens the main screen, waits for a registration id in the
 * "com.brilarex.regid" preferences and then selects the alerts drawer row.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilarex.helpers.Utils;
import com.brilarex.notifications.GcmIntentService;
import com.brilarex.views.ContentActivity;
import com.brilarex.views.MainActivity;
import com.brilarex.views.PartidoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AlertasTest extends PruebaApp {

	/**
	 * Gives "" until the device has registered.
	 */
	private static String regId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.brilarex.regid", Context.MODE_PRIVATE).getString(Utils.PROPERTY_REG_ID, "");
	}

	private static MainActivity abrirAlertas(int posicion) {
		MainActivity main = abrirPortada();
		// Alerts are keyed by the registration id, so the section is opened only once that id
		// exists.
		esperar(() -> !regId().isEmpty());
		main.onNavigationDrawerItemSelected(posicion);
		// The null check covers the moment before the section's layout is attached; a hidden
		// progabar means the teams have loaded.
		esperar(() -> main.findViewById(R.id.progabar) != null && main.findViewById(R.id.progabar).getVisibility() == View.GONE);
		((ExpandableListView) main.findViewById(R.id.expandableLv)).expandGroup(0);
		asentar();
		return main;
	}

	private static TextView campana(MainActivity main, String equipo) {
		// Finds the row by the team's name, then the bell inside that same row through its parent.
		return (TextView) ((View) buscar(main.findViewById(R.id.expandableLv), equipo).getParent()).findViewById(R.id.alertas);
	}

	@Test
	public void equiposPorCompeticionYCampanaQueAvisaAlServidor() throws Exception {
		prepararApp(LIGA, NORTE);
		// Position 6 holds alerts when two competitions are chosen; with only LIGA it is 5, as in
		// the next test.
		MainActivity main = abrirAlertas(6);
		String lista = textos(main.findViewById(R.id.expandableLv));
		assertTrue(lista.indexOf("Liga Valdoria") < lista.indexOf("Atlético Ribera"));
		// The second group is not expanded, so its teams are not listed even though the adapter
		// reports three of them.
		assertFalse(lista.contains("Norvik FK"));
		ExpandableListAdapter grupos = ((ExpandableListView) main.findViewById(R.id.expandableLv)).getExpandableListAdapter();
		assertEquals(2, grupos.getGroupCount());
		assertEquals(4, grupos.getChildrenCount(0));
		assertEquals(3, grupos.getChildrenCount(1));

		TextView campana = campana(main, "Real Montealto");
		assertEquals(main.getString(R.string.alert), campana.getText().toString());
		campana.performClick();
		// The bell is disabled while its request is pending, and re-enabled when the request is
		// answered.
		assertTrue(esperar(campana::isEnabled));
		assertEquals(main.getString(R.string.alerts), campana.getText().toString());
		// The server stores the flag as "equipo-<id>" under this device's registration id.
		assertTrue(estadoServidor().getJSONObject("alertas").getJSONObject(regId()).getBoolean("equipo-102"));

		// With no server the tap fails, and both the label and the stored flag stay subscribed.
		sinServidor(() -> {
			campana.performClick();
			assertTrue(esperar(campana::isEnabled));
		});
		assertEquals(main.getString(R.string.alerts), campana.getText().toString());
		assertTrue(estadoServidor().getJSONObject("alertas").getJSONObject(regId()).getBoolean("equipo-102"));
	}

	@Test
	public void elConsejoSaleSoloLaPrimeraVez() {
		prepararApp(LIGA);
		MainActivity main = abrirAlertas(5);
		assertEquals(View.VISIBLE, main.findViewById(R.id.consejos).getVisibility());
		main.findViewById(R.id.conse_BtnAceptar).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.consejos).getVisibility());
		MainActivity otra = abrirAlertas(5);
		assertEquals(View.GONE, otra.findViewById(R.id.consejos).getVisibility());
	}

	/** Delivers a push as GCM does and returns the notification it shows, or null. */
	private static Notification empujar(String tipo, String destino, String idObjeto) {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cleared so that index 0 below can only be this push's.
		nm.cancelAll();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mensaje", "Gol del Ribera").putExtra("titulo", "Liga Valdoria");
		// Leaving message_type out sends a regular message; the other tests pass "send_error" or
		// "deleted_messages".
		if (tipo != null) push.putExtra("message_type", tipo);
		if (destino != null) push.putExtra("destino", destino);
		if (idObjeto != null) push.putExtra("id_objeto", idObjeto);
		app.sendOrderedBroadcast(push.addCategory(app.getPackageName()), null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The receiver only asks for GcmIntentService; Robolectric records the request, so the
		// service is built and started by hand.
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), clase(servicio));
		Robolectric.buildService(GcmIntentService.class, servicio).create().startCommand(0, 1);
		// A regular message is worked on for 25 s before it is shown.
		esperar(() -> shadowOf(nm).getAllNotifications().size() > 0, 40000);
		// Null when no notification appeared within the wait.
		return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
	}

	private static Intent destino(Notification n) {
		// The intent wrapped in the notification's PendingIntent, or null when it has none.
		return n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void unMensajeDeGcmAbreSuPartido() {
		prepararApp(LIGA);
		// The id arrives as the string "5" and is read back as the int extra 5.
		Notification n = empujar(null, "partido", "5");
		assertEquals("Gol del Ribera", shadowOf(n).getContentText());
		assertEquals("Liga Valdoria", shadowOf(n).getContentTitle());
		Intent partido = destino(n);
		assertEquals(PartidoActivity.class.getName(), clase(partido));
		assertEquals(5, partido.getIntExtra("id_partido", 0));
		assertTrue(partido.getBooleanExtra("deAlerta", false));
	}

	@Test
	public void cadaDestinoAbreLoSuyo() {
		prepararApp(LIGA);
		// Cases in order: "enlace" opens its URL, "noticia" opens ContentActivity with idPost,
		// "descarga" opens a market link for the package, no destino opens MainActivity, and an
		// unknown destino sets no content intent.
		assertEquals("http://www.scores.example/noticias/2", destino(empujar("send_error", "enlace", "http://www.scores.example/noticias/2")).getDataString());
		Intent noticia = destino(empujar("send_error", "noticia", "3"));
		assertEquals(ContentActivity.class.getName(), clase(noticia));
		assertEquals(3, noticia.getIntExtra("idPost", 0));
		assertEquals("market://details?id=com.brilarex.otra", destino(empujar("deleted_messages", "descarga", "com.brilarex.otra")).getDataString());
		assertEquals(MainActivity.class.getName(), clase(destino(empujar("send_error", null, null))));
		assertNull(destino(empujar("send_error", "otro", "1")));
	}

	@Test
	public void registraElDispositivoUnaVez() {
		prepararApp(LIGA);
		abrirPortada();
		assertTrue(esperar(() -> !regId().isEmpty()));
		String primero = regId();
		assertTrue(primero.startsWith(Utils.SENDER_ID));
		// A second start must keep the first id rather than registering again.
		abrirPortada();
		asentar();
		assertEquals(primero, regId());
	}
}
