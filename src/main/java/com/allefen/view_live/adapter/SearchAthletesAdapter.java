/*
 * Shows a list of athletes, each row with name, bib, event, avatar and a follow toggle whose look
 * depends on whether the athlete's id is in the shared followingAthletesId list. Tapping the
 * toggle changes the row's look at once and then asks the subscription service to add or remove
 * the athlete. On success the id list is updated and the listener is told; on failure the old look
 * is restored through the handler. Before a follow, a set listener gets onPreFollow with a
 * Runnable that does the real follow, so the listener decides whether and when it runs.
 * ImageLoader is a separate AsyncTask that downloads a bitmap over the shared OkHttpClient and
 * shows it in an ImageView.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SearchAthletesAdapter extends RecyclerView.Adapter<SearchAthletesAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DataAthlete> athletes;

    private AthleteService smAthleteService;
    private SubscriptionService subscriptionService;
    private CopernicoPrefs_ myPrefs;
    /**
     * Kept by reference from the constructor, so adds and removes here also change the caller's
     * list. Each bind reads it to choose the toggle look.
     */
    private ArrayList<String> followingAthletesId;
    private com.allefen.core_copernico.service.athlete.AthleteService athleteService;
    private Picasso picasso;
    private AnalyticsService analyticsService;

    private OkHttpClient okHttpClient;
    private OnAdapterListener mOnAdapterListener;
    /**
     * Created with no Looper argument, so it posts to the thread that built the adapter; failure
     * callbacks use it to undo the optimistic toggle change.
     */
    private Handler handler;

    public SearchAthletesAdapter(ArrayList<DataAthlete> athletes, Context context,
                                 com.allefen.core_copernico.service.athlete.AthleteService athleteService,
                                 SubscriptionService subscriptionService, CopernicoPrefs_ myPrefs,
                                 ArrayList<String> followingAthletesIds, Picasso picasso, AthleteService smService,
                                 AnalyticsService analyticsService) {

        this.context = context;
        this.athletes = athletes;

        this.smAthleteService = smService;
        this.athleteService = athleteService;
        this.picasso = picasso;
        this.subscriptionService = subscriptionService;
        this.myPrefs = myPrefs;
        this.followingAthletesId = followingAthletesIds;
        this.analyticsService = analyticsService;
        this.okHttpClient = new OkHttpClient();
        this.handler = new Handler();
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Swaps the list reference and redraws every row; the followed-id list is left as it is.
     */
    public void setAthletes(ArrayList<DataAthlete> athletes) {

        this.athletes = athletes;
        notifyDataSetChanged();
    }

    private DataAthlete getItem(int position) {
        return athletes.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.vl_item_follow_athlete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position given here is captured by the row's click lambda, so the listener later
        // gets the position from bind time.
        holder.bindEvent(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        mOnAdapterListener = listener;
    }

    public void enableFollow(LinearLayout follow, TextView followText, ImageView followStar) {

        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_background_circle));
        // When an accent color is set it tints the yellow circle; a string Color.parseColor
        // rejects throws IllegalArgumentException, which is caught, so the untinted drawable
        // stays.
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor()))
            try {
                follow.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception e) {
            }
        followText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        followText.setText(context.getString(R.string.following));
        followStar.setImageResource(R.drawable.vl_ic_star_rate_black_18dp);
    }

    public void disableFollow(LinearLayout follow, TextView followText, ImageView followStar) {

        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border));
        followText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        followText.setText(context.getString(R.string.follow));
        followStar.setImageResource(R.drawable.vl_ic_star_rate_white_18dp);
    }

    /**
     * onPreFollow receives the follow action as a Runnable; the follow happens only if the
     * listener runs it. onFollow and onUnfollow fire only after the service reports success.
     */
    public interface OnAdapterListener {
        void onItemClicked(String athleteId, int position, LinearLayout follow, TextView followText, ImageView followStar);

        void onFollow(String athleteId);

        void onUnfollow(String athleteId);

        void onPreFollow(String id, Runnable action);
    }


    /**
     * Linear scan that returns the first athlete with an equal id, or null when the list is null
     * or nothing matches; a null athleteId throws NullPointerException on the first equals call.
     */
    public DataAthlete getAthleteById(String athleteId) {
        if (athletes != null)
            for (DataAthlete athlete : athletes) {
                if (athleteId.equals(athlete.getId())) {
                    return athlete;
                }
            }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay tied to an athlete only while the list order is
        // unchanged.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout follow;
        private LinearLayout followLayout;
        private TextView followText;

        private TextView athleteName;
        private AthleteAvatar athleteImage;
        private TextView athleteClub;
        private TextView athleteNumber;
        private ImageView followStar;

        public ViewHolder(View itemView) {
            super(itemView);

            follow = itemView.findViewById(R.id.follow);
            followLayout = itemView.findViewById(R.id.follow_layout);
            followText = itemView.findViewById(R.id.follow_text);
            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteImage = itemView.findViewById(R.id.athlete_image);
            athleteClub = itemView.findViewById(R.id.athlete_club);
            athleteNumber = itemView.findViewById(R.id.athlete_number);
            followStar = itemView.findViewById(R.id.follow_star);

            athleteImage.setOnRequestImageAthleteListener((athlete, imageView) -> false);
        }

        public void bindEvent(final DataAthlete athlete, final int position) {

            // Set on every bind because holders are recycled; without the else branch a row could
            // keep the look of the athlete it showed before.
            if (followingAthletesId.contains(athlete.getId())) {

                enableFollow(follow, followText, followStar);

            } else {

                disableFollow(follow, followText, followStar);
            }

            followLayout.setOnClickListener(view -> {

                // Checked again at click time rather than reusing the bind-time result, because
                // earlier follows and unfollows change the list without a rebind.
                if (followingAthletesId.contains(athlete.getId())) {

                    unfollow(athlete.getId());

                } else {

                    follow(athlete.getId());
                }
            });

            itemView.setOnClickListener(v -> {
                if (mOnAdapterListener != null) {
                    try {
                        // Any exception thrown by the listener is swallowed, so a failing handler
                        // leaves the row as it was.
                        mOnAdapterListener.onItemClicked(athlete.getId(), position, follow, followText, followStar);
                    } catch (Exception e) {
                    }
                }
            });

            athleteName.setText(athlete.composeFullName());
            athleteNumber.setText(athlete.getDorsal());
            athleteImage.setAthlete(athlete);
            athleteClub.setText(athlete.getEvent());
        }

        private void follow(final String athleteId) {

            // With a listener, following waits for it to run the Runnable; with none, followAux
            // runs at once.
            if (mOnAdapterListener != null)
                mOnAdapterListener.onPreFollow(athleteId, () -> followAux(athleteId));
            else {
                followAux(athleteId);
            }
        }

        private void followAux(final String athleteId) {

            // The look changes before the request is sent; onFailure puts it back.
            enableFollow(follow, followText, followStar);

            final String token = analyticsService.getToken();
            final String language = context.getString(R.string.display_language);

            // The race comes from GlobalVariables and the subscription id from preferences, so
            // both must be set before the first tap.
            subscriptionService.putAthleteToSubscription(GlobalVariables.race,
                    myPrefs.subscriptionId().get(), String.valueOf(athleteId), token,
                    context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse entity) {
                            // For each athlete the response returns, the other athlete service
                            // marks that bib as followed in the race. Its result is ignored
                            // through an empty callback.
                            if (entity != null && entity.getData() != null)
                                for (DataAthlete dataAthlete : entity.getData()) {
                                    smAthleteService.setAthleteFollowed(GlobalVariables.race,
                                            new AthleteFollowed(dataAthlete.getDorsal()), new EmptyDefaultCallback<>());
                                }

                            try {

                                // add does not check for an existing entry, so two successful
                                // follows of the same id store it twice.
                                followingAthletesId.add(athleteId);
                                if (mOnAdapterListener != null)
                                    mOnAdapterListener.onFollow(String.valueOf(athleteId));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(String message, int status) {
                            // The undo is posted through the handler so the view change runs on
                            // the handler's thread and not on the callback's thread.
                            if (handler != null)
                                handler.post(() -> disableFollow(follow, followText, followStar));
                        }
                    });
        }

        private void unfollow(final String athleteId) {

            // Same optimistic pattern as followAux: the row shows "follow" before the delete
            // request is sent.
            disableFollow(follow, followText, followStar);

            final String token = analyticsService.getToken();
            final String language = context.getString(R.string.display_language);

            subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race,
                    myPrefs.subscriptionId().get(), String.valueOf(athleteId), token,
                    context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse entity) {
                            try {

                                // If the id is absent, indexOf gives -1 and remove(-1) throws
                                // IndexOutOfBoundsException. That is caught below, so onUnfollow
                                // is then not called.
                                followingAthletesId.remove(followingAthletesId.indexOf(athleteId));
                                if (mOnAdapterListener != null)
                                    mOnAdapterListener.onUnfollow(String.valueOf(athleteId));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            // Restores the followed look after a failed delete.
                            if (handler != null)
                                handler.post(() -> enableFollow(follow, followText, followStar));
                        }
                    });
        }
    }

    /**
     * Takes the image URL as args[0], downloads and decodes it on a background thread, and sets
     * the result on the UI thread in onPostExecute.
     */
    public class ImageLoader extends AsyncTask<String, String, Bitmap> {

        private Bitmap bitmap = null;
        private ImageView imageViewAthlete;

        public ImageLoader(ImageView imageViewAthlete) {

            this.imageViewAthlete = imageViewAthlete;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Request request = new Request.Builder().url(args[0]).build();

            try {

                // execute() blocks, which is acceptable here because doInBackground runs off the
                // main thread; an IOException is logged and yields null.
                InputStream inputStream = okHttpClient.newCall(request).execute().body().byteStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                return BitmapFactory.decodeStream(bufferedInputStream);

            } catch (IOException e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // A null bitmap, from a failed request or a stream BitmapFactory cannot decode, leaves
            // the view's current image.
            if (image != null) {
                imageViewAthlete.setImageBitmap(image);
            }
        }
    }
}
