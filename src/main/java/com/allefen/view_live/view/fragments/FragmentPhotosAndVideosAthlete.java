/*
 * Shows an athlete's photos in a three-column grid and opens an image viewer when a photo is
 * tapped. obtainAthleteAndPhotos injects the services, shows the host's loader, and fetches the
 * athlete by athleteId in the global race. It then hides the loader and passes the athlete's user
 * id to getUserPhotos, which fetches the photos and sets up the grid on the UI thread. A failed
 * athlete or photo request, or an empty user id, still sets up the grid, using photos as it
 * stands, which is null if no fetch has succeeded. Nothing in this class assigns athleteId,
 * textView or recyclerview, so they must be set before obtainAthleteAndPhotos is called.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.PhotosAndVideosAthleteListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

import javax.inject.Inject;

public class FragmentPhotosAndVideosAthlete extends Fragment {

    /**
     * When this is null, obtainAthleteAndPhotos only injects the services and loads nothing.
     */
    String athleteId;
    /**
     * Hidden once photos holds at least one entry, and left unchanged otherwise.
     */
    TextView textView;
    /**
     * Stays null until a photo request succeeds with data, and is passed to the adapter unchanged.
     */
    private ArrayList<Photo> photos;
    RecyclerView recyclerview;

    /**
     * Filled by the inject call in obtainAthleteAndPhotos, and null before that call.
     */
    @Inject
    AthleteService athleteService;
    @Inject
    PhotoService photoService;

    void getUserPhotos(final String userId) {

        if (!StringUtils.isEmpty(userId)) {
            photoService.getPhotosOfUser(GlobalVariables.race, userId, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(final PhotosResponse response) {
                    try {
                        if (!isDetached()) {
                            // setRecyclerView touches views, so it is posted to the UI thread. An
                            // exception thrown while posting is printed and dropped.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.getData() != null && response.getData() != null) {
                                        photos = response.getData().getPhotos();
                                        setRecyclerView();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String response, int idResponse) {
                    // On failure the grid is still set up, so the view shows its empty text, when
                    // the activity is still present.
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRecyclerView();
                            }
                        });
                    }
                }
            });
        } else {
            // With no user id there is nothing to request, so the grid is set up straight away.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRecyclerView();
                    }
                });
            }
        }
    }

    void obtainAthleteAndPhotos() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        if (athleteId != null) {
            showLoading();
            athleteService.getAthlete(GlobalVariables.race, athleteId, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(final Athlete athlete) {
                    // The loader is hidden before the photo request, so it covers only the athlete
                    // request.
                    hideLoading();
                    // Photos are looked up by the athlete's user id, not by athleteId.
                    getUserPhotos(athlete.getData().getUser_id());
                }

                @Override
                public void onFailure(final String response, int idResponse) {
                    hideLoading();
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRecyclerView();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Each call builds a new grid layout manager, a spacing decoration of 8 dp converted to
     * pixels, and a new adapter over photos.
     */
    private void setRecyclerView() {
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertDpToPx(8, getContext())));
        PhotosAndVideosAthleteListAdapter adapter = new PhotosAndVideosAthleteListAdapter(photos, getContext());
        adapter.setOnAdapterListener(new PhotosAndVideosAthleteListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo photo) {
                // The viewer receives the race under "race" and the photo id under "photo".
                Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", photo.getId());
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(adapter);

        if (photos != null && photos.size() > 0) {
            textView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // The loader belongs to the host activity, so nothing is shown unless the host is an
        // ActivityAthleteDetail. The call is posted to the UI thread because it is also made from
        // a service callback.
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).showLoading();
                }
            });
        }
    }

    private void hideLoading() {
        // Mirrors showLoading, with the same host check and posting to the UI thread.
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                }
            });
        }
    }
}
