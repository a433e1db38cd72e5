/*
 * Builds view trees in code for the match-list screens: a day header, a transfer header, a
 * transfer table and a match row. Each static method takes a Context, converts its dp sizes to
 * pixels with TypedValue.applyDimension and returns a new unattached view for the caller to add.
 * RelativeLayout rules such as BELOW, LEFT_OF and RIGHT_OF point at ids from Utils.generateViewId,
 * so those ids are set before the rules that reference them are built. Remote images are loaded
 * into ImageViews by Picasso, with a local drawable shown if a load fails.
 */
package com.brilarex.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brilarex.R;
import com.brilarex.model.Fichaje;
import com.brilarex.model.Partido;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class Views {
	
	/**
	 * Builds a header showing the date over a background image, plus an optional competition
	 * subtitle. competicion must not be null. An empty competicion selects the single-line layout.
	 */
	public static RelativeLayout generarCabeceraDia(Context context, Typeface typeface, Typeface typefaceSubtitulo, String fecha, String competicion){
		// Converts 15 dp to whole pixels, for example 30 at density 2. The container's top and
		// bottom padding is half of that.
		int px15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);			

		RelativeLayout el = new RelativeLayout(context);
		el.setPadding(0, px15/2, 0, px15/2);
		el.setLayoutParams(params);
		
		RelativeLayout.LayoutParams paramsFecha = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);			
		paramsFecha.addRule(RelativeLayout.CENTER_HORIZONTAL);		

		ImageView imageFecha = new ImageView(context);
		imageFecha.setLayoutParams(paramsFecha);
		// FIT_XY stretches the drawable to the full-width box, so it is not cropped or
		// letterboxed.
		imageFecha.setScaleType(ImageView.ScaleType.FIT_XY);
		imageFecha.setImageResource(R.drawable.dia_foot);	
		
		RelativeLayout.LayoutParams paramsTitulo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tvfecha = new TextView(context);
		// The date needs an id because the subtitle is placed BELOW it.
		tvfecha.setId(Utils.generateViewId());
		tvfecha.setTextAppearance(context, R.style.txt_dia_competicion);
		tvfecha.setTypeface(typeface);
		tvfecha.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		tvfecha.setPadding(px15, 0, px15, 0);
		tvfecha.setTextColor(context.getResources().getColor(R.color.footbapp_color));				
		// Locale.US keeps the upper-casing independent of the device language, so a letter such as
		// 'i' does not turn into a locale-specific capital.
		tvfecha.setText(fecha.toUpperCase(Locale.US));		
		
		// With a subtitle, the date shrinks to 16 sp and sits centered at the top with the
		// competition centered beneath it. Without one, the date is 20 sp and centered both ways.
		if (!competicion.equals("")) {
			tvfecha.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			paramsTitulo.addRule(RelativeLayout.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams paramsCompeticion = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
			paramsCompeticion.addRule(RelativeLayout.CENTER_HORIZONTAL);
			paramsCompeticion.addRule(RelativeLayout.BELOW, tvfecha.getId());
			
			TextView tvCompeticion = new TextView(context);
			tvCompeticion.setLayoutParams(paramsCompeticion);
			tvCompeticion.setTypeface(typefaceSubtitulo);
			tvCompeticion.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			tvCompeticion.setPadding(px15, 0, px15, 0);
			tvCompeticion.setTextColor(context.getResources().getColor(R.color.footbapp_color));
			tvCompeticion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvCompeticion.setText(competicion);
			el.addView(tvCompeticion);						

		} else {
			tvfecha.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			paramsTitulo.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
			
		// Children draw in the order they are added, so the date, added last, is drawn on top of
		// the background image.
		el.addView(imageFecha);		
		el.addView(tvfecha,paramsTitulo);
		
		return el;
	}	
	
	/**
	 * Builds a white horizontal strip with a 32 dp crest and the team name in 26 sp grey text. Its
	 * side margins match generarFichaje's, and its bottom margin is 0, so when placed directly
	 * above that table the edges line up.
	 */
	public static LinearLayout generarCabeceraFichaje(Context context, Fichaje fichaje, Typeface typeface) {
		// px1 is the pixel size of one dp truncated to an int, used for margins and the crest's
		// box. px1f keeps the fraction for the Picasso resize. At density 1.5, px1 is 1 while
		// 32*px1f is 48.
		float px1f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		int px1 = (int) px1f;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);			
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(px1*10, px1*10, px1*10, 0);
		
		LinearLayout header = new LinearLayout(context);
		LinearLayout.LayoutParams paramsFila1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		paramsFila1.gravity = Gravity.CENTER_VERTICAL;	
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setLayoutParams(params);
		header.setBackgroundColor(Color.parseColor("#ffffff"));
		
		ImageView imUrl = new ImageView(context);
		LinearLayout.LayoutParams paramsFila3 = new LinearLayout.LayoutParams(32*px1, 32*px1);	
		paramsFila3.gravity = Gravity.CENTER_VERTICAL;
		paramsFila3.setMargins(0, 0, px1*10, 0);
		imUrl.setLayoutParams(paramsFila3);
		// Loads fichaje.getImagen() as given, without a base URL, and falls back to the shield
		// drawable if the load fails.
		Picasso.with(context).load(fichaje.getImagen()).error(R.drawable.shield).resize((int) (32*px1f), (int) (32*px1f)).into(imUrl);
		
		TextView tvNombre = new TextView(context);
		tvNombre.setLayoutParams(paramsFila1);
		tvNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		tvNombre.setTextColor(Color.parseColor("#666666"));
		tvNombre.setTypeface(typeface);
		tvNombre.setText(fichaje.getEquipo());
		
		header.addView(imUrl);
		header.addView(tvNombre);
		header.setPadding(px1*10, px1*10, px1*10, px1*10);
		
		return header;
	}	
	
	/**
	 * Builds a two-column table with an incoming-players row, an outgoing-players row and a
	 * full-width note row.
	 */
	public static TableLayout generarFichaje(Context context, Fichaje fichaje, Typeface typeface){
		int px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		// Two row colours alternate, row by row: the first, then the second, then the first again.
		int[] colores = {context.getResources().getColor(R.color.bg_fila_imp_tabla_1),context.getResources().getColor(R.color.bg_fila_imp_tabla_2)};
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);			
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(px1*10, 0, px1*10, 0);
		
		LinearLayout.LayoutParams paramsFila1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		paramsFila1.gravity = Gravity.CENTER_VERTICAL;
				
		TableLayout tableLayout = new TableLayout(context);
		// Column 1 holds the player lists. Marking it shrinkable lets long text wrap inside the
		// screen width instead of widening the table.
		tableLayout.setColumnShrinkable(1, true);
		tableLayout.setLayoutParams(params);
		
		TableRow row1 = new TableRow(context);
		row1.setLayoutParams(paramsFila1);
		
		TextView tvAltas1 = new TextView(context);
		tvAltas1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvAltas1.setTextColor(Color.parseColor("#666666"));
		tvAltas1.setTypeface(typeface);
		tvAltas1.setText(context.getString(R.string.altas));
		// Right padding of 10 dp keeps the label column apart from the list column.
		tvAltas1.setPadding(0, 0, px1*10, 0);
		
		TextView tvAltas2 = new TextView(context);
		tvAltas2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvAltas2.setTextColor(Color.parseColor("#444444"));
		tvAltas2.setTypeface(typeface);
		tvAltas2.setText(fichaje.getAltas());
		
		row1.addView(tvAltas1);
		row1.addView(tvAltas2);		
		
		TableRow row2 = new TableRow(context);
		row2.setLayoutParams(paramsFila1);
		
		TextView tvBajas1 = new TextView(context);
		tvBajas1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvBajas1.setTextColor(Color.parseColor("#666666"));
		tvBajas1.setTypeface(typeface);
		tvBajas1.setText(context.getString(R.string.bajas));
		tvBajas1.setPadding(0, 0, px1*10, 0);
		
		TextView tvBajas2 = new TextView(context);
		tvBajas2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvBajas2.setTextColor(Color.parseColor("#444444"));
		tvBajas2.setTypeface(typeface);
		tvBajas2.setText(fichaje.getBajas());
		
		row2.addView(tvBajas1);
		row2.addView(tvBajas2);	
		
		row1.setBackgroundColor(colores[0]);
		row2.setBackgroundColor(colores[1]);		
		
		row1.setPadding(px1*10, px1*10, px1*10, px1*10);
		row2.setPadding(px1*10, px1*10, px1*10, px1*10);		
		
		TableRow row3 = new TableRow(context);
		row3.setLayoutParams(paramsFila1);
		row3.setBackgroundColor(colores[0]);		
		row3.setPadding(px1*10, px1*10, px1*10, px1*10);
		
		TextView tvDatosAdicionales = new TextView(context);
		tvDatosAdicionales.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvDatosAdicionales.setTextColor(Color.parseColor("#888888"));
		tvDatosAdicionales.setText(context.getString(R.string.dates_fichajes));
		
		// A span of 2 lets the note take both columns, instead of only the narrow label column.
		TableRow.LayoutParams paramsFila3 = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		paramsFila3.span=2;
		tvDatosAdicionales.setLayoutParams(paramsFila3);
		
		row3.addView(tvDatosAdicionales);	
		
		// Rows display in the order they are added: incoming players, outgoing players, then the
		// note.
		tableLayout.addView(row1);
		tableLayout.addView(row2);
		tableLayout.addView(row3);
		
		return tableLayout;
	}	
	
	/**
	 * Builds one match row. A centre block holds the time or score and a status badge, with the
	 * home crest and name on the left and the away name and crest on the right. A TV-channel line
	 * is added below when it applies. muyImportante only changes the background selector. baseUrl
	 * is prefixed to both crest paths.
	 */
	public static RelativeLayout generarFilaPartido(final Context context, Typeface typeface, Typeface typefaceNumeros, Partido partido,boolean muyImportante, String baseUrl) {			
		// Spacing derives from 15 dp: the row's vertical padding is 15/1.5 = 10 dp, the badge's
		// vertical padding is 15/7.5 = 2 dp, and the gaps are 15/5 = 3 dp. At density 2 these are
		// 20, 4 and 6 px.
		float px15f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		int px15 = (int) px15f;
		int px40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		
		RelativeLayout item = new RelativeLayout(context);
		
		if (!muyImportante) {
			item.setBackgroundResource(R.drawable.fila_selector);			
		} else {
			item.setBackgroundResource(R.drawable.fila_selector_importante);
		}				
		
		item.setPadding(px15, (int) (px15f/1.5), px15, (int) (px15f/1.5));
				
		RelativeLayout el = new RelativeLayout(context);
		// el and centro need ids because siblings are laid out against them: the names use
		// LEFT_OF/RIGHT_OF centro, and the channel line uses BELOW el.
		el.setId(Utils.generateViewId());
		
		String estado = partido.getEstado();
		// An empty result means the match has no score yet, so the kickoff time is shown.
		// Otherwise the score replaces it in the same text view.
		String hora = (partido.getResultado().equals("")) ? partido.getHora() : partido.getResultado();
		RelativeLayout.LayoutParams paramsCentro = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centring centro in el fixes the middle column. Both names are then stretched against it
		// from either side.
		paramsCentro.addRule(RelativeLayout.CENTER_IN_PARENT);
		paramsCentro.setMargins(px15/2, 0, px15/2, 0);		
		
		RelativeLayout centro = new RelativeLayout(context);
		centro.setId(Utils.generateViewId());
		RelativeLayout.LayoutParams paramsHora = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsHora.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView tvHora = new TextView(context);
		tvHora.setId(Utils.generateViewId());
		tvHora.setText(hora);
		tvHora.setTypeface(typefaceNumeros);
		tvHora.setTextColor(context.getResources().getColor(R.color.texto_medio));
		tvHora.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tvHora.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams paramsFoto = new RelativeLayout.LayoutParams(px40,px40);
		paramsFoto.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// setPadding takes raw pixels, so the 15 here is 15 px, not 15 dp, unlike the px15-based
		// spacing.
		ImageView imUrlLocal = new ImageView(context);
		imUrlLocal.setPadding(0, 0, 15, 0);
		imUrlLocal.setId(Utils.generateViewId());
		Picasso.with(context).load(baseUrl + partido.getBandera_local()).error(R.drawable.shield).resize(px40,px40).into(imUrlLocal);		
		
		// MATCH_PARENT width bounded by RIGHT_OF the home crest and LEFT_OF centro makes the home
		// name fill exactly the gap between them. Names longer than that wrap to at most two
		// lines.
		RelativeLayout.LayoutParams paramsNombre = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);		
		paramsNombre.addRule(RelativeLayout.LEFT_OF,centro.getId());
		paramsNombre.addRule(RelativeLayout.RIGHT_OF,imUrlLocal.getId());
		paramsNombre.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView tvLocal = new TextView(context);
		tvLocal.setText(partido.getLocal());
		tvLocal.setTypeface(typeface);
		tvLocal.setTextColor(context.getResources().getColor(R.color.bg_info_clasificacion));
		tvLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvLocal.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tvLocal.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvLocal.setMaxLines(2);		
		
		RelativeLayout.LayoutParams paramsImUrlVisitante = new RelativeLayout.LayoutParams(px40,px40);		
		// The away crest is pinned to the right edge, and the away name stretches from centro to
		// it, mirroring the home side.
		paramsImUrlVisitante.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsImUrlVisitante.addRule(RelativeLayout.CENTER_VERTICAL);
		
		ImageView imUrlVisitante = new ImageView(context);
		imUrlVisitante.setPadding(15, 0, 0, 0);
		imUrlVisitante.setId(Utils.generateViewId());
		Picasso.with(context).load(baseUrl + partido.getBandera_visitante()).error(R.drawable.shield_v).resize(px40,px40).into(imUrlVisitante);
		
		RelativeLayout.LayoutParams paramsVisitante = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tvVisitante = new TextView(context);
		paramsVisitante.addRule(RelativeLayout.RIGHT_OF,centro.getId());
		paramsVisitante.addRule(RelativeLayout.LEFT_OF,imUrlVisitante.getId());
		paramsVisitante.addRule(RelativeLayout.CENTER_VERTICAL);
		tvVisitante.setText(partido.getVisitante());
		tvVisitante.setTypeface(typeface);
		tvVisitante.setTextColor(context.getResources().getColor(R.color.bg_info_clasificacion));
		tvVisitante.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvVisitante.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tvVisitante.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvVisitante.setMaxLines(2);		
		
		RelativeLayout.LayoutParams paramsEstado = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tvEstado = new TextView(context);
		// The badge sits BELOW tvHora inside centro, which is why tvHora was given an id.
		paramsEstado.addRule(RelativeLayout.BELOW, tvHora.getId());
		paramsEstado.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsEstado.setMargins(0, px15/5, 0, 0);
		tvEstado.setTypeface(typeface);		
		tvEstado.setTextColor(context.getResources().getColor(R.color.general_semifinal));		
		tvEstado.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tvEstado.setGravity(Gravity.CENTER);		
		
		// The status string picks the badge's text, colour and background: "Fin." for finished,
		// "Iniciado" for in play, "Desc." for the break and "Susp." for postponed. Each label is
		// upper-cased with Locale.US.
		if (estado.equals("Fin.")) {
			tvEstado.setTextColor(context.getResources().getColor(R.color.general_semifinal));
			tvEstado.setBackgroundResource(R.drawable.estado_fin_partido);
			tvEstado.setText(context.getString(R.string.terminado).toUpperCase(Locale.US));
			tvEstado.setPadding(px15/2, (int) (px15f/7.5F), px15/2, (int) (px15f/7.5F));
		} else if (estado.equals("Iniciado")) {
			tvEstado.setTextColor(context.getResources().getColor(R.color.partido_en_juego));
			tvEstado.setBackgroundResource(R.drawable.estado_partido_en_juego);
			tvEstado.setText(context.getString(R.string.en_juego).toUpperCase(Locale.US));
			tvEstado.setPadding(px15/2, (int) (px15f/7.5F), px15/2, (int) (px15f/7.5F));
		} else if (estado.equals("Desc.")) {
			tvEstado.setTextColor(context.getResources().getColor(R.color.descanso));
			tvEstado.setBackgroundResource(R.drawable.estado_descanso);
			tvEstado.setText(context.getString(R.string.descanso).toUpperCase(Locale.US));
			tvEstado.setPadding(px15/2, (int) (px15f/7.5F), px15/2, (int) (px15f/7.5F));			
		} else if (estado.equals("Susp.")) {
			tvEstado.setTextColor(context.getResources().getColor(R.color.suspendido));
			tvEstado.setBackgroundResource(R.drawable.estado_aplazado);
			tvEstado.setText(context.getString(R.string.aplazado).toUpperCase(Locale.US));
			tvEstado.setPadding(px15/2, (int) (px15f/7.5F), px15/2, (int) (px15f/7.5F));			
		} else if (estado.equals("")) {
			tvEstado.setVisibility(View.GONE);
		}
		
		// LEFT_OF and RIGHT_OF only resolve against siblings, so centro, both names and both
		// crests must all be children of el.
		centro.addView(tvHora, paramsHora);	
		centro.addView(tvEstado, paramsEstado);
		el.addView(centro, paramsCentro);				
		el.addView(tvLocal, paramsNombre);
		el.addView(tvVisitante, paramsVisitante);
		el.addView(imUrlLocal, paramsFoto);
		el.addView(imUrlVisitante, paramsImUrlVisitante);
		item.addView(el);

		// The channel line appears only for matches not marked "Fin." that have a non-empty
		// channel string. It is placed BELOW el, which is why el was given an id.
		if (!estado.equals("Fin.") && !partido.getCanalesTV().equals("")) {
			RelativeLayout.LayoutParams paramsCanalesTV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView tvCanalesTV = new TextView(context);
			paramsCanalesTV.addRule(RelativeLayout.BELOW, el.getId());
			paramsCanalesTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
			paramsCanalesTV.setMargins(0, px15/5, 0, 0);
			tvCanalesTV.setTypeface(typeface);		
			tvCanalesTV.setTextColor(context.getResources().getColor(R.color.canal_partido));		
			tvCanalesTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tvCanalesTV.setGravity(Gravity.CENTER);
			tvCanalesTV.setText(partido.getCanalesTV());
			item.addView(tvCanalesTV, paramsCanalesTV);
		}
		
		return item;
	}	
}
