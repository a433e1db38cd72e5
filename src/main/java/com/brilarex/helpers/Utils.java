/*
 * Holds the app's shared constants and static helpers. The helpers cover string and array
 * utilities, score parsing, persistence of the config and the competition list in private
 * SharedPreferences, comma-joined summaries of competitions, a height change for a ViewGroup, and
 * a process-wide view-id counter. getConfig/setConfig and getCompeticiones/setCompeticiones each
 * read and write one key in their own preferences file, named after the package. getCompeticion
 * reads through getCompeticiones, so every lookup re-reads and deserializes the stored list.
 * generateViewId hands out the ids that Views uses for its RelativeLayout rules.
 */
package com.brilarex.helpers;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.ViewGroup;

import com.brilarex.R;
import com.brilarex.model.Competicion;
import com.brilarex.model.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final boolean DEBUG = false;
	
	public static final String KS1 = "rb964Zg5";
	public static final String KS2 = "dVwPoVEdf";
	public static final String KS3 = "8RRt3z";
	public static final String KS4 = "rTteXaDOa";
	public static final String KS5 = "KJsmWYgpm";
	public static final String KS6 = "wMHKYGVU";
	public static final String KS7 = "BNTNHJC";
	public static final String KS8 = "Yq6MZMR";
	public static final String KS9 = "kPmeXsJ";
	public static final String KS10 = "onDqMv";
	public static final String KS11 = "uF5yoa";
	public static final String KS12 = "tyq4GIh5g";
	public static final String KS13 = "nmot1Y";
	public static final String KS14 = "KnTZU8XgJ";
	public static final String KS15 = "35Qd0gnq";
	
	public static final int COMPETICIONES_EMPIEZAN_EN = 3;
	public static final String APP_NAME = "footbapp_general";
	/**
	 * The two recogeDatos endpoints carry no APP_NAME. Every getJSonFutbol URL below passes
	 * APP_NAME as the app query value, and those ending in '=' expect the caller to append a
	 * league or id value.
	 */
	public static final String URL_PRONOSTICOS = "http://www.scores.example/auto/recogeDatos.php?zona=pronostico";
	public static final String URL_ALERTAS = "http://www.scores.example/auto/recogeDatos.php";
	public static final String URL_PORTADA = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&zona=portada";
	public static final String URL_CONFIG = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&listado=1";
	public static final String URL_WIDGET = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&widget=1";
	public static final String URL_COMPETICION = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&zona=competicion&liga=";
	public static final String URL_EQUIPO = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&zona=detalle&id_equipo=";
	public static final String URL_EQUIPOS = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&zona=equipos";
	public static final String URL_JUGADOR = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&zona=detalle&id_jugador=";
	public static final String URL_PARTIDO = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&zona=detalle&id_partido=";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String TYPEFACE_BOLD = "fonts/campton_bold.ttf";
	public static final String TYPEFACE_ICONS = "fonts/Linearicons.ttf";
	public static final String TYPEFACE_EXTRA_BOLD = "fonts/campton_extra_bold.ttf";
	public static final String TYPEFACE_NORMAL = "fonts/campton_light.ttf";
	public static final String TYPEFACE_NUMEROS = "fonts/NOVECENTOWIDE-MEDIUM.ttf";
	public static final String TYPEFACE_THIN = "fonts/campton_thin.ttf";
	public static final String TAG = "Brilarex";
	/**
	 * Same endpoint prefix with only the app parameter, so callers can add their own query
	 * parameters.
	 */
	public static final String BASE_URL = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME;
	public static final String URL_FICHAJES = "http://www.scores.example/auto/getJSonFutbol.php?app=" + APP_NAME + "&zona=fichajes&liga=";	
	public static final String DATA_FETCHED = "com.brilarex.DATA_FETCHED";
	/**
	 * Holds string resource ids, not text, so each entry must be resolved through a Context before
	 * display.
	 */
	public static final int[] TITULOS = {R.string.general,R.string.barclays,R.string.liga,R.string.laliga,R.string.libertadores,R.string.sudamericana,R.string.europaleague, R.string.champions,R.string.mundial};
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Both store prefixes end with 'id=' so an application id can be appended. The first uses the
	 * market: scheme and the second the web form of the same store page.
	 */
	public static final String MARKET_URL = "market://details?id=";
	public static final String MARKET_URL_2 = "http://play.google.com/store/apps/details?id=";
	
	/**
	 * Upper-cases only the first character and leaves the rest untouched: "liga" becomes "Liga".
	 * An empty string makes charAt(0) throw, and null throws too.
	 */
	public static String capitalize(String str) {
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}	
	
	/**
	 * Reverses the array in place and returns the same instance, not a copy. With ["a","b","c"],
	 * indices 0 and 2 swap and the middle element stays, giving ["c","b","a"]. Empty and
	 * one-element arrays are returned unchanged.
	 */
	public static String[] reverse(String[] data) {
		for (int left = 0, right = data.length - 1; left < right; left++, right--) {
		    // swap the values at the left and right indices
		    String temp = data[left];
		    data[left]  = data[right];
		    data[right] = temp;
		}
		return data;
	}
	
	/**
	 * Returns 1 for a home win, 2 for an away win and 0 for a draw, an empty result or anything
	 * unparseable. For example, "2-1" gives 1, "0-3" gives 2 and "1-1" gives 0.
	 */
	public static int getGanador(String resultado) {
		int ganador = 0;
		
		if (!resultado.equals("")) {
			// Both a missing second part ("2") and a non-numeric or space-padded part (" 2 - 1")
			// throw inside the try, so the caught exception leaves ganador at 0.
			try {
				String[] resultados = resultado.split("-");
				int golesLocal = Integer.parseInt(resultados[0]);
				int golesVisitante = Integer.parseInt(resultados[1]);
				
				if (golesLocal != golesVisitante) {
					ganador = (golesLocal > golesVisitante) ? 1 : 2;
				}
			} catch (Exception e) {}
		}
		
		return ganador;
	}

	/**
	 * Reads the "config" key from the private "<package>.config" preferences and casts whatever
	 * ObjectSerializer rebuilds to Config. IOException from the deserializer propagates to the
	 * caller.
	 */
	public static Config getConfig(Context context) throws IOException{
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + ".config", Context.MODE_PRIVATE);
		return (Config) ObjectSerializer.deserialize(sharedPref.getString("config", ""));
	}
	
	/**
	 * The string must already be in the form ObjectSerializer.deserialize reads, because getConfig
	 * deserializes it back. commit() writes synchronously, so the call blocks until the file is
	 * written.
	 */
	public static void setConfig(Context context, String configSerializada){
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + ".config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("config", configSerializada);
		editor.commit();
	}	
	
	/**
	 * Never returns null from its own code: any exception while deserializing, or from the cast,
	 * is replaced by a new empty list.
	 */
	public static ArrayList<Competicion> getCompeticiones(Context context){
		ArrayList<Competicion> competiciones;
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + ".competiciones", Context.MODE_PRIVATE);
		try {
			// The default is a serialized empty list, so a missing key deserializes to an empty
			// list rather than failing.
			competiciones = (ArrayList<Competicion>) ObjectSerializer.deserialize(sharedPref.getString("competiciones", ObjectSerializer.serialize(new ArrayList<Competicion>())));
		} catch (Exception e) {
			competiciones = new ArrayList<Competicion>();
		}
		return competiciones;
	}
	
	/**
	 * Serializes the whole list under one key and overwrites the previous value. If serialization
	 * throws, nothing is committed and the old list stays.
	 */
	public static void setCompeticiones(Context context, ArrayList<Competicion> competiciones){
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + ".competiciones", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		try {
			editor.putString("competiciones", ObjectSerializer.serialize(competiciones));
			editor.commit();
		} catch (Exception e) {}
	}		
	
	/**
	 * Scans the stored list linearly and returns the first competition whose id matches, or null
	 * when none does. Each call re-reads preferences, so calls inside loops repeat that work.
	 */
	public static Competicion getCompeticion(Context context, Config config, int idCompeticion){
		ArrayList<Competicion> competiciones = getCompeticiones(context);		
		for (int i = 0; i < competiciones.size(); i++) {
			Competicion competicion = competiciones.get(i);

			if (idCompeticion == competicion.getId()) {
				return competicion;
			}
		}
		return null;
	}	
	
	/**
	 * Joins the ids with commas: ids 3 and 7 build "3,7," and the trailing comma is cut to give
	 * "3,7". An empty list gives "".
	 */
	public static String listCompeticiones(ArrayList<Competicion> competiciones) {
		String competicionesString = "";

		for (int i = 0; i < competiciones.size(); i++) {
			competicionesString += competiciones.get(i).getId() + ",";
		}

		// Any non-empty list leaves at least one digit plus a comma, so the length is 2 or more
		// and the last character is always the trailing comma.
		if (competicionesString.length() > 1) {
			return competicionesString.substring(0,competicionesString.length()-1);
		} else {
			return "";
		}
	}	
	
	/**
	 * Sets the ViewGroup's layout height to the given pixel value. Below Honeycomb, and whenever
	 * aparecer is false, this happens at once. Otherwise the height is animated over duration
	 * milliseconds.
	 */
	@SuppressLint("NewApi")
	public static void animation(final ViewGroup vg, final int height, final int duration, final boolean aparecer) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ViewGroup.LayoutParams params = vg.getLayoutParams(); 
			params.height = height;
			vg.setLayoutParams(params);
		} else {
			if (aparecer) {
				// Starts from the currently measured height, so on a view not yet measured the
				// animation grows from 0. Each frame writes the animated value back into the
				// layout params, which triggers a new layout.
				ValueAnimator anim = ValueAnimator.ofInt(vg.getMeasuredHeight(), height);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				    @Override
				    public void onAnimationUpdate(ValueAnimator valueAnimator) {
				    	int val = (Integer) valueAnimator.getAnimatedValue();
						ViewGroup.LayoutParams layoutParams = vg.getLayoutParams();
						layoutParams.height = val;
						vg.setLayoutParams(layoutParams);
				    }
				});
				anim.setDuration(duration);
				anim.start();			
			} else {
				ViewGroup.LayoutParams params = vg.getLayoutParams(); 
				params.height = height;
				vg.setLayoutParams(params);
			}			
		}
	}	
	
	/**
	 * Joins the names with ", ": names "A" and "B" build "A, B, " and the last two characters are
	 * cut, giving "A, B". An empty list stays below length 2 and returns "".
	 */
	public static String listNombresCompeticiones(ArrayList<Competicion> competiciones) {
		String nombres = "";

		for (int i = 0; i < competiciones.size(); i++) {
			nombres += competiciones.get(i).getNombre() + ", ";
		}

		if (nombres.length() < 2) {
			return "";
		}
		return nombres.substring(0,nombres.length()-2);
	}	
	
	/**
	 * Starts at 1, so the first id handed out is 1.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	/**
	 * Returns the current counter value and advances it. With several threads, compareAndSet fails
	 * for the thread that lost the race, and that thread loops and retries with the new value, so
	 * no two callers receive the same id before rollover.
	 */
	public static int generateViewId() { 
	    for (;;) {
	        final int result = sNextGeneratedId.get();
	        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	        int newValue = result + 1;
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	        if (sNextGeneratedId.compareAndSet(result, newValue)) {
	            return result;
	        }
	    }	
	}	
}
