/*
 * Binds Entrada items into grid cells, each showing an image, a bold title and a date. An empty
 * image URL, or a failed load, falls back to a bundled default thumbnail. The date string is
 * parsed with an English day-and-month pattern and shown as day/month/year plus time; if parsing
 * fails the raw string is shown instead.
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
import com.brilarex.model.Entrada;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GridAdapter extends ArrayAdapter<Entrada> {

	private Context context;
	private int resource;
	/**
	 * Holds only the item of the most recent getView call.
	 */
	private Entrada e;

	static class ViewHolder {
		ImageView imagen;
		TextView titulo;
		TextView descripcion;
	}

	public GridAdapter(Context context, int layoutResourceId, List<Entrada> objects) {
		super(context, layoutResourceId, objects);
		this.context = context;
		this.resource = layoutResourceId;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Inflated against the parent without attaching, so the parent's layout parameters
			// apply to the cell.
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.imagen = (ImageView) convertView.findViewById(R.id.imagen);
			holder.titulo = (TextView) convertView.findViewById(R.id.titulo);
			holder.descripcion = (TextView) convertView.findViewById(R.id.descripcion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		e = getItem(position);
		
		Typeface font_campton_light = Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");
		Typeface font_campton_bold = Typeface.createFromAsset(context.getAssets(), "fonts/campton_bold.ttf");
    	              
		String url_imagen = e.getImage();
		// A null image string would throw here, while an empty one loads the default thumbnail
		// directly.
		if (!url_imagen.equals("")) {
			Picasso.with(this.context)
			.load(url_imagen)
			.error(R.drawable.thumb_default_ext)
			.into(holder.imagen);
		}
		else {
			Picasso.with(this.context)
			.load(R.drawable.thumb_default_ext)
			.into(holder.imagen);
		}
			
        holder.titulo.setTypeface(font_campton_bold);
        holder.titulo.setText(e.getTitle()); 
        
        // Fecha
        holder.descripcion.setTypeface(font_campton_light);
        String inputPattern = "EEE, dd MMM yyyy HH:mm:ss Z";
        String outputPattern = "dd/MM/yyyy' a las 'HH:mm";
        // Locale.US lets English day and month names parse whatever the device language is. The
        // output is formatted in the device's default time zone, so the shown hour can differ from
        // the source offset.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date data;
		try {
			data = inputFormat.parse(e.getDate());
			String str = outputFormat.format(data);
			holder.descripcion.setText(str);
		} catch (Exception e1) {
			// An unparseable date is shown exactly as received.
			holder.descripcion.setText(e.getDate());
		}

		return convertView;
	}
}
