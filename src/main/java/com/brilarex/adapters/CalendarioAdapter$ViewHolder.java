package com.brilarex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row's child views so findViewById runs only at inflation.
 */
class CalendarioAdapter$ViewHolder {
    TextView local;
    TextView visitante;
    TextView resultado;
    TextView fecha;
    ImageView imagenLocal;
    ImageView imagenVisitante;
    int position;
}
