/*
 * Checks Portada, the main screen's list of matches for the chosen competitions: its day headers,
 * competition headers, match rows and where a tap on each leads. Taps go through pulsar on a
 * TextView found by its exact visible text, so if a label or its visibility changes, buscar
 * returns null. Each header tap replaces the container fragment with a CompeticionFragment whose
 * arguments carry the competition id and the tab to open. That is why the test returns to Portada
 * between taps.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.brilarex.fragments.CompeticionFragment;
import com.brilarex.model.Competicion;
import com.brilarex.views.MainActivity;
import com.brilarex.views.PartidoActivity;

import org.junit.Test;

public class PortadaTest extends PruebaApp {

	/**
	 * Returns the fragment now shown in the main container; after a header tap this is the
	 * competition that was opened.
	 */
	private static Fragment mostrado(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Back to Portada from the drawer, as the user goes, once it has loaded. */
	private static void volverAPortada(MainActivity main) {
		main.onNavigationDrawerItemSelected(0);
		// asentar lets the fragment swap go through before the new list's progress bar is polled.
		asentar();
		assertTrue(esperar(() -> main.findViewById(R.id.partidos_progress).getVisibility() == View.GONE));
	}

	@Test
	public void muestraLosDiasConSusCompeticionesYPartidos() {
		// Two competitions are chosen, so both headers must appear and COPA, which was not chosen,
		// must not.
		prepararApp(LIGA, NORTE);
		MainActivity main = abrirPortada();
		String texto = textos(main.findViewById(R.id.partidos));
		assertTrue(texto.contains("HOY") && texto.contains("AYER") && texto.contains("MAÑANA"));
		assertTrue(texto.contains("Liga Valdoria") && texto.contains("Liga de Norvania"));
		assertTrue(texto.contains("Unión Carrasco\nAtlético Ribera"));
		assertTrue(texto.contains("EN JUEGO") && texto.contains("APLAZADO") && texto.contains("DESCANSO"));
		assertFalse(texto.contains("Copa de Valdoria"));
		assertEquals(View.GONE, main.findViewById(R.id.no_hay_partidos).getVisibility());

		// Tapping the 0-1 score row opens that match, passing its id and its state text as extras.
		pulsar(buscar(main.findViewById(R.id.partidos), "0-1"));
		Intent abierto = siguiente(main);
		assertEquals(PartidoActivity.class.getName(), clase(abierto));
		assertEquals(5, abierto.getIntExtra("id_partido", 0));
		assertEquals("Iniciado", abierto.getStringExtra("estado"));
	}

	@Test
	public void laCabeceraVerTodosYLaJornadaAbrenSuCompeticion() {
		prepararApp(LIGA, NORTE);
		MainActivity main = abrirPortada();
		pulsar(buscar(main.findViewById(R.id.partidos), "Liga de Norvania"));
		CompeticionFragment abierta = (CompeticionFragment) mostrado(main);
		assertEquals(3, abierta.getArguments().getInt("competicion"));
		assertEquals(0, abierta.getArguments().getInt("tab"));

		volverAPortada(main);
		pulsar(buscar(main.findViewById(R.id.partidos), "Ver todos"));
		abierta = (CompeticionFragment) mostrado(main);
		assertEquals(1, abierta.getArguments().getInt("competicion"));
		assertEquals(1, abierta.getArguments().getInt("tab"));

		volverAPortada(main);
		pulsar(buscar(main.findViewById(R.id.partidos), "Jornada 2"));
		assertEquals(1, mostrado(main).getArguments().getInt("competicion"));
		assertEquals(0, mostrado(main).getArguments().getInt("tab"));
	}

	@Test
	public void sinPartidosLoDice() {
		prepararApp(new Competicion(9, "Sin partidos", "", ""));
		MainActivity main = abrirPortada();
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_hay_partidos).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.scroll_partidos).getVisibility());
		assertNull(buscar(main.findViewById(R.id.partidos), "Ver todos"));
	}

	@Test
	public void sinConexionDejaDeCargar() {
		prepararApp(LIGA);
		// Without the server the progress view must still hide instead of spinning; esperar's 20 s
		// limit bounds the wait.
		assertTrue(dejaDeCargarSinServidor(MainActivity.class, new Intent(), R.id.partidos_progress));
	}
}
