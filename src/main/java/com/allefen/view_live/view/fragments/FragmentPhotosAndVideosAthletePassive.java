/*
 * Shows one athlete's photos in a three-column grid, with an optional section that links to an
 * external photo service. obtainAthleteAndPhotos injects the PhotoService and requests the photos
 * for the athlete's user id in the race held by GlobalVariables. Both the success and failure
 * callbacks end in postInit, which fills the grid, shows or hides the external section and sets
 * the headings. The view fields, athlete and externalAthletePhotoService are not assigned here, so
 * they must be set before obtainAthleteAndPhotos runs; FragmentPhotosAndVideosAthletePassive_ does
 * this from the fragment arguments and view lookups.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.ExternalAthletePhotoService;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.PhotosAndVideosAthleteListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

import javax.inject.Inject;

public class FragmentPhotosAndVideosAthletePassive extends Fragment {

    /**
     * Optional external service. When it is null, setExternalServices hides the external heading
     * and layout; when set, buttonExternalClicked builds its link from this service's action URL.
     */
    protected ExternalAthletePhotoService externalAthletePhotoService;
    /**
     * Must hold data before obtainAthleteAndPhotos and postInit run, because its user id and full
     * name are read without null checks.
     */
    protected Athlete athlete;
    RecyclerView recyclerview;
    /**
     * Stays null until a response that carries a photo list arrives; postInit turns null into an
     * empty list, so the adapter always receives a list.
     */
    private ArrayList<Photo> photos;
    TextView textView;
    protected LinearLayout layoutExternal;
    protected ImageView imageViewExternal;
    protected TextView textViewExternal;
    protected TextView textViewGallery;
    /**
     * Filled by the injection in obtainAthleteAndPhotos rather than at construction, so it is null
     * before that call.
     */
    @Inject
    protected PhotoService photoService;

    void obtainAthleteAndPhotos() {
        // Injection has to come first because getUserPhotos reads photoService on the next line.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        getUserPhotos(athlete.getData().getUser_id());
    }

    private void getUserPhotos(String id) {
        PhotoService typedPhotoService = photoService;
        // A null or empty id sends no request, and postInit is then never called, so the grid and
        // headings stay as inflated.
        if (id != null && id.length() > 0) {
            typedPhotoService.getPhotosOfUser(GlobalVariables.race, id, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(PhotosResponse entity) {
                    // Only a response with data and a photo list replaces photos; any other
                    // response leaves the field as it was, and postInit then supplies an empty
                    // list if it is still null.
                    if (entity != null && entity.getData() != null && entity.getData().getPhotos() != null) {
                        photos = entity.getData().getPhotos();
                    }
                    // Running postInit on both outcomes means a failed request still produces an
                    // empty grid and sets up the external section.
                    postInit();
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    postInit();
                }
            });
        }

    }

    /**
     * The null-to-empty step happens before the early return, so later readers of photos never see
     * null. Leaving early while the fragment is being removed or detached avoids getContext and
     * getString on a fragment that is going away.
     */
    protected void postInit() {
        if (photos == null)
            photos = new ArrayList<>();

        if (isRemoving() || isDetached()) {
            return;
        }

        setRecyclerView();
        setExternalServices();
        setAthleteName();
    }

    /**
     * Both headings put the athlete's full name into format strings, and each view is updated only
     * if it was bound.
     */
    private void setAthleteName() {
        if(textViewExternal != null)
            textViewExternal.setText(getString(R.string.photos_of_x_in_the_race, athlete.getData().composeFullName()));
        if(textViewGallery != null)
            textViewGallery.setText(getString(R.string.gallery_of_x, athlete.getData().composeFullName()));
    }

    private void setExternalServices() {
        if(externalAthletePhotoService == null){
            if(textViewExternal != null)
                textViewExternal.setVisibility(View.GONE);
            if(layoutExternal != null)
                layoutExternal.setVisibility(View.GONE);
        }else{
            if(textViewExternal != null)
                textViewExternal.setVisibility(View.VISIBLE);
            if(layoutExternal != null)
                layoutExternal.setVisibility(View.VISIBLE);
            // The logo is hidden when its URL is empty by StringUtils.isEmpty; otherwise Glide
            // loads it as a bitmap into the same view.
            if(imageViewExternal != null){
                if(StringUtils.isEmpty(externalAthletePhotoService.getUrlLogo()))
                    imageViewExternal.setVisibility(View.GONE);
                else {
                    imageViewExternal.setVisibility(View.VISIBLE);
                    Glide.with(imageViewExternal).asBitmap().load(externalAthletePhotoService.getUrlLogo()).into(imageViewExternal);
                }
            }
        }
    }

    /**
     * Builds a three-column grid with 8dp spacing converted to pixels. Each call adds one more
     * SpacesItemDecoration. Tapping a photo opens ActivityViewImage_ with the extras "race" (the
     * current race) and "photo" (the photo id).
     */
    private void setRecyclerView() {
        if(recyclerview == null)
            return;
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertDpToPx(8, getContext())));

        PhotosAndVideosAthleteListAdapter mAdapter = new PhotosAndVideosAthleteListAdapter(photos, getContext());
        mAdapter.setOnAdapterListener(new PhotosAndVideosAthleteListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo item) {
                Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", item.getId());
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(mAdapter);
        // For example, 5 photos show the gallery heading and 0 photos hide it. textView is set to
        // GONE in both branches.
        if(photos != null && photos.size() > 0) {
            textViewGallery.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }else {
            textViewGallery.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the host activity is an ActivityAthleteDetail, and posts the call to the UI
     * thread.
     */
    private void showLoading() {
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
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                }
            });
        }
    }

    /**
     * Fills the service's action URL template with the athlete data and opens it with ACTION_VIEW.
     * Any exception is swallowed, such as a null service or no app to handle the intent, so the
     * tap then does nothing.
     */
    protected void buttonExternalClicked() {
        try{
            String urlToOpen = ExternalAthletePhotoService.formatUrl(externalAthletePhotoService.getUrlAction(), athlete.getData());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen)));
        }catch (Exception ignored){}
    }
}
