/*
 * Exercises the first-run screen, where the user ticks competitions grouped by country; the choice
 * is written through Utils and read back after each tap. prepararApp with no arguments stores an
 * empty list, yet the screen starts with LIGA chosen. The test then adds COPA, removes LIGA, and
 * tries to remove COPA. The screen refuses that last removal with a toast, so one competition
 * stays chosen.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.brilarex.helpers.Utils;
import com.brilarex.views.PrimeraConfiguracionActivity;
import com.brilarex.views.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PrimeraConfiguracionTest extends PruebaApp {

	private static CheckBox casilla(PrimeraConfiguracionActivity a, String competicion) {
		// Finds the row by its competition name, then finds the checkbox under that label's parent
		// view.
		return (CheckBox) ((View) buscar(a.findViewById(R.id.listview), competicion).getParent()).findViewById(R.id.checkbox);
	}

	@Test
	public void guardaLaEleccionYNoDejaQuitarLaUltima() {
		prepararApp();
		PrimeraConfiguracionActivity a = abrir(PrimeraConfiguracionActivity.class, new Intent());
		assertTrue(esperar(() -> a.findViewById(R.id.listview) != null && buscar(a.findViewById(R.id.listview), "Liga Valdoria") != null));
		String texto = textos(a.findViewById(R.id.listview));
		// Country headers show chosen/total counts: Valdoria has LIGA chosen out of its two
		// competitions, and Norvania has none chosen out of one.
		assertTrue(texto.contains("(1/2)\nValdoria") && texto.contains("Copa de Valdoria") && texto.contains("(0/1)\nNorvania"));
		assertEquals(1, Utils.getCompeticiones(a).size());
		assertTrue(casilla(a, "Liga Valdoria").isChecked());

		pulsar(buscar(a.findViewById(R.id.listview), "Copa de Valdoria"));
		asentar();
		assertEquals(2, Utils.getCompeticiones(a).size());
		assertTrue(textos(a.findViewById(R.id.listview)).contains("(2/2)"));

		pulsar(buscar(a.findViewById(R.id.listview), "Liga Valdoria"));
		asentar();
		// Once LIGA is removed, only COPA (id 2) is left, and it is first in the stored list.
		assertEquals(2, Utils.getCompeticiones(a).get(0).getId());
		pulsar(buscar(a.findViewById(R.id.listview), "Copa de Valdoria"));
		asentar();
		// Unticking the last competition is refused: a toast appears, the list keeps size 1 and
		// the box stays ticked.
		assertEquals(a.getString(R.string.no_eliminar_competicion), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Utils.getCompeticiones(a).size());
		assertTrue(casilla(a, "Copa de Valdoria").isChecked());
		assertFalse(casilla(a, "Liga Valdoria").isChecked());

		// Continue hands back to SplashActivity and finishes this screen.
		pulsar(a.findViewById(R.id.btn_continuar));
		assertEquals(SplashActivity.class.getName(), clase(siguiente(a)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void sinConexionDejaDeCargar() {
		prepararApp();
		assertTrue(dejaDeCargarSinServidor(PrimeraConfiguracionActivity.class, new Intent(), R.id.loading));
	}
}
