/*
 * Tests the home-screen score widget from end to end. WidgetScoreProvider.onUpdate, or a tap on
 * refresh, starts WidgetScoreFetchService with the widget id. The service fetches matches and
 * stops itself, and WidgetScoreListProvider then builds the list rows from what was stored for
 * that id. Robolectric only records started services, so the tests build and run the service
 * themselves from the recorded intent. Row views are inflated with RemoteViews.apply, and the tap
 * intent is read by reflection from the framework's tag on the row.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brilarex.views.PartidoActivity;
import com.brilarex.widgets.WidgetScoreConfigure;
import com.brilarex.widgets.WidgetScoreFetchService;
import com.brilarex.widgets.WidgetScoreListProvider;
import com.brilarex.widgets.WidgetScoreProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class WidgetTest extends PruebaApp {

	/** Runs the fetch service that the widget asked for, until it has filled the rows. */
	private static void recoger(Application app) {
		// Takes the recorded start intent, checks that it targets the fetch service, and runs
		// create plus one start command with id 1. The service shows it has finished by calling
		// stopSelf, and that is what the wait polls.
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(WidgetScoreFetchService.class.getName(), clase(servicio));
		WidgetScoreFetchService fetch = Robolectric.buildService(WidgetScoreFetchService.class, servicio).create().startCommand(0, 1).get();
		assertTrue(esperar(() -> shadowOf(fetch).isStoppedBySelf()));
	}

	@Test
	public void actualizarRecogeLosPartidosYLlenaLasFilas() throws Exception {
		prepararApp(LIGA);
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager gestor = AppWidgetManager.getInstance(app);
		// createWidget registers a widget with this layout and returns its id, as placing it on a
		// launcher would.
		int id = shadowOf(gestor).createWidget(WidgetScoreProvider.class, R.layout.layout_score_widget);
		new WidgetScoreProvider().onUpdate(app, gestor, new int[]{id});
		recoger(app);

		WidgetScoreListProvider filas = new WidgetScoreListProvider(app, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// LIGA yields six rows. Row 2 is match 5, the one live at 0-1, as the tap intent checked
		// below confirms.
		assertEquals(6, filas.getCount());
		RemoteViews fila = filas.getViewAt(2);
		// The launcher marks each row as a collection child (RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD).
		RemoteViews.class.getMethod("addFlags", int.class).invoke(fila, 2);
		View vista = fila.apply(app, new FrameLayout(app));
		assertEquals("Unión Carrasco", ((TextView) vista.findViewById(R.id.txtLocal)).getText().toString());
		assertEquals("0-1", ((TextView) vista.findViewById(R.id.txtResultado)).getText().toString());
		assertEquals(app.getString(R.string.hoy), ((TextView) vista.findViewById(R.id.txtFecha)).getText().toString());
		// The fill-in intent is kept as a view tag under the framework's internal id
		// "fillInIntent". The object stored there holds, in its private mFillIntent field, the
		// Intent that a tap merges into the list's pending template.
		int relleno = Resources.getSystem().getIdentifier("fillInIntent", "id", "android");
		Object respuesta = vista.findViewById(R.id.lnlScoreMain).getTag(relleno);
		Field intento = respuesta.getClass().getDeclaredField("mFillIntent");
		intento.setAccessible(true);
		Intent abrir = (Intent) intento.get(respuesta);
		assertEquals(PartidoActivity.class.getName(), clase(abrir));
		assertEquals(5, abrir.getIntExtra("id_partido", 0));

		// A refresh that can't reach the server keeps the matches fetched before.
		sinServidor(() -> {
			// The refresh button starts the fetch service again; inside sinServidor that fetch
			// cannot connect.
			shadowOf(gestor).getViewFor(id).findViewById(R.id.btnRefresh).performClick();
			recoger(app);
		});
		// The count is still 6, so a failed fetch leaves the matches stored earlier untouched.
		assertEquals(6, new WidgetScoreListProvider(app, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).getCount());
	}

	@Test
	public void dosWidgetsSeActualizanCadaUnoPorSuCuenta() {
		prepararApp(LIGA);
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager gestor = AppWidgetManager.getInstance(app);
		int uno = shadowOf(gestor).createWidget(WidgetScoreProvider.class, R.layout.layout_score_widget);
		int dos = shadowOf(gestor).createWidget(WidgetScoreProvider.class, R.layout.layout_score_widget);
		// A single onUpdate for two ids starts one fetch per widget.
		new WidgetScoreProvider().onUpdate(app, gestor, new int[]{uno, dos});
		// The system hands both starts to one running service.
		ServiceController<WidgetScoreFetchService> fetch = Robolectric.buildService(WidgetScoreFetchService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// withIntent swaps in the second widget's start intent, and start id 2 is a second command
		// to the same service instance. Both ids must then be served, not just the last one
		// received.
		fetch.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		Set<Integer> avisados = new HashSet<>();
		// Each finished fetch broadcasts DATA_FETCHED with its widget id. Every poll rescans all
		// broadcasts, and the set absorbs the repeats; the wait is bounded to 5 s.
		assertTrue(esperar(() -> {
			for (Intent aviso : shadowOf(app).getBroadcastIntents()) {
				if ("com.brilarex.DATA_FETCHED".equals(aviso.getAction())) avisados.add(aviso.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
			}
			return avisados.size() == 2;
		}, 5000));
		assertTrue(avisados.contains(uno) && avisados.contains(dos));
		while (shadowOf(app).getNextStartedService() != null) ;

		// The loop above empties the queue of started services. A refresh tap on the second widget
		// must then start a fetch that carries only that widget's id.
		shadowOf(gestor).getViewFor(dos).findViewById(R.id.btnRefresh).performClick();
		assertEquals(dos, shadowOf(app).getNextStartedService().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void configurarElWidgetLanzaLaPrimeraRecogida() {
		prepararApp(LIGA);
		// Given widget id 7, the configure activity finishes at once and starts the first fetch
		// for that same id.
		WidgetScoreConfigure configurar = abrir(WidgetScoreConfigure.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		assertTrue(configurar.isFinishing());
		Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WidgetScoreFetchService.class.getName(), clase(servicio));
		assertEquals(7, servicio.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
