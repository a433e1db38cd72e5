/*
 * Drives the match screen and the share screen through Robolectric against the app's server data.
 * Each test first stores the chosen competitions with prepararApp, then opens an activity from an
 * intent and waits for its load before asserting on views. The share test passes the intent
 * produced by the match screen straight into ShareActivity, so the serialized Partido is the only
 * link between the two screens. The summer-time test changes the JVM default time zone and
 * restores it in finally, so the change cannot leak into later tests.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarex.model.Partido;
import com.brilarex.views.MainActivity;
import com.brilarex.views.PartidoActivity;
import com.brilarex.views.ShareActivity;

import org.junit.Test;

import java.io.File;
import java.util.TimeZone;

public class PartidoTest extends PruebaApp {

	/**
	 * Puts in the two extras PartidoActivity reads, then waits until the progress bar is GONE,
	 * which is when the match data has loaded. Without that wait the assertions would read an
	 * unfilled layout. If loading never ends, esperar gives up after 20 s and the assertions fail.
	 */
	private static PartidoActivity abrirPartido(int id, boolean deAlerta) {
		PartidoActivity partido = abrir(PartidoActivity.class, new Intent().putExtra("id_partido", id).putExtra("deAlerta", deAlerta));
		esperar(() -> partido.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return partido;
	}

	@Test
	public void muestraElPartidoYLoComparteConSuCaptura() {
		prepararApp(LIGA);
		PartidoActivity partido = abrirPartido(5, false);
		assertEquals("Liga Valdoria", ((TextView) partido.findViewById(R.id.partido_competicion)).getText().toString());
		assertEquals("55'", ((TextView) partido.findViewById(R.id.partido_minuto)).getText().toString());
		// textos joins every visible TextView with a newline in layout order, so this checks that
		// score, status and both team names are adjacent texts in exactly that sequence.
		assertTrue(textos(partido.findViewById(R.id.partido_fila)).contains("0-1\nEN JUEGO\nUnión Carrasco\nAtlético Ribera"));
		TextView gol = (TextView) ((LinearLayout) partido.findViewById(R.id.partido_goles)).getChildAt(0);
		assertEquals("33' Mateo Llanos", gol.getText().toString());
		// Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so only the right
		// alignment is checked. This is the same goal that the share screen lists under
		// llVisitante.
		assertEquals(Gravity.RIGHT, gol.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		shadowOf(partido).clickMenuItem(R.id.action_share);
		// siguiente takes the started intent off Robolectric's queue, so each intent can be read
		// only once.
		Intent compartir = siguiente(partido);
		assertEquals(ShareActivity.class.getName(), clase(compartir));
		assertEquals("Atlético Ribera", ((Partido) compartir.getSerializableExtra("partido")).getVisitante());

		// The share step saves its capture as a file, so the pictures directory is created first
		// to give that save a folder.
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).mkdirs();
		ShareActivity share = abrir(ShareActivity.class, compartir);
		assertEquals("0-1", ((TextView) share.findViewById(R.id.resultado)).getText().toString());
		assertEquals("55'", ((TextView) share.findViewById(R.id.textInfo)).getText().toString());
		assertEquals("33' Mateo Llanos", ((TextView) ((LinearLayout) share.findViewById(R.id.llVisitante)).getChildAt(0)).getText().toString());
		assertEquals(0, ((LinearLayout) share.findViewById(R.id.llLocal)).getChildCount());
		share.findViewById(R.id.iconoCompartir).performClick();
		// asentar gives the capture and the chooser time to be produced before the started intent
		// is read.
		asentar();
		Intent selector = siguiente(share);
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps the real send intent in EXTRA_INTENT, and the screenshot travels as
		// that intent's EXTRA_STREAM Uri. The file is named after the match id (5.png for match
		// 5), and a non-zero length shows that the image was actually written.
		File captura = new File(((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("5.png", captura.getName());
		assertTrue(captura.length() > 0);
	}

	@Test
	public void laHoraDeUnPartidoDeVeranoSigueElHorarioDeVerano() {
		prepararApp(LIGA);
		TimeZone antes = TimeZone.getDefault();
		// With the default zone forced to UTC, a 20:45 kickoff on 4 July must show as 18:45. So
		// the app reads the stored time in a zone that is two hours ahead of UTC on that date.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Partido verano = new Partido(9, 0, "Unión Carrasco", "Atlético Ribera", "", "2026-07-04", "20:45", "", "", "");
			ShareActivity share = abrir(ShareActivity.class, new Intent().putExtra("partido", verano));
			// Before kickoff the resultado view shows the start time instead of a score.
			assertEquals("18:45", ((TextView) share.findViewById(R.id.resultado)).getText().toString());
		} finally {
			TimeZone.setDefault(antes);
		}
	}

	@Test
	public void desdeUnaAlertaAtrasAbreLaApp() {
		prepararApp(LIGA);
		// Opened from an alert (deAlerta true), the minute view is hidden and back starts
		// MainActivity. Opened normally, back starts nothing and only finishes the activity.
		PartidoActivity partido = abrirPartido(1, true);
		assertEquals(View.GONE, partido.findViewById(R.id.partido_minuto).getVisibility());
		partido.onBackPressed();
		assertEquals(MainActivity.class.getName(), clase(siguiente(partido)));

		PartidoActivity normal = abrirPartido(1, false);
		normal.onBackPressed();
		assertNull(siguiente(normal));
		assertTrue(normal.isFinishing());
	}
}
