/*
 * Fills a list of teams in which each row shows the team name in a custom font, a caret glyph, a
 * flag loaded from the image base URL, and a bell that toggles alerts for that team. The bell is
 * active only when a push registration id is saved in the package's ".regid" preferences, and its
 * on or off state comes from a per-team boolean keyed "equipo-" plus the team id. Tapping the bell
 * disables it and starts RegisterTask, which sends the flipped state to the server, saves the
 * result and redraws the bell if the row still shows that team. prefs, edit and regId are static,
 * reset on every getView, and read by RegisterTask.
 */
package com.brilarex.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarex.R;
import com.brilarex.model.Equipo;
import com.squareup.picasso.Picasso;

import org.apache.http.client.methods.HttpGet;

import java.util.List;

public class EquipoAdapter extends ArrayAdapter<Equipo> {

	private int resource;
	/**
	 * Static, so the base URL from the most recently constructed adapter applies to every
	 * instance.
	 */
	private static String url_imagenes;
	Context context;

	/**
	 * url_imagenes is the image base URL. Flags load from it plus each team's bandera.
	 */
	public EquipoAdapter(Context context, int resource, List<Equipo> objects, String url_imagenes) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		EquipoAdapter.url_imagenes=url_imagenes;
	}

	static class ViewHolder {
        ImageView bandera;
        TextView nombre, flecha, alertas;
    }

	static SharedPreferences prefs;
	static SharedPreferences.Editor edit;
	static String regId;

	private SharedPreferences getGCMPreferences(Context context) {
    	return context.getSharedPreferences(context.getPackageName()+".regid",Context.MODE_PRIVATE);
	}

	/**
	 * Returns the saved id, or an empty string when none is saved; callers tell the two apart with
	 * isEmpty().
	 */
	private String getRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			Log.i("SampleApp", "Registration not found.");
			return "";
		}
		else
			return registrationId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EquipoAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(resource, null);
            holder = new ViewHolder();
            holder.bandera = (ImageView) convertView.findViewById(R.id.equipo_imagen);
            holder.nombre = (TextView) convertView.findViewById(R.id.equipo_nombre);
            holder.flecha = (TextView) convertView.findViewById(R.id.equipo_icon);
            holder.alertas = (TextView) convertView.findViewById(R.id.equipo_icon_right);
            convertView.setTag(holder);
        } else
            holder = (EquipoAdapter.ViewHolder) convertView.getTag();
        final Equipo equipo = getItem(position);

        Typeface typeFont=Typeface.createFromAsset(context.getAssets(), "fonts/campton_light.ttf");
		holder.nombre.setTypeface(typeFont);
		holder.nombre.setText(equipo.getNombre());

		// typeFont now holds the icon font, which is reused for the bell glyph below.
		typeFont=Typeface.createFromAsset(context.getAssets(), "fonts/Linearicons.ttf");
        holder.flecha.setTypeface(typeFont);
		holder.flecha.setText(R.string.icon_caret);

		String bandera=equipo.getBandera();
		// A null or empty flag cancels any pending load into the recycled ImageView and clears it,
		// so an earlier team's flag does not stay visible.
		if(bandera!=null && !bandera.equals("")){
        	Picasso.with(context).load(url_imagenes + bandera).into(holder.bandera);
        } else {
        	Picasso.with(context).cancelRequest(holder.bandera);
        	holder.bandera.setImageDrawable(null);
        }

        holder.alertas.setTypeface(typeFont);
        prefs= getGCMPreferences(context);
		edit = prefs.edit();
        regId=getRegistrationId(context);
        if(!regId.isEmpty()) {
            final String key = "equipo-" + equipo.getId();
            // The tag names the team the row shows now, so a toggle that ends after the row was
            // recycled leaves it alone.
            holder.alertas.setTag(key);
            holder.alertas.setEnabled(true);
            // A key that has never been saved counts as alerts off.
            if (!prefs.getBoolean(key, false)) {
                holder.alertas.setText(R.string.icon_bell_cross);
                holder.alertas.setTextColor(context.getResources().getColor(R.color.gris));
            } else {
                holder.alertas.setText(R.string.icon_bell);
                holder.alertas.setTextColor(context.getResources().getColor(R.color.primaryColor));
            }
            holder.alertas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    registerInBackground(key, (TextView) v);
                }
            });
        }

        // Rows alternate colours: even positions such as 0 and 2 use fondo, and odd ones such as 1
        // and 3 use gris_claro.
        if(position%2==0)
			convertView.setBackgroundColor(context.getResources().getColor(R.color.fondo));
			else
			convertView.setBackgroundColor(context.getResources().getColor(R.color.gris_claro));
		return convertView;
	}

	private class RegisterTask extends AsyncTask<Void, Void, Boolean>{

		final String type;
		final TextView view;
		RegisterTask(String type, TextView view){
			super();
			this.type=type;
			this.view=view;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean insert;
			int activar;
			// activar is the flipped state: a saved true sends 0, and a saved false or missing key
			// sends 1. After a successful call, insert stores that new state.
			boolean p=prefs.getBoolean(type, false);
			if(p)
				activar=0;
			else
				activar=1;
			AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			try{
				// Any response counts as success because the status is not checked; only an
				// exception from execute takes the catch path.
				client.execute(new HttpGet("http://www.sampleapp.example/auto/recogeDatos.php?regID="
                        + regId + "&AppName=footbapp_general&activar=" + activar + "&typeText=" + type));
				if(activar==1)
					insert=true;
				else
					insert=false;
				edit.putBoolean(type, insert);
				edit.commit();
				return insert;
			} catch (Exception e) {
				// On failure the previous state is kept
				if(activar==0)
					insert=true;
				else
					insert=false;
				edit.putBoolean(type, insert);
				edit.commit();
				return insert;
			} finally {
				client.close();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A different tag means the view was rebound to another team while the request ran, so
			// it is left as that bind set it.
			if(!type.equals(view.getTag())) return;
			if(!result){
				view.setText(R.string.icon_bell_cross);
				view.setTextColor(context.getResources().getColor(R.color.gris));
			}
			else {
				view.setText(R.string.icon_bell);
				view.setTextColor(context.getResources().getColor(R.color.primaryColor));
			}
				// The bell is re-enabled only here, so a row cannot start a second toggle until
				// the first one finishes.
				view.setEnabled(true);
		}
	}

	/**
	 * The three null arguments fill the Void varargs and are not used by doInBackground.
	 */
	final void registerInBackground(final String key, final TextView v) {
		new RegisterTask(key, v).execute(null, null, null);
	}

}
