package com.brilarex.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Cached child row views; position is written only when the row is inflated.
 */
class CompeticionesGroupAdapter$ViewHolder {
    RelativeLayout fila;
    TextView nombre;
    CheckBox check;
    ImageView bandera;
    int position;
}
