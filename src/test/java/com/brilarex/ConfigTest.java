/*
 * Tests ConfigActivity's two pages. Ticking a competition on the first page and dragging on the
 * second both save to Utils.getCompeticiones at once. Back then reopens MainActivity, whose drawer
 * follows the new order. A recycled order row must not keep the previous flag, and the screen
 * stops loading without a server.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarex.helpers.Utils;
import com.brilarex.model.Competicion;
import com.brilarex.views.ConfigActivity;
import com.brilarex.views.MainActivity;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;

import java.util.ArrayList;

public class ConfigTest extends PruebaApp {

	private static String orden(ArrayList<Competicion> competiciones) {
		StringBuilder sb = new StringBuilder();
		// Joins the ids, e.g. LIGA 1, NORTE 3 and Copa 2 give "132".
		for (Competicion c : competiciones) sb.append(c.getId());
		return sb.toString();
	}

	/** The order page's list, after showing that page. */
	private static DragSortListView listaOrden(ViewPager pager) {
		// Page 1 is the order list; the pager's children are searched because their order need not
		// match the pages.
		pager.setCurrentItem(1);
		asentar();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.lista);
			if (v instanceof DragSortListView) return (DragSortListView) v;
		}
		return null;
	}

	@Test
	public void cambiaLaEleccionYElOrdenQueLuegoSigueElCajon() {
		prepararApp(LIGA, NORTE);
		ConfigActivity config = abrir(ConfigActivity.class, new Intent());
		assertTrue(esperar(() -> config.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
		asentar();
		ViewPager pager = (ViewPager) ((ViewGroup) config.findViewById(R.id.layout)).getChildAt(1);
		assertEquals(2, pager.getAdapter().getCount());

		ExpandableListView paises = (ExpandableListView) pager.getChildAt(0).findViewById(R.id.lista);
		paises.expandGroup(0);
		asentar();
		pulsar(buscar(paises, "Copa de Valdoria"));
		// The newly ticked competition, id 2, is added at the end and saved right away.
		assertEquals("132", orden(Utils.getCompeticiones(config)));

		DragSortListView lista = listaOrden(pager);
		assertEquals(3, lista.getAdapter().getCount());
		// Moving Copa from index 2 to 0 gives "213", saved without any further step.
		lista.moveItem(2, 0);
		assertEquals("213", orden(Utils.getCompeticiones(config)));

		config.onBackPressed();
		Intent vuelta = siguiente(config);
		assertEquals(MainActivity.class.getName(), clase(vuelta));
		MainActivity main = abrir(MainActivity.class, vuelta);
		asentar();
		RecyclerView cajon = (RecyclerView) main.findViewById(R.id.left_drawer);
		String[] esperadas = {"Copa de Valdoria", "Liga Valdoria", "Liga de Norvania"};
		for (int i = 0; i < esperadas.length; i++) {
			// Competitions start at row COMPETICIONES_EMPIEZAN_EN, in the order saved above.
			View fila = cajon.findViewHolderForAdapterPosition(Utils.COMPETICIONES_EMPIEZAN_EN + i).itemView;
			assertEquals(esperadas[i], ((TextView) fila.findViewById(R.id.drawer_title)).getText().toString());
		}
	}

	@Test
	public void unaFilaRecicladaSinEscudoNoMuestraElAnterior() {
		// A competition with empty image fields, to check the recycled row.
		prepararApp(LIGA, new Competicion(9, "Sin escudo", "", ""));
		ConfigActivity config = abrir(ConfigActivity.class, new Intent());
		assertTrue(esperar(() -> config.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
		DragSortListView lista = listaOrden((ViewPager) ((ViewGroup) config.findViewById(R.id.layout)).getChildAt(1));
		View fila = lista.getInputAdapter().getView(0, null, lista);
		ImageView bandera = (ImageView) fila.findViewById(R.id.equipo_imagen);
		assertTrue(esperar(() -> bandera.getDrawable() != null));
		// Reuses LIGA's row for the competition without a flag; its image must end up cleared, not
		// left as LIGA's.
		lista.getInputAdapter().getView(1, fila, lista);
		asentar();
		assertNull(bandera.getDrawable());
	}

	@Test
	public void sinConexionDejaDeCargar() {
		prepararApp(LIGA);
		// True when the progress bar stops with the server gone.
		assertTrue(dejaDeCargarSinServidor(ConfigActivity.class, new Intent(), R.id.progress_bar));
	}
}
