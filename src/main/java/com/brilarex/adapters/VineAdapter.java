/*
 * Binds Vine items into rows that show a thumbnail and a description. Non-empty thumbnail URLs are
 * loaded without Picasso's memory cache and fall back to a bundled default image on error. Empty
 * URLs load that default image directly.
 */
package com.brilarex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarex.R;
import com.brilarex.model.Vine;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VineAdapter extends ArrayAdapter<Vine> {

	private Context context;
	private int resource;
	/**
	 * Holds only the item of the most recent getView call.
	 */
	private Vine e;

	static class ViewHolder {
		ImageView imagen;
        TextView description;
	}

	public VineAdapter(Context context, int layoutResourceId, List<Vine> objects) {
		super(context, layoutResourceId, objects);
		this.context = context;
		this.resource = layoutResourceId;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Inflated against the parent without attaching, so the parent's layout parameters
			// apply to the row.
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.imagen = (ImageView) convertView.findViewById(R.id.vine_imagen);
            holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		e = getItem(position);

		String url_imagen = e.getThumbnail();
		// A null thumbnail string would throw here, while an empty one loads the default image.
		if (!url_imagen.equals("")) {
			Picasso.with(this.context)
			.load(url_imagen)
			.skipMemoryCache()
			.error(R.drawable.thumb_default_ext)
			.into(holder.imagen);
		}
		else {
			Picasso.with(this.context)
			.load(R.drawable.thumb_default_ext)
			.into(holder.imagen);
		}

        holder.description.setText(e.getDescription());

		return convertView;
	}
}
