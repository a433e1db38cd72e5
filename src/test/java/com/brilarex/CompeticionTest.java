/*
 * Tests the competition section, a ViewPager whose pages are child fragments of the fragment in
 * the container. LIGA has five pages: round, table, scorers, teams and transfers; COPA has only
 * round and teams. Round and table filters reload the page. soloQuedaElUltimo checks that two
 * quick taps end in the state of the last tap only.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilarex.views.EquipoActivity;
import com.brilarex.views.MainActivity;

import org.junit.Test;

public class CompeticionTest extends PruebaApp {

	private static ViewPager abrirCompeticion(MainActivity main, int posicion) {
		main.onNavigationDrawerItemSelected(posicion);
		// The section has loaded once the second child of R.id.main is the pager.
		esperar(() -> main.findViewById(R.id.main) != null && ((ViewGroup) main.findViewById(R.id.main)).getChildAt(1) instanceof ViewPager);
		asentar();
		return (ViewPager) ((ViewGroup) main.findViewById(R.id.main)).getChildAt(1);
	}

	/** The view of the pager's page at posicion, after showing it. */
	private static View pagina(MainActivity main, ViewPager pager, int posicion) {
		pager.setCurrentItem(posicion);
		asentar();
		Fragment competicion = main.getSupportFragmentManager().findFragmentById(R.id.container);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", and here
		// the pages live in the competition fragment's child manager.
		return competicion.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + posicion).getView();
	}

	/** Taps primero and then segundo before either answers: the page ends as segundo alone left it. */
	private static void soloQuedaElUltimo(View pagina, String primero, String segundo, String visto) {
		// The page must already show segundo's result, since after both replies it has to match
		// this text exactly.
		String solo = textos(pagina);
		pulsar(buscar(pagina, primero));
		pulsar(buscar(pagina, segundo));
		assertTrue(esperar(() -> textos(pagina).contains(visto)));
		// Lets the slower reply land before the comparison, so a late answer to primero would show
		// up here.
		asentar();
		assertEquals(solo, textos(pagina));
	}

	@Test
	public void jornadaClasificacionEstadisticasEquiposYFichajes() {
		prepararApp(LIGA);
		MainActivity main = abrirPortada();
		ViewPager pager = abrirCompeticion(main, 3);
		assertEquals(5, pager.getAdapter().getCount());

		View jornada = pagina(main, pager, 0);
		assertTrue(esperar(() -> textos(jornada).contains("Unión Carrasco\nAtlético Ribera")));
		pulsar(buscar(jornada, "Jornada 1"));
		// "Jornada 1" shows its played result 2-1 and drops the pending fixture of the default
		// round.
		assertTrue(esperar(() -> textos(jornada).contains("2-1")));
		assertTrue(!textos(jornada).contains("Unión Carrasco\nAtlético Ribera"));
		soloQuedaElUltimo(jornada, "Jornada 2", "Jornada 1", "2-1");

		View tabla = pagina(main, pager, 1);
		assertTrue(esperar(() -> textos(tabla).contains("Real Montealto\n2\n1\n0\n1\n4\n2\n2\n3")));
		assertTrue(textos(tabla).indexOf("Atlético Ribera") < textos(tabla).indexOf("Unión Carrasco"));
		pulsar(buscar(tabla, "LOCAL"));
		// The LOCAL filter replaces the team's name and eight figures with home-only figures.
		assertTrue(esperar(() -> textos(tabla).contains("Real Montealto\n1\n1\n0\n0\n3\n0\n3\n3")));
		soloQuedaElUltimo(tabla, "GENERAL", "LOCAL", "Real Montealto\n1\n1\n0\n0\n3\n0\n3\n3");

		String goleadores = textos(pagina(main, pager, 2));
		assertTrue(goleadores.contains("GOLEADORES\nMateo Llanos\nAtlético Ribera\n4\nHugo Cantero\nReal Montealto\n3"));

		ListView equipos = (ListView) pagina(main, pager, 3).findViewById(R.id.lista);
		// The second team opens EquipoActivity for team 102 in competition 1.
		equipos.performItemClick(null, 1, 1);
		Intent equipo = siguiente(main);
		assertEquals(EquipoActivity.class.getName(), clase(equipo));
		assertEquals(102, equipo.getIntExtra("idEquipo", 0));
		assertEquals(1, equipo.getIntExtra("idCompeticion", 0));

		View fichajes = pagina(main, pager, 4);
		assertTrue(esperar(() -> textos(fichajes).contains("Unión Carrasco\nAltas\nSergio Miró, Lucas Peña")));
	}

	@Test
	public void sinClasificacionNiFichajesSoloHayJornadaYEquipos() {
		prepararApp(COPA);
		MainActivity main = abrirPortada();
		ViewPager pager = abrirCompeticion(main, 3);
		// Without a table or transfers only two pages exist, so the teams list sits at index 1.
		assertEquals(2, pager.getAdapter().getCount());
		View jornada = pagina(main, pager, 0);
		assertTrue(esperar(() -> textos(jornada).contains("CD Pinar\nRacing Almenar")));
		assertEquals(4, ((ListView) pagina(main, pager, 1).findViewById(R.id.lista)).getAdapter().getCount());
	}
}
