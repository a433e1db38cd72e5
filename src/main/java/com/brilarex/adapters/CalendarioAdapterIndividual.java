/*
 * Binds a flat list of matches into rows inflated from the layout resource given at construction,
 * showing team names, result or time, both flags and a localized date. Rows alternate background
 * by position. The image base URL and size are static fields shared by every instance.
 */
package com.brilarex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarex.R;
import com.brilarex.model.Partido;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarioAdapterIndividual extends ArrayAdapter<Partido>
{
	private Context context;
	/**
	 * Layout inflated for new rows; also passed to the ArrayAdapter superclass.
	 */
	private int resource;
	/**
	 * Static, so the last constructed instance sets it for all.
	 */
	private static String url_imagenes;
	private static int dp32;
	
	/**
	 * Keeps row views in the view's tag to avoid repeated lookups on recycled rows.
	 */
	static class ViewHolder {
		TextView local;
		TextView visitante;
		TextView resultado;
		TextView fecha;
		ImageView imagenLocal;
		ImageView imagenVisitante;
	}
	
	public CalendarioAdapterIndividual(Context context, int textViewResourceId, 
									List<Partido> objects, String url_imagenes, int dp32)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.resource = textViewResourceId;
		CalendarioAdapterIndividual.url_imagenes = url_imagenes;
		CalendarioAdapterIndividual.dp32 = dp32;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		// A recycled view must have been built here, or its tag is not a ViewHolder and the cast
		// fails.
		if(convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(resource, null);
			holder = new ViewHolder();
			
			holder.local = (TextView)convertView.findViewById(R.id.nombre_local);
			holder.visitante = (TextView)convertView.findViewById(R.id.nombre_visitante);
			holder.resultado = (TextView)convertView.findViewById(R.id.resultadoOrHora);
			holder.fecha = (TextView)convertView.findViewById(R.id.fecha);
			holder.imagenLocal = (ImageView)convertView.findViewById(R.id.bandera_local);
			holder.imagenVisitante = (ImageView)convertView.findViewById(R.id.bandera_visitante);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Typefaces are created again from assets for each row bound.
		Typeface fontTexto = Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");
        Typeface fontTitulo = Typeface.createFromAsset(context.getAssets(), "fonts/NOVECENTOWIDE-MEDIUM.ttf");
		
		// Items come from the list handed to the superclass.
		Partido partido = getItem(position);
		
		if(partido != null)
		{
			holder.local.setTypeface(fontTexto);
			holder.visitante.setTypeface(fontTexto);
			holder.fecha.setTypeface(fontTexto);
			holder.resultado.setTypeface(fontTitulo);
			
			holder.local.setText(partido.getLocal());
			holder.visitante.setText(partido.getVisitante());

			String texto = partido.getResultado();
			// An empty result string falls back to the time, so one view shows either.
			if(texto.equals(""))
				texto = partido.getHora();			
			holder.resultado.setText(texto);
			
			try
			{
				// Any exception while starting either flag load is swallowed, and the date is
				// still filled in below.
				Picasso.with(context).load(url_imagenes + partido.getBandera_local()).resize(dp32,dp32).into(holder.imagenLocal);
				Picasso.with(context).load(url_imagenes + partido.getBandera_visitante()).resize(dp32,dp32).into(holder.imagenVisitante);
			}
			catch(Exception e)
			{
				
			}

			// Parses year-month-day with a US locale and reformats in the default locale's date
			// style; on a parse failure the stored string is shown as is.
			String dateInString = partido.getFecha();
			SimpleDateFormat formatter =
					new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			
			Date date = null;
			try {
				date = formatter.parse(dateInString);
				dateInString = DateFormat.getDateInstance().format(date);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			holder.fecha.setText(dateInString);
		}

		// Runs even when the item is null, so striping follows position: rows 0, 2 and 4 grey, odd
		// rows white.
		if(position%2==0)
    		convertView.setBackgroundColor(context.getResources().getColor(R.color.gris_claro_listview));
    	else
    		convertView.setBackgroundColor(context.getResources().getColor(R.color.blanco));
			
		return convertView;
	}
}
