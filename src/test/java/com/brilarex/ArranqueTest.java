/*
 * Tests SplashActivity's routing. On a first run it stores the config from the server and opens
 * the first-run choice. Once a competition is saved it opens MainActivity. Without a server it
 * shows the connection toast and still opens MainActivity using the stored choice.
 */
package com.brilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilarex.helpers.Utils;
import com.brilarex.model.Competicion;
import com.brilarex.views.MainActivity;
import com.brilarex.views.PrimeraConfiguracionActivity;
import com.brilarex.views.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class ArranqueTest extends PruebaApp {

	@Test
	public void laPrimeraVezAbreLaEleccionYDespuesLaPortada() throws Exception {
		SplashActivity splash = abrir(SplashActivity.class, new Intent());
		assertTrue(esperar(splash::isFinishing));
		assertEquals("http://www.scores.example/imagenes/", Utils.getConfig(splash).getUrl_imagenes());
		assertEquals(PrimeraConfiguracionActivity.class.getName(), siguiente(splash).getComponent().getClassName());

		// Saving one competition makes the list non-empty, which sends continuar to MainActivity.
		Utils.setCompeticiones(splash, new ArrayList<Competicion>(Arrays.asList(LIGA)));
		SplashActivity otra = abrir(SplashActivity.class, new Intent());
		assertTrue(esperar(otra::isFinishing));
		assertEquals(MainActivity.class.getName(), siguiente(otra).getComponent().getClassName());
	}

	@Test
	public void sinConexionAvisaYSigueConLoGuardado() {
		prepararApp(LIGA);
		sinServidor(() -> {
			SplashActivity splash = abrir(SplashActivity.class, new Intent());
			assertTrue(esperar(splash::isFinishing));
			// Comes from the error listener, which then still calls continuar.
			assertEquals(splash.getString(R.string.error_conexion), ShadowToast.getTextOfLatestToast());
			assertEquals(MainActivity.class.getName(), clase(siguiente(splash)));
		});
	}
}
