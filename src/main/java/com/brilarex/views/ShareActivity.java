/*
 * Shows one match as a shareable card and sends a screenshot of it. onCreate loads the fonts, sets
 * the pictures folder path and reads the match and its goals from the intent. loadUI then fills in
 * the crests, team names and scorer rows, plus either the result, the current minute or the local
 * kick-off date and time. Tapping the share label calls compartir, which hides both labels,
 * captures the window with takeScreenShot, writes it with savePic under the match id and opens a
 * chooser with the image and a store link. The match, goals, fonts, folder path and both labels
 * are static fields shared between these steps.
 */
package com.brilarex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarex.R;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Config;
import com.brilarex.model.Evento;
import com.brilarex.model.Partido;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ShareActivity extends Activity {
	
	private Context context;
	Activity activity;

	/**
	 * Static list of goal events; onCreate clears it and may replace it with the intent's list.
	 */
	private static ArrayList<Evento> goles =  new ArrayList<Evento>();
	
	static Partido partido;
	
	private static Typeface iconFont, tfNormal, tfBold, tfNumeros;
	
	/**
	 * Folder path ending in a slash, set in onCreate; compartir joins it with the file name.
	 */
	static String FILENAME;
	/**
	 * Static so compartir can hide and restore them around the capture; loadUI assigns them.
	 */
	static TextView iconoAtras, iconoCompartir;
	
	final void compartir(final int idPartido){
		// Both labels are hidden first so they do not appear in the captured image.
		iconoCompartir.setVisibility(View.GONE);
		iconoAtras.setVisibility(View.GONE);
		
	    final Handler handler = new Handler();
	    // The capture is posted to run on a later turn of the main thread's message loop instead
	    // of inline.
	    handler.post(new Runnable() {
	      @Override
	      public void run() {
	    	  
	    	    // image name and path inside the pictures folder
	    	    String nombreImagen = idPartido + ".png";
	    	    // For match id 123 the file is 123.png inside FILENAME, so sharing the same match
	    	    // again overwrites the earlier image.
	    	    String mPath = FILENAME + nombreImagen;
	    	    
                File myDir = new File(FILENAME);
                // mkdir creates only the last folder level, so the pictures folder above it must
                // already exist.
                if (!myDir.exists()) { myDir.mkdir(); }
                
	    	    Bitmap imageBitmap = takeScreenShot(activity);
	    	    savePic(imageBitmap, mPath);
	    	    
				// The labels come back once the bitmap has been written and before the chooser
				// opens.
				iconoCompartir.setVisibility(View.VISIBLE);
				iconoAtras.setVisibility(View.VISIBLE);
	    	  
	    	  	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	  		shareIntent.setType("image/png");
    	  		// The URI is built from the same folder and name as mPath, so it points at the
    	  		// file just written.
    	  		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FILENAME, nombreImagen)));
	    	  	// Fills the share_partido_content format with the app name and a store link for
	    	  	// this package.
	    	  	shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_partido_content),getString(R.string.app_name),"http://play.google.com/store/apps/details?id=" + getPackageName()) );
	    	  	startActivity(Intent.createChooser(shareIntent, getString(R.string.share_partido)));
	      }
	    });
	}
	
	private void loadUI() {
		
		// Stays empty when the config cannot be read, in which case no crest is loaded.
		String url_imagenes = "";
		
		ImageView imgEscudoCasa = (ImageView) findViewById(R.id.imgEscudoCasa);
		ImageView imgEscudoFuera = (ImageView) findViewById(R.id.imgEscudoFuera);
		
		try{
			Config config = Utils.getConfig(ShareActivity.this);
			url_imagenes = config.getUrl_imagenes();
			
			// Crest paths from the match are appended to the base image URL, and Picasso loads
			// each image in the background into its view.
			Picasso.with(context).load(url_imagenes + partido.getBandera_local()).into(imgEscudoCasa);
			Picasso.with(context).load(url_imagenes + partido.getBandera_visitante()).into(imgEscudoFuera);
			
		}catch(IOException e){}
		
		LinearLayout llLocal = (LinearLayout) findViewById(R.id.llLocal);
		LinearLayout llVisitante = (LinearLayout) findViewById(R.id.llVisitante);
		
		// Clearing first keeps scorer rows from piling up if loadUI runs again.
		llLocal.removeAllViews();
		llVisitante.removeAllViews();
		
		if(goles != null){
			if(goles.size() > 0){
	            for(int i=0; i < goles.size(); i++){
	            	Evento e = goles.get(i);
	            	TextView gol = new TextView(context);
	            	gol.setTypeface(tfNormal);
	            	gol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	            	int color = Color.parseColor("#ffffff");
	            	gol.setTextColor(color);
	            	gol.setSingleLine();
	            	gol.setMaxLines(1);
	            	gol.setEllipsize(TextUtils.TruncateAt.END);
	            	gol.setText(e.getObjeto());
	            	
	                // A destino of 0 puts the row in the home column aligned left, and 1 puts it
	                // in the away column aligned right; any other value builds the row but adds it
	                // nowhere.
	                if(e.getDestino() == 0){// Local
	                	gol.setGravity(Gravity.LEFT);
	                	llLocal.addView(gol);
	                }else if(e.getDestino() == 1){
	                	gol.setGravity(Gravity.RIGHT);
	                	llVisitante.addView(gol);
	                }
				    
	            }
	        }
		}
		
		TextView nombreCasa = (TextView) findViewById(R.id.nombreCasa);
		TextView nombreFuera = (TextView) findViewById(R.id.nombreFuera);
		TextView resultado = (TextView) findViewById(R.id.resultado);
		TextView textInfo =  (TextView) findViewById(R.id.textInfo);
		
		iconoAtras = (TextView) findViewById(R.id.iconoAtras);
		iconoCompartir = (TextView) findViewById(R.id.iconoCompartir);
		
		iconoAtras.setTypeface(iconFont);
		iconoCompartir.setTypeface(tfNormal);
		iconoAtras.setText(getString(R.string.atras));
		iconoCompartir.setText(getString(R.string.compartir));
		
		iconoAtras.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			onBackPressed();
    		}
    	});
		
		iconoCompartir.setOnClickListener(new View.OnClickListener() {
			
    		@Override
			public void onClick(View v) {
    			// Uses the static partido, so the file is named after the match currently shown.
    			compartir(partido.getId_partido());
    		}
    	});
		
		nombreCasa.setTypeface(tfBold);
		nombreFuera.setTypeface(tfBold);
		resultado.setTypeface(tfNumeros);
		textInfo.setTypeface(tfNormal);
		
		// Rellenamos con datos
		nombreCasa.setText(partido.getLocal());
		nombreFuera.setText(partido.getVisitante());
		
		final String estado = partido.getEstado();
		
		// A finished match, written fin., fin or finalizado in any letter case, shows the
		// competition name and the final score.
		if(estado.equalsIgnoreCase("fin.")||estado.equalsIgnoreCase("fin")||estado.equalsIgnoreCase("finalizado")){
			textInfo.setText(partido.getCompeticion());
			resultado.setText(partido.getResultado());
			
		}else if(estado.equalsIgnoreCase("iniciado")){
			// A match in play shows its minute, so 67 becomes 67'.
			textInfo.setText(partido.getMinuto_actual() + "'");
			resultado.setText(partido.getResultado());
			
		}else{
			// Formateando Fecha
			DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
			String fechaIn = partido.getFecha();
			String fechaF;
			try {
				fechaF = format.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(fechaIn));
			}catch (ParseException e) {
				fechaF =  fechaIn;
			}
			
			textInfo.setText(fechaF);
			
			String hora = partido.getHora();
			// Formateando hora
	    	try {
	    	    final String inputPattern = "HH:mm";
	    	    final SimpleDateFormat inParser = new SimpleDateFormat("yyyy-MM-dd " + inputPattern, Locale.US);
	    	    // The kickoff time is read as Madrid time on the match day and shown in the device
	    	    // zone. For example, "20:45" in winter appears as "19:45" on a device set to UTC. If
	    	    // parsing fails, the raw hour is kept.
	    	    inParser.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
	    	    // Date and hour are parsed together so the zone can pick the right offset for that
	    	    // particular day.
	    	    final Date eventTime = inParser.parse(partido.getFecha() + " " + partido.getHora());
	    	    TimeZone tz = TimeZone.getDefault();
	    	    final SimpleDateFormat outParser = new SimpleDateFormat(inputPattern, Locale.US);
	    	    outParser.setTimeZone(tz);
	    	    hora = outParser.format(eventTime);
	    		
	    	}catch (ParseException pe){
	    		pe.printStackTrace();
	    	}
			
			// Before kickoff, the score slot shows the time instead.
			resultado.setText(hora);
		}
	}
	

	/**
	 * Writes the bitmap as a PNG to mPath, where the quality value 90 has no effect because PNG is
	 * lossless. Open and write errors are only printed, and the caller goes on to share the path
	 * either way.
	 */
	static void savePic(Bitmap bm, final String mPath){
	    //create a file to write bitmap data
	    FileOutputStream fos;
		try {
			fos = new FileOutputStream(mPath);
		    //Writing the bitmap to the file
		    if(fos!=null){
		       bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
		       fos.flush();
		       fos.close();
		    }
		    
		} catch (FileNotFoundException e) {
			e.printStackTrace();
	    } catch (IOException io) {
			io.printStackTrace();
		}
	    
	}
	
	// Captures the window, leaving out the status bar

	@SuppressLint("NewApi") 
	static Bitmap takeScreenShot(Activity activityHere){

		 // The decor view's drawing cache holds the whole window, status bar area included.
		 View view = activityHere.getWindow().getDecorView();
		 view.setDrawingCacheEnabled(true);
		 view.buildDrawingCache();
		 Bitmap b1 = view.getDrawingCache();

		 int statusBarHeight = 0;
		 Rect frame = new Rect();
		 activityHere.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		 // The top of the visible display frame is taken as the status bar height.
		 statusBarHeight = frame.top;
		 
		 int width;
		 int height;
		 
		 // Display.getSize exists only from this API level on; older devices use getWidth and
		 // getHeight.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			 
			 WindowManager wm = (WindowManager) activityHere.getSystemService(Context.WINDOW_SERVICE);
			 Display display = wm.getDefaultDisplay();
			 Point size = new Point();
			 display.getSize(size);
			 width = size.x;
			 height = size.y;
			 
		 }else{
			 
			 width = activityHere.getWindowManager().getDefaultDisplay().getWidth();
			 height= activityHere.getWindowManager().getDefaultDisplay().getHeight();
			 
		 }
		 // Crops from y equal to the status bar height down to the display height; a 1080 by 1920
		 // display with a 75 px bar gives a 1080 by 1845 image.
		 Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
		 // The cache is released only after createBitmap has taken its cropped region from it.
		 view.destroyDrawingCache();
		 return b;
		 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.activity_share);
		
		getWindow().setBackgroundDrawable(null);
		
		activity = this;
		context = getApplicationContext();
		
		// Builds external storage, then Pictures, then the package name, ending in a slash.
		FILENAME = Environment.getExternalStorageDirectory() + "/"+ Environment.DIRECTORY_PICTURES + "/" + getPackageName() + "/";
		
		// The fonts must be loaded before loadUI, which applies them to the labels and scorer
		// rows.
		iconFont = Typeface.createFromAsset(getAssets(), "fonts/Linearicons.ttf");
		tfNumeros = Typeface.createFromAsset(getAssets(), "fonts/NOVECENTOWIDE-MEDIUM.ttf");
		tfNormal = Typeface.createFromAsset(getAssets(), "fonts/campton_light.ttf");
		tfBold = Typeface.createFromAsset(getAssets(), "fonts/campton_bold.ttf");
		
		if(goles != null) goles.clear();
		
		partido = (Partido)getIntent().getSerializableExtra("partido");
		
		if(partido != null){
			
			// Goals are read only when the state string is non-empty; otherwise the cleared list
			// stays and no scorer rows appear.
			if(!partido.getEstado().equals("")) goles =  (ArrayList<Evento>)getIntent().getSerializableExtra("goles");
			
			// Without a match in the intent, loadUI is skipped and the layout stays unfilled.
			loadUI();
		}

	}
	
    @Override
    protected void onStart() {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
}
