/*
 * Drives a follow toggle for one athlete, identified by dorsal, in one race: the ImageView's
 * background shows the state and taps on outsideArea switch it. On construction it asks
 * AthleteService for the race's followed athletes to set the initial state. Switching is
 * optimistic: the new drawable is shown at once, the service call is made, and a failure posts the
 * previous drawable back. The following flag and the listener change only on success. Following
 * also needs approval through the listener's canFollowAthelete when a listener is set.
 */
package com.allefen.view_rankings.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_rankings.R;

public class FollowingAdapter {

    private final String dorsal;
    private final ImageView imageView;
    private final View outsideArea;
    private final AthleteService athleteService;
    private final String raceSlug;
    /**
     * Confirmed state: set only from service results, not by the optimistic drawable change.
     */
    private boolean following = false;
    private Handler handler;
    private int resFollowing;
    private int resUnfollowing;
    private OnFollowingChangeStatusListener onFollowingChangeStatusListener;

    /**
     * Uses the module's default drawables for the two states.
     */
    public FollowingAdapter(String raceSlug, View outsideArea, ImageView imageView, String dorsal, AthleteService athleteService) {
        this.raceSlug = raceSlug;
        this.outsideArea = outsideArea;
        this.imageView = imageView;
        this.dorsal = dorsal;
        this.athleteService = athleteService;
        this.resUnfollowing = R.drawable.vr_black_circle_border;
        this.resFollowing = R.drawable.vr_yellow_background_circle;
        init();
    }

    public FollowingAdapter(String raceSlug, View outsideArea, ImageView imageView, String dorsal, AthleteService athleteService, int resFollowing, int resUnfollowing) {
        this.raceSlug = raceSlug;
        this.outsideArea = outsideArea;
        this.imageView = imageView;
        this.dorsal = dorsal;
        this.athleteService = athleteService;
        this.resFollowing = resFollowing;
        this.resUnfollowing = resUnfollowing;
        init();
    }

    /**
     * Reapplies the drawable for the current state so the new resource appears immediately.
     */
    public void setResFollowing(int resFollowing) {
        this.resFollowing = resFollowing;
        if (following) {
            showFollowing();
        } else {
            showNotFollowing();
        }
    }

    /**
     * Same immediate reapply as setResFollowing.
     */
    public void setResUnfollowing(int resUnfollowing) {
        this.resUnfollowing = resUnfollowing;
        if (following) {
            showFollowing();
        } else {
            showNotFollowing();
        }
    }

    public void setOnFollowingChangeStatusListener(OnFollowingChangeStatusListener onFollowingChangeStatusListener) {
        this.onFollowingChangeStatusListener = onFollowingChangeStatusListener;
    }

    private void init() {
        // The no-argument Handler binds to the looper of the constructing thread, so construction
        // needs a thread with a looper; the service callbacks post view changes through it.
        handler = new Handler();
        outsideArea.setOnClickListener(view -> {
            switchFollow();
        });
        initImageView();
    }

    private void initImageView() {
        // Until this answers, the image keeps whatever background it already had.
        athleteService.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse data) {
                following = false;
                // A failed, empty or not-ok response leaves following false and shows the
                // not-following drawable.
                if (data != null && data.isOk() && data.getData() != null) {
                    for (AthleteFollowed athleteFollowed : data.getData()) {
                        // dorsal must be non-null here; the first match ends the scan.
                        if (dorsal.equals(athleteFollowed.getDorsal())) {
                            handler.post(() -> {
                                showFollowing();
                            });
                            following = true;
                            break;
                        }
                    }
                }
                if (!following) {
                    handler.post(() -> {
                        showNotFollowing();
                    });
                }
            }

            @Override
            public void onFailure(String msg, int responseCode) {
                handler.post(() -> {
                    showNotFollowing();
                });
            }
        });
    }

    /**
     * Unfollowing needs no approval; following goes through canFollowAthelete when a listener is
     * set.
     */
    private void switchFollow() {
        if (following) {
            // The drawable changes before the request; onFailure posts the previous drawable back.
            showNotFollowing();

            athleteService.setAthleteUnfollowed(raceSlug, new AthleteFollowed(dorsal), new DefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // The flag change and listener notification run in the callback itself, not
                    // posted through the handler.
                    following = false;
                    if (onFollowingChangeStatusListener != null) {
                        onFollowingChangeStatusListener.onFollowingChangeStatus(following);
                    }
                }

                @Override
                public void onFailure(String msg, int responseCode) {
                    handler.post(() -> {
                        showFollowing();
                    });
                }
            });
        } else {
            if (onFollowingChangeStatusListener != null) {
                // onCancel is empty, so cancelling leaves both the drawable and the flag
                // unchanged.
                onFollowingChangeStatusListener.canFollowAthelete(() -> {
                    switchFollowAux();
                }, () -> {

                });
            } else {
                switchFollowAux();
            }
        }
    }

    /**
     * Sends the follow request with the same optimistic pattern as unfollowing.
     */
    private void switchFollowAux() {
        showFollowing();

        athleteService.setAthleteFollowed(raceSlug, new AthleteFollowed(dorsal), new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                following = true;
                if (onFollowingChangeStatusListener != null) {
                    onFollowingChangeStatusListener.onFollowingChangeStatus(following);
                }
            }

            @Override
            public void onFailure(String msg, int responseCode) {
                handler.post(() -> {
                    showNotFollowing();
                });
            }
        });
    }

    private void showNotFollowing() {
        imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), resUnfollowing));
    }

    private void showFollowing() {
        imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), resFollowing));
    }

    /**
     * The listener lets a follow proceed by running onAccept; onFollowingChangeStatus reports each
     * change the service confirms.
     */
    public interface OnFollowingChangeStatusListener {
        void canFollowAthelete(Runnable onAccept, Runnable onCancel);

        void onFollowingChangeStatus(boolean following);
    }

}
