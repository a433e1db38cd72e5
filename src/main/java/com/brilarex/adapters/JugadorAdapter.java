/*
 * Shows players in a list, one row each with a shirt number, position, name and a photo passed
 * through CircleTransform. Rows alternate between two background colours by position. The image
 * base URL and the photo size are static, so the most recently built adapter sets them for every
 * instance.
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
import com.brilarex.helpers.CircleTransform;
import com.brilarex.model.Jugador;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JugadorAdapter extends ArrayAdapter<Jugador> {

	private Context context;
	private int resource;
	private static String url_imagenes;
	/**
	 * Photo side length in pixels, used for both the width and the height of the resize.
	 */
	private static int dp32;

	static class ViewHolder {
		ImageView foto;
		TextView dorsal;
		TextView nombre;
        TextView posicion;
	}

	public JugadorAdapter(Context context, int layoutResourceId, List<Jugador> objects, String url, int dp) {
		super(context, layoutResourceId, objects);
		this.context = context;
		this.resource = layoutResourceId;
        JugadorAdapter.url_imagenes = url;
        JugadorAdapter.dp32 = dp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView = infalInflater.inflate(this.resource, null); 
			mViewHolder = new ViewHolder();
			mViewHolder.foto = (ImageView) convertView.findViewById(R.id.jugador_imagen);
			mViewHolder.dorsal = (TextView) convertView.findViewById(R.id.jugador_dorsar);
			mViewHolder.nombre = (TextView) convertView.findViewById(R.id.equipo_nombre);
			mViewHolder.posicion = (TextView) convertView.findViewById(R.id.jugador_posicion);
			convertView.setTag(mViewHolder); 
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

        Jugador jugador = getItem(position);
        
        Typeface font_campton_light = Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");
        Typeface font_novecento_wide = Typeface.createFromAsset(context.getAssets(), "fonts/NOVECENTOWIDE-MEDIUM.ttf");  		

        mViewHolder.nombre.setTypeface(font_campton_light);
        mViewHolder.posicion.setTypeface(font_campton_light);
        mViewHolder.dorsal.setTypeface(font_novecento_wide);        

        // Concatenating with an empty string turns the number into text. This picks the
        // CharSequence overload of setText rather than the int overload, which expects a resource
        // id.
        mViewHolder.dorsal.setText(jugador.getDorsal()+"");
        mViewHolder.posicion.setText(jugador.getPosicion());
        mViewHolder.nombre.setText(jugador.getNombre());
	    
		// The photo URL is the static base plus the player's photo name. Any exception while
		// building the request is swallowed so the row still returns.
		try {
			Picasso.with(this.context) 
						.load(JugadorAdapter.url_imagenes+jugador.getFoto()) 
						.resize(JugadorAdapter.dp32, JugadorAdapter.dp32) 
						.transform(new CircleTransform())
						.into(mViewHolder.foto);
		} catch (Exception e) {
		}

		// Even positions get grey and odd ones the default colour; for example, row 0 is grey and
		// row 1 is default. The colour is set on every bind because recycled rows keep their old
		// background.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.grey_background));
		}
		else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.default_background));
		}

		return convertView;
	}

	/**
	 * Call after changing the backing list so the list view redraws its rows.
	 */
	public void refreshList() {
		this.notifyDataSetChanged();
	}
}
