/*
 * Feeds an expandable list of matches grouped under header strings. The header list sets the order
 * and count of groups, and each header is the key into the map that holds that group's matches.
 * Child rows show home and away names, the result or else the time, both flag images and a
 * localized date, on alternating backgrounds. The image base URL and pixel size are static, so
 * every instance shares them and each construction replaces them. Every header needs a map entry,
 * because child lookups use the map result directly.
 */
package com.brilarex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarex.R;
import com.brilarex.model.Partido;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class CalendarioAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private ArrayList<String> listDataHeader; // header titles
	// child data in format of header title, child title
	private LinkedHashMap<String, ArrayList<Partido>> listDataChild;
	/**
	 * Static: put in front of each flag file name when loading, and set by the latest constructor
	 * call for all instances.
	 */
	private static String url_imagenes;
	/**
	 * Edge length in pixels that both flag images are resized to.
	 */
	private static int dp32;
	
	/**
	 * Keeps a row's views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView local;
		TextView visitante;
		TextView resultado;
		TextView fecha;
		ImageView imagenLocal;
		ImageView imagenVisitante;
		int position;
	}
	
	public CalendarioAdapter(Context context, ArrayList<String> listDataHeader,
								LinkedHashMap<String, ArrayList<Partido>> listChildData, String url_imagenes, int dp32)
	{
		this.context = context;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listChildData;
		CalendarioAdapter.url_imagenes = url_imagenes;
		CalendarioAdapter.dp32 = dp32;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Resolves the group's header string first, then indexes that header's list in the map.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
							.get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Only a fresh inflation builds a holder; a recycled view reuses the holder stored in its
		// tag.
		if(convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.fila_calendario_large, null);
			holder = new ViewHolder();
			
			holder.local = (TextView)convertView.findViewById(R.id.nombre_local);
			holder.visitante = (TextView)convertView.findViewById(R.id.nombre_visitante);
			holder.resultado = (TextView)convertView.findViewById(R.id.resultadoOrHora);
			holder.fecha = (TextView)convertView.findViewById(R.id.fecha);
			holder.imagenLocal = (ImageView)convertView.findViewById(R.id.bandera_local);
			holder.imagenVisitante = (ImageView)convertView.findViewById(R.id.bandera_visitante);
			
			holder.position = childPosition;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Partido partido = (Partido)getChild(groupPosition, childPosition);
		
		// Both typefaces are loaded from assets again on every bind.
		Typeface fontTexto = Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");
        Typeface fontTitulo = Typeface.createFromAsset(context.getAssets(), "fonts/NOVECENTOWIDE-MEDIUM.ttf");
		
		if(partido != null)
		{
			holder.local.setTypeface(fontTexto);
			holder.visitante.setTypeface(fontTexto);
			holder.fecha.setTypeface(fontTexto);
			holder.resultado.setTypeface(fontTitulo);
			
			holder.local.setText(partido.getLocal());
			holder.visitante.setText(partido.getVisitante());
			
			// An empty result string falls back to the time from getHora, so the same view shows
			// either one.
			String texto = partido.getResultado();
			if(texto.equals(""))
				texto = partido.getHora();
			holder.resultado.setText(texto);
			
			try
			{
				// Each flag URL is the base URL plus the file name, resized to a dp32 square; any
				// exception while starting either load is discarded, so the row still gets its
				// date.
				Picasso.with(context).load(url_imagenes + partido.getBandera_local()).resize(dp32,dp32).into(holder.imagenLocal);
				Picasso.with(context).load(url_imagenes + partido.getBandera_visitante()).resize(dp32,dp32).into(holder.imagenVisitante);
			}
			catch(Exception e)
			{
				
			}
			
			// The stored date is parsed as year-month-day in the US locale and shown again in the
			// device's default date style; if parsing fails, the raw string is shown unchanged.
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
		
		// The stripe is set outside the null check, so a recycled row always gets the colour for
		// its new position: even children light grey, odd white, e.g. child 3 is white.
		if(childPosition%2==0)
    		convertView.setBackgroundColor(context.getResources().getColor(R.color.gris_claro_listview));
    	else
    		convertView.setBackgroundColor(context.getResources().getColor(R.color.blanco));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Throws if the header has no entry in the map.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.size();
	}
	
	@Override
	public Object getGroup(int groupPosition)
	{
		return this.listDataHeader.get(groupPosition);
	}
	
	@Override
	public int getGroupCount()
	{
		return this.listDataHeader.size();
	}
	
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent)
	{
		String headerTitle = (String) getGroup(groupPosition);
		
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.fila_cabecera_group, null);
		}
		
		// The icon view uses the icon font, so the string resource shows as a glyph.
		Typeface fontTexto = Typeface.createFromAsset(context.getAssets(), "fonts/campton_bold.ttf");
		Typeface fontIcons = Typeface.createFromAsset(context.getAssets(), "fonts/Linearicons.ttf");
		
		TextView icono = (TextView)convertView.findViewById(R.id.icono);
    	icono.setTypeface(fontIcons);
    	icono.setText(R.string.icono_calendario);
    	
		TextView nombre = (TextView)convertView.findViewById(R.id.nombre);
		nombre.setTypeface(fontTexto);
		nombre.setText(headerTitle);
		
		return convertView;
	}
	
	/**
	 * Ids are just positions, so they change when the data is reordered.
	 */
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
