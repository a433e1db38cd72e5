/*
 * Covers the news grid, news detail and vine videos, each reached from MainActivity's drawer or
 * opened directly by id, as a notification would open them. News paging is driven by moving the
 * selection to the last item, which makes the grid load the next page. This repeats until the
 * server answers with the too-many-requests toast. The test then checks that pull-to-refresh
 * resets the list to its first page and that paging restarts from page 2.
 */
package com.brilarex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brilarex.PruebaApp;
import com.brilarex.R;
import com.brilarex.model.Entrada;
import com.brilarex.model.Vine;
import com.brilarex.views.ContentActivity;
import com.brilarex.views.MainActivity;
import com.brilarex.views.VideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class NoticiasTest extends PruebaApp {

	@Test
	public void paginasDeNoticiasHastaElFinalYRecargaAlTirar() throws Exception {
		prepararApp(LIGA);
		MainActivity main = abrirPortada();
		// Drawer position 1 shows the news grid feed_gv.
		main.onNavigationDrawerItemSelected(1);
		asentar();
		GridView grid = (GridView) main.findViewById(R.id.feed_gv);
		assertTrue(esperar(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3));
		assertEquals("El Atlético Ribera lidera la Liga Valdoria", ((Entrada) grid.getAdapter().getItem(0)).getTitle());
		// The second entry has no image of its own.
		assertEquals("", ((Entrada) grid.getAdapter().getItem(1)).getImage());
		// Scrolls to the end up to four times, each time waiting for progabar to hide, and stops
		// early once the toast appears. Pages hold three entries, as the reload below shows, so 7
		// means two full pages plus a page with one entry.
		for (int i = 0; i < 4 && !main.getString(R.string.tooManyRequests).equals(ShadowToast.getTextOfLatestToast()); i++) {
			grid.setSelection(grid.getAdapter().getCount() - 1);
			esperar(() -> main.findViewById(R.id.progabar).getVisibility() == View.GONE);
		}
		assertEquals(main.getString(R.string.tooManyRequests), ShadowToast.getTextOfLatestToast());
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("Comienza la temporada en Norvania", ((Entrada) grid.getAdapter().getItem(6)).getTitle());

		// performItemClick with a null view passes only position 5. The grid's listener starts
		// ContentActivity for that entry, and the same intent is then opened to check its title
		// and text.
		grid.performItemClick(null, 5, 5);
		Intent abierta = siguiente(main);
		assertEquals(ContentActivity.class.getName(), clase(abierta));
		ContentActivity noticia = abrir(ContentActivity.class, abierta);
		assertEquals("Iker Salas ficha por el Atlético Ribera", ((TextView) noticia.findViewById(R.id.titulo)).getText().toString());
		assertEquals("El centrocampista firma por tres temporadas.", ((TextView) noticia.findViewById(R.id.descripcion)).getText().toString().trim());

		// SwipeRefreshLayout starts a pull only when its child can't scroll up, so the grid goes
		// back to the top first.
		grid.setSelection(0);
		asentar();
		SwipeRefreshLayout tirar = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 640 in 40-pixel steps over 700 ms goes past the trigger distance,
		// so the release leaves the layout refreshing.
		tirar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 640; y += 40) tirar.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		tirar.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 640, 0));
		assertTrue(tirar.isRefreshing());
		// The pull reports onRefresh when its animation ends, and Robolectric draws no frames:
		// hand the listener the call that the animation would make.
		Field oyente = SwipeRefreshLayout.class.getDeclaredField("mListener");
		oyente.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) oyente.get(tirar)).onRefresh();
		// The reload replaces the list with page 1 only (3 entries) and ends the refreshing state.
		assertTrue(esperar(() -> grid.getAdapter().getCount() == 3 && !tirar.isRefreshing()));
		// After the reload, scrolling pages on from page 2 again.
		grid.setSelection(2);
		// Selecting index 2, the last of three entries, loads the next page and brings the count
		// to 6. Entry 3 is the first entry of page 2.
		assertTrue(esperar(() -> grid.getAdapter().getCount() == 6));
		assertEquals("El Racing Almenar pasa de ronda en la Copa", ((Entrada) grid.getAdapter().getItem(3)).getTitle());
	}

	@Test
	public void unaNotificacionAbreLaNoticiaPorSuId() {
		prepararApp(LIGA);
		// idPost is the only input here, so the activity loads the post itself and the title is
		// polled until it is filled.
		ContentActivity noticia = abrir(ContentActivity.class, new Intent().putExtra("idPost", 3));
		assertTrue(esperar(() -> ((TextView) noticia.findViewById(R.id.titulo)).getText().length() > 0));
		assertEquals("Norvik FK cae en casa", ((TextView) noticia.findViewById(R.id.titulo)).getText().toString());
	}

	@Test
	public void losVinesAbrenSuVideoYUnVinePorSuIdSeCarga() {
		prepararApp(LIGA);
		MainActivity main = abrirPortada();
		// Drawer position 6 shows the vines grid vines_gv.
		main.onNavigationDrawerItemSelected(6);
		asentar();
		GridView grid = (GridView) main.findViewById(R.id.vines_gv);
		assertTrue(esperar(() -> grid.getAdapter() != null));
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping position 1 passes the whole Vine under "vine", and its description is read
		// without waiting. Opening with only "id" needs a wait for the vine to load.
		grid.performItemClick(null, 1, 1);
		Intent video = siguiente(main);
		assertEquals(VideoActivity.class.getName(), clase(video));
		VideoActivity conVine = abrir(VideoActivity.class, video);
		assertEquals("Parada de Raúl Sendra", ((TextView) conVine.findViewById(R.id.txtDescription)).getText().toString());
		assertEquals(2, ((Vine) video.getSerializableExtra("vine")).getId());

		VideoActivity porId = abrir(VideoActivity.class, new Intent().putExtra("id", 3));
		assertTrue(esperar(() -> ((TextView) porId.findViewById(R.id.txtDescription)).getText().length() > 0));
		assertEquals("Celebración del Racing Almenar", ((TextView) porId.findViewById(R.id.txtDescription)).getText().toString());
	}
}
