package com.brilarex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brilarex.R;
import com.brilarex.adapters.VineAdapter;
import com.brilarex.helpers.Utils;
import com.brilarex.model.Vine;
import com.brilarex.views.VideoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Grid of vines; a tap plays one in VideoActivity.
 */
public class VinesFragment extends RefreshableFragment {

	private static final String REQUEST_TAG = "vines";
	private RequestQueue mRequestQueue;
	private View rootView;
	private ArrayList<Vine> vines = new ArrayList<Vine>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_vines, container, false);
		if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
		GridView grid = (GridView) rootView.findViewById(R.id.vines_gv);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				intent.putExtra("vine", vines.get(position));
				startActivity(intent);
			}
		});
		loadData();
		return rootView;
	}

	private void loadData() {
		rootView.findViewById(R.id.progabar).setVisibility(View.VISIBLE);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Utils.BASE_URL + "&zona=vines", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!isAdded()) return;
						rootView.findViewById(R.id.progabar).setVisibility(View.GONE);
						try {
							vines = new ArrayList<Vine>();
							JSONArray array = response.getJSONArray("vines");
							for (int i = 0; i < array.length(); i++) {
								JSONObject v = array.getJSONObject(i);
								vines.add(new Vine(v.getInt("id"), v.getString("description"), v.getString("id_video"), v.getString("thumb")));
							}
							((GridView) rootView.findViewById(R.id.vines_gv)).setAdapter(new VineAdapter(getActivity(), R.layout.grid_vine, vines));
						} catch (JSONException e) {
							Toast.makeText(getActivity(), R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isAdded()) Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag(REQUEST_TAG);
		mRequestQueue.add(request);
	}

	@Override
	public void onRefreshFragment() {
		if (isAdded() && isVisible()) loadData();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mRequestQueue != null) mRequestQueue.cancelAll(REQUEST_TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) mRequestQueue.stop();
	}
}
