package com.brilarex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached row views; unlike CalendarioAdapter's holder, no position is stored.
 */
class CalendarioAdapterIndividual$ViewHolder {
    TextView local;
    TextView visitante;
    TextView resultado;
    TextView fecha;
    ImageView imagenLocal;
    ImageView imagenVisitante;
}
