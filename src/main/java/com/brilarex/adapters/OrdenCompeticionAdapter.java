/*
 * Lists competitions, one row each with its name and flag image, on alternating background
 * colours. The flag URL is a static base plus the competition's image name, resized to a square of
 * the static pixel size. Both static values are overwritten by each constructor call and shared by
 * every instance.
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
import com.brilarex.model.Competicion;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrdenCompeticionAdapter extends ArrayAdapter<Competicion> {

    private Context context;
    private int resource;
    private static String url_imagenes;
    private static int dp24;

    static class ViewHolder {
        ImageView bandera;
        TextView nombre;
    }

    public OrdenCompeticionAdapter(Context context, int layoutResourceId, List<Competicion> objects, String url, int dp) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.resource = layoutResourceId;
        OrdenCompeticionAdapter.url_imagenes = url;
        OrdenCompeticionAdapter.dp24 = dp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = infalInflater.inflate(resource, null);
            mViewHolder = new ViewHolder();
            mViewHolder.bandera = (ImageView) convertView.findViewById(R.id.equipo_imagen);
            mViewHolder.nombre = (TextView) convertView.findViewById(R.id.equipo_nombre);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is set on every bind, so recycled rows never show a stale name.
        Competicion c = getItem(position);

        mViewHolder.nombre.setText(c.getNombre());

        String bandera = c.getImagen();
        // A null or empty image name issues no Picasso request for this row and clears its flag.
        if (bandera != null && !bandera.equals("")) {
            // Flags are resized to dp24 by dp24 pixels.
            Picasso.with(this.context)
                    .load(OrdenCompeticionAdapter.url_imagenes + bandera)
                    .resize(OrdenCompeticionAdapter.dp24, OrdenCompeticionAdapter.dp24)
                    .into(mViewHolder.bandera);
        } else {
            Picasso.with(this.context).cancelRequest(mViewHolder.bandera);
            mViewHolder.bandera.setImageDrawable(null);
        }

        // Even positions get grey and odd ones the default colour. It is set on every bind because
        // recycled rows keep their previous background.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.grey_background));
        }
        else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.default_background));
        }

        return convertView;
    }
}
