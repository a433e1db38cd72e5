package com.brilarex.fragments;

import android.support.v4.app.Fragment;

/**
 * Subclasses such as PortadaFragment reload their data in onRefreshFragment.
 */
public abstract class RefreshableFragment extends Fragment {
	/**
	 * Actualiza el contenido del fragmento. Metodo que debe ser implemetado por
	 * los hijos de esta clase.
	 */
	public abstract void onRefreshFragment();
}
