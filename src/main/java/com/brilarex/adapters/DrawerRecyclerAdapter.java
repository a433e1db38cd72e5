/*
 * Binds a navigation drawer list in which every entry uses the same drawer_item layout and is
 * drawn in one of three ways: a social footer, a section heading, or a clickable row with an icon
 * and a title. onBindViewHolder picks the mode from the item's flags and shows only the matching
 * sub-layout. Because holders are recycled, every branch resets visibility, background, padding
 * and the click listener. The footer sets up Twitter login, a rating bar and outgoing links. A low
 * rating opens a feedback dialog whose text SendMessage posts on a background thread, while a high
 * rating opens the store listing and saves a "rated" flag in shared preferences.
 */
package com.brilarex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarex.R;
import com.brilarex.helpers.TwitterFollow;
import com.brilarex.model.ObjectDrawerItem;
import com.brilarex.views.MainActivity;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The items list is stored by reference, so addAll and clear also change the list the caller
 * passed in.
 */
public class DrawerRecyclerAdapter extends RecyclerView.Adapter<DrawerRecyclerAdapter.ViewHolder> {

    /**
     * Receives the adapter position of a tapped plain row; footer and separator rows clear their
     * click listener, so they never reach it.
     */
    public interface OnItemClick{
        void onItemClick(int index);
    }

    Context context;
    private Activity activity;
    /**
     * Icon size in pixels, also the base for row padding; being static, the value from the most
     * recently constructed adapter applies to every instance.
     */
    private static int dp26;
    private ArrayList<ObjectDrawerItem> items;
    OnItemClick listener;

    /**
     * Refreshed from the active session on each footer bind and replaced when a login succeeds;
     * the follow request uses whatever session is held here when the user confirms.
     */
    TwitterSession twitterSession;

    public DrawerRecyclerAdapter(Context context, ArrayList<ObjectDrawerItem> items, int dp26, Activity activity) {
        this.context = context;
        this.items = items;
        DrawerRecyclerAdapter.dp26 = dp26;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drawer_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ObjectDrawerItem item = items.get(position);
        // Padding scales from dp26 at 10/26 and 15/26 with integer division: dp26 = 52 gives
        // smallPad 20 and bigPad 30, and dp26 = 40 gives 15 and 23 after truncation.
        final int smallPad = (dp26*10/26),bigPad = (dp26*15/26);

        // The footer check comes first, so an item flagged as both footer and separator is drawn
        // as the footer.
        if(item.isRedes()){
            holder.main.setBackgroundResource(R.drawable.drawer_footer_bg);
            holder.main.setPadding(bigPad, bigPad, bigPad, bigPad);
            holder.social.setVisibility(View.VISIBLE);
            holder.fila.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
            // The holder may previously have been a plain row, so its listener has to be cleared
            // or taps on the footer would still report a position.
            holder.main.setOnClickListener(null);

            // The login button is hidden once a session exists; otherwise it is shown and restyled
            // with the light font at 14sp.
            twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if(twitterSession!=null){
                holder.twitterLoginButton.setVisibility(View.GONE);
            }
            else{
                holder.twitterLoginButton.setVisibility(View.VISIBLE);
                Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/campton_light.ttf");
                holder.twitterLoginButton.setTypeface(face);
                holder.twitterLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            ((MainActivity)context).setTwitterLoginButton(holder.twitterLoginButton);
            // A new callback replaces any earlier one on each bind. On success it stores the
            // session, hides the button and asks whether to follow the account.
            holder.twitterLoginButton.setCallback(new Callback<TwitterSession>() {
                @Override
                public void failure(TwitterException e) {
                    Toast.makeText(context, R.string.app_error_twitter_register, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(Result<TwitterSession> result) {
                    twitterSession = result.data;
                    holder.twitterLoginButton.setVisibility(View.GONE);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage(R.string.app_follow_twitter).setPositiveButton(R.string.action_follow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The follow call is asynchronous, so the dialog is dismissed at once
                            // and the success or failure toast appears later from the callback.
                            new TwitterFollow(twitterSession).getFollowService()
                                    .create("sampleapp", null, true, new Callback<User>() {
                                @Override
                                public void failure(TwitterException e) {
                                    Toast.makeText(context, R.string.app_error_twitter_follow, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void success(Result<User> result) {
                                    Toast.makeText(context, R.string.app_twitter_follow, Toast.LENGTH_SHORT).show();
                                }
                            });

                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.create().show();
                }
            });

            // The "rated" flag lives in a private file named after the package plus ".datos"; once
            // it is true, the rating bar stays hidden on every later bind.
            SharedPreferences prefs=context.getSharedPreferences(context.getPackageName() + ".datos", Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit=prefs.edit();
            boolean rated=prefs.getBoolean("rated",false);
            if(rated){
                holder.ratingBar.setVisibility(View.GONE);
            }
            else {
                holder.ratingBar.setVisibility(View.VISIBLE);
                // Only a rating of 3.0 or above saves "rated". For example, 2.5 opens the feedback
                // dialog and leaves the bar visible for another try, while 3.0 opens the store and
                // hides the bar.
                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Low ratings ask for feedback, high ones open the store
                        if (rating < 3.0f) {
                            ayudanos();
                        } else {
                            goMarket();
                            holder.ratingBar.setVisibility(View.GONE);
                            // apply() saves without blocking the main thread; the flag is what the
                            // check above reads on the next bind.
                            edit.putBoolean("rated",true);
                            edit.apply();
                        }
                    }
                });
            }

            // The app-specific URI is tried first. If no installed app handles it, startActivity
            // throws and the catch opens the web page instead.
            holder.action_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                    } catch(Exception e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapp")));
                    }
                }
            });
            // Same app-first, browser-fallback pattern for the Twitter profile.
            holder.action_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=sampleapp")));
                    } catch(Exception e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleapp")));
                    }
                }
            });
            holder.about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the privacy policy page as a plain view intent, with no fallback.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sampleapp.example/politica-de-privacidad/")));
                }
            });

        } else if (item.isSeparator()) {
            // The separator branch uses the same large padding as the footer but a black
            // background, and it also clears any leftover row listener.
            holder.main.setBackgroundResource(R.drawable.drawer_black_bg);
            holder.main.setPadding(bigPad, bigPad, bigPad, bigPad);
            holder.fila.setVisibility(View.GONE);
            holder.separator.setVisibility(View.VISIBLE);
            holder.social.setVisibility(View.GONE);
            holder.main.setOnClickListener(null);

            // Upper-casing with Locale.US keeps the heading the same on every device; with a
            // Turkish default locale, for example, i would become a dotted capital I.
            holder.titleSeparator.setText(item.getName().toUpperCase(Locale.US));
        } else {
            holder.main.setBackgroundResource(R.drawable.drawer_bg);
            holder.main.setPadding(smallPad, smallPad, smallPad, smallPad);
            // position is captured at bind time, so a click reports the index this row was last
            // bound with.
            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            holder.fila.setVisibility(View.VISIBLE);
            holder.separator.setVisibility(View.GONE);
            holder.social.setVisibility(View.GONE);

            // A non-null image takes priority over the icon resource, and both are resized to a
            // dp26-square. Picasso replaces any pending request for the same ImageView, so a
            // recycled row does not show the earlier row's icon.
            if(item.getImage()!=null)
                Picasso.with(context).load(item.getImage()).resize(dp26, dp26).into(holder.icon);
            else
                Picasso.with(context).load(item.getIcon()).resize(dp26, dp26).into(holder.icon);
            holder.title.setText(item.getName());
            holder.caret.setText(R.string.icon_caret);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the views for all three modes once, when the holder is created; onBindViewHolder
     * then only toggles their visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title,caret,about,titleSeparator;
        ImageView icon;
        RelativeLayout fila,main,separator;
        FrameLayout action_facebook, action_twitter;
        private FrameLayout action_vine,action_youtube;
        RatingBar ratingBar;

        LinearLayout social;
        TwitterLoginButton twitterLoginButton;

        public ViewHolder(View v) {
            super(v);

            title= (TextView) v.findViewById(R.id.drawer_title);
            caret= (TextView) v.findViewById(R.id.drawer_icon_caret);
            icon= (ImageView) v.findViewById(R.id.drawer_icon);
            fila= (RelativeLayout) v.findViewById(R.id.item_row);
            main= (RelativeLayout) v.findViewById(R.id.dr_main_layout);
            separator= (RelativeLayout) v.findViewById(R.id.drawer_separator);
            titleSeparator= (TextView) v.findViewById(R.id.drawer_separator_title);
            social= (LinearLayout) v.findViewById(R.id.drawer_social);
            action_twitter= (FrameLayout) v.findViewById(R.id.action_twitter);
            action_facebook= (FrameLayout) v.findViewById(R.id.action_facebook);

            about= (TextView) v.findViewById(R.id.action_about);

            ratingBar= (RatingBar) v.findViewById(R.id.drawer_ratingBar);

            twitterLoginButton= (TwitterLoginButton) v.findViewById(R.id.tw_login_button);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addOnItemClick(OnItemClick listener){
        this.listener=listener;
    }

    /**
     * Appends at the current end and reports the inserted range. For example, with 5 items and 3
     * added, positions 5 to 7 are announced as inserted.
     */
    public void addAll(List<ObjectDrawerItem> items) {
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start,items.size());
    }

    /**
     * The size is read before clearing because notifyItemRangeRemoved needs the old count. An
     * empty list notifies a range of 0.
     */
    public void clear(){
        int previousSize = this.items.size();
        this.items.clear();
        notifyItemRangeRemoved(0,previousSize);
    }

    /**
     * Builds the feedback dialog on the activity. When send is pressed, the typed text is read
     * after the dialog is dismissed and handed to a new SendMessage task; cancel sends nothing.
     */
    final void ayudanos(){
        final View view= View.inflate(context, R.layout.help_with_feedback,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setTitle(R.string.feedback_title).setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EditText edit=(EditText)view.findViewById(R.id.edit_feedback);
                String mensaje=edit.getText().toString();
                SendMessage send = new SendMessage(mensaje);
                send.execute();
            }
        }).setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * Tries the store app's URI for this package first; if no activity handles it, it falls back
     * to the store's web page for the same package id.
     */
    final void goMarket(){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + context.getPackageName())));
        }
    }

    /**
     * Each instance sends one message, so a new task is created for every submission.
     */
    class SendMessage extends AsyncTask<Void, Void, Void> {

        private String message;
        public SendMessage(String mensaje){
            message=mensaje;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The message is URL-encoded as UTF-8 into the mensaje parameter; for example,
                // "bad app" becomes bad+app.
                URL url = new URL("http://www.sampleapp.example/auto/recogeDatos.php"+"?mensaje="+ URLEncoder.encode(message, "UTF-8"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // getInputStream sends the request; its body is never read. disconnect in
                    // finally runs whether the call succeeds or throws IOException.
                    urlConnection.getInputStream();
                } catch (IOException e) {
                    return null;
                }
                finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread once doInBackground returns, whatever happened there, so the
            // thanks toast appears in every case.
            Toast.makeText(context, R.string.gracias_mensaje, Toast.LENGTH_SHORT).show();
        }
    }

}
