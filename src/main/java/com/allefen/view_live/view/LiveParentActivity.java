/*
 * Base activity for live race screens that subclasses extend and must set up in order: assign
 * their view fields, call initLiveParentActivity so both app components inject the services, then
 * call initButtons to build the photo and tweet panels and fetch the race hashtag. It keeps three
 * side panels (photos, tweets, video repetitions) so that opening one closes the others. It runs
 * the photo upload flow: an action-binding check, login, a gallery or camera choice, runtime
 * permissions, activity results, and then the upload screen. It also gates GPS sharing and the
 * user map on the athlete's inscription, draws the race route and split markers on a GoogleMap,
 * and tracks connectivity with a receiver registered in onResume and removed in onPause. State
 * shared across these flows sits in GlobalVariables (race slug, hashtag, app assets) and in the
 * hashtag field.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.MapRouteInfo;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.adapter.PhotosListAdapter;
import com.allefen.view_live.adapter.TweetListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.PhotoPanel;
import com.allefen.view_live.view.widgets.TwitterPanel;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;
import com.twitter.sdk.android.tweetui.SearchTimeline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class LiveParentActivity extends AppCompatActivity implements InjectableAppService,
		InjectableAppUserService {

	/**
	 * Request codes passed to ActivityActionBinding_; subclasses receive their results and route
	 * them to onRequestActionBindingUploadPhoto or onRequestActionBindingShareGps.
	 */
	protected static final int REQUEST_CODE_ACTION_BINDING_SHARE_GPS = 1909;
	protected static final int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 6691;

	@Inject
	protected AnalyticsService analyticsService;
	@Inject
	protected AthleteLocationService athleteLocationService;
	/**
	 * Written fully qualified because the RaceService import names the other race service type,
	 * which is the raceService field below.
	 */
	@Inject
	protected com.allefen.core_sportmaniacs.service.race.RaceService smRaceService;
	@Inject
  AthleteService athleteService;
	@Inject
  PhotoService photoService;
	@Inject
	protected AssetsService assetsService;
	@Inject
	TwitterService twitterService;
  /**
   * Used for the hashtag lookup, the race-name fallback for photo hashtags, and the route points.
   */
  @Inject
  RaceService raceService;

	/**
	 * This class never assigns this panel; openPhotosList, enableTwitter-style callers and
	 * closeRightMenu null-check it, but openTweetsList and closeVideoRepList do not.
	 */
	protected VideoRepetitionsPanel videoRepetitionsPanel;
  /**
   * View references that the subclass assigns. initButtons wraps layoutRecyclerPhotos,
   * recyclerPhotos, closeRightMenuPhoto, layoutRecyclerTweets, textCreateTweet and
   * closeRightMenuTwitter into panels, so those must be set before it runs.
   */
  protected FrameLayout videoRepeat;
  protected PhotoPanel photoPanel;
  protected TwitterPanel twitterPanel;
  protected LinearLayout uploadPhoto;
  protected RecyclerView recyclerPhotos;
  protected BannerView photosBannerView;
  protected RelativeLayout layoutRecyclerPhotos;
  protected RelativeLayout layoutRecyclerTweets;
  protected RelativeLayout closeRightMenuPhoto;
  protected LinearLayout rightMenuButtons;
  protected RelativeLayout closeRightMenuTwitter;
  protected ImageView photos;
  protected ImageView twitterLeft;
  protected ImageView photosLeft;
  protected View twitter;
  protected TextView textCreateTweet;
  protected ListView listTweets;
  /**
   * Starts empty rather than null, so the StringUtils.isEmpty checks fall back to the race name
   * until setHashtagOfRace succeeds. twitterClicked still searches with the empty value because it
   * only checks for null.
   */
  protected String hashtag = "";
  /**
   * imagePath, bitmap and file hold the result of the most recent gallery pick made in
   * getPhotoFromGallery.
   */
  private ImageUtil imageUtil = new ImageUtil();
  private String imagePath;
  private Bitmap bitmap;
  private File file;
  /**
   * Passed to ActivityDorsal_ when the share-GPS inscription lookup fails. It is not assigned in
   * this class.
   */
  protected String userId;

  /**
   * onResume resets this to true on every resume, and the connectivity receiver then overwrites it
   * with the real state.
   */
  protected boolean isConnectedToInternet;
  /**
   * Read only to avoid showing the no-connection notice twice. This class never writes it after
   * initialization.
   */
  protected boolean isShowingConnectionNotification = false;

  /**
   * Holds the receiver registered by the latest checkInternet, so onPause can unregister that same
   * instance.
   */
  private BroadcastReceiver receiver;

    /**
     * Filled through the setter callbacks below, not by field injection.
     */
    protected AppService appService;
    protected AppUserService appUserService;

  protected void initLiveParentActivity() {
      // Both components inject this activity, and neither call may be dropped: after them the
      // @Inject fields and the two setter-backed services are what the rest of the class uses.
      ViewLiveApp.getInstance().getAppComponent().inject(this);
      ViewCommonsApp.getInstance().getAppComponent().inject(this);

      // Called after injection because twitterService is only set by the inject calls above.
      twitterService.startTwitter(this);

      // Reads photosBannerView, so the subclass must assign it before this call. If it is still
      // null, no banner is set up.
      initPhotosBanner();
  }

  /**
   * Registers the banner listener before init so that the onInitFinished result from init reaches
   * the listener.
   */
  private void initPhotosBanner() {
      if (photosBannerView != null) {
          photosBannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
              @Override
              public void onInitFinished(boolean ok, CVBrand banner) {
                  if (ok) {
                      // The analytics event fires only on a successful init and carries the
                      // banner's type data, using the same "gallery" placement passed to init
                      // below.
                      analyticsService.eventBrand("gallery", banner.getType_data());
                  }
              }

              @Override
              public boolean onBannerClick() {
                  return false;
              }
          });

          photosBannerView.init(this, assetsService, GlobalVariables.race, "gallery");
      }
  }

  /**
   * Must run after the view fields are assigned and after initLiveParentActivity, because the
   * tweet-button lambda and setHashtagOfRace use injected services.
   */
  protected void initButtons() {
      photoPanel = new PhotoPanel(layoutRecyclerPhotos, recyclerPhotos, closeRightMenuPhoto);
      twitterPanel = new TwitterPanel(layoutRecyclerTweets, textCreateTweet, closeRightMenuTwitter);
      // The lambda reads the hashtag field at click time, so it picks up the value that
      // setHashtagOfRace stores later.
      twitterPanel.setOnCreateTweetClickListener(view -> twitterService.sendTweet(hashtag, this));

      if (uploadPhoto != null) {
          if (GlobalVariables.appAssets != null) {
              if (!StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
                  try {
                      // Color.parseColor throws on a malformed string. That exception is
                      // swallowed, which leaves the button's default tint in place.
                      uploadPhoto.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor())));
                  } catch (Exception ignored) {
                  }
              }
          }
      }

      // Placed after twitterPanel is created because the asynchronous success callback writes the
      // label into twitterPanel.
      setHashtagOfRace();
  }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * Keeps the panels mutually exclusive: it opens photos if closed and closes tweets and video
     * repetitions if open. Each panel may be null.
     */
    protected void openPhotosList() {
      if (photoPanel != null) {
          if (!photoPanel.isOpen()) {
              photoPanel.openLayout();
          }
      }

      if (twitterPanel != null) {
          if (twitterPanel.isOpen()) {
              twitterPanel.closeLayout();
          }
      }

      if (videoRepetitionsPanel != null && videoRepetitionsPanel.isOpen()) {
          videoRepetitionsPanel.closeLayout();
      }

      // Logged on every call, even when the photos panel was already open.
      analyticsService.eventFotoOpen();
    }

    protected void openVideoRepList() {
      if (photoPanel != null) {
          if (photoPanel.isOpen()) {
              photoPanel.closeLayout();
          }
      }

      if (twitterPanel != null) {
          if (twitterPanel.isOpen()) {
              twitterPanel.closeLayout();
          }
      }

      if (videoRepetitionsPanel != null) {
          if (!videoRepetitionsPanel.isOpen()) {
              videoRepetitionsPanel.openLayout();
          }
      }

      analyticsService.eventVideoRepetitionsOpen();
    }

    protected void setPhotoVisibility(boolean visible) {
        // Requires photos to be assigned by the subclass.
        photos.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows photos in a 3-column grid. A null response (the failure path from photosClicked)
     * becomes an empty list, so the spinner is still hidden on failure.
     */
    protected void setPhotosAdapter(final Context context, RecyclerView recyclerPhotos2, PhotosResponse photosResponse) {
        recyclerPhotos2.setLayoutManager(new GridLayoutManager(context, 3));
        ArrayList<Photo> list;
        if (photosResponse == null) {
            list = new ArrayList<>();
        } else {
            list = photosResponse.getData().getPhotos();
        }
        PhotosListAdapter photosListAdapter = new PhotosListAdapter(list, context);
        recyclerPhotos2.setAdapter(photosListAdapter);
        photosListAdapter.setOnAdapterListener(new PhotosListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo photo) {
                // The viewer receives the race slug and the photo id rather than the Photo object.
                Intent i = new Intent(context, ActivityViewImage_.class);
                i.putExtra("race", GlobalVariables.race);
                i.putExtra("photo", photo.getId());
                startActivity(i);
            }
        });

        // The spinner is looked up in layoutRecyclerPhotos, not in the recycler passed in, so that
        // field must be set even when another RecyclerView is used.
        View progress = layoutRecyclerPhotos.findViewById(R.id.black_photos_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

  /**
   * Same exclusivity as openPhotosList, but it calls all three panels without null checks, so
   * photoPanel, twitterPanel and videoRepetitionsPanel must all be assigned first.
   */
  protected void openTweetsList() {
      if (photoPanel.isOpen()) {
          photoPanel.closeLayout();
      }

      if (!twitterPanel.isOpen()) {
          twitterPanel.openLayout();
      }

      if (videoRepetitionsPanel.isOpen()) {
          videoRepetitionsPanel.closeLayout();
      }

      analyticsService.eventTwitterOpen();
  }

  protected void getTweetsFromSearch(String search, final ListView listTweets) {
    // Builds a search timeline of the most recent tweets that match the given text, which
    // twitterClicked sets to the race hashtag.
    SearchTimeline searchTimeline = new SearchTimeline.Builder()
        .query(search)
        .resultType(SearchTimeline.ResultType.RECENT)
        .build();

    final TweetListAdapter adapter = new TweetListAdapter(this, searchTimeline);
    // The tweet spinner is hidden only when the adapter reports onInvalidated. onChanged is not
    // overridden.
    adapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onInvalidated() {

        View progress = layoutRecyclerTweets.findViewById(R.id.black_twitter_progress);
        if (progress != null) {
          progress.setVisibility(View.GONE);
        }
      }
    });

    listTweets.setAdapter(adapter);
  }



  /**
   * The three close methods call their panel directly. closeRightMenu is the null-safe way to
   * close whichever panel is open.
   */
  protected void closePhotosList() {
    photoPanel.closeLayout();
  }

  protected void closeTweetsList() {
      twitterPanel.closeLayout();
  }

  protected void closeVideoRepList() {
      videoRepetitionsPanel.closeLayout();
  }

  /**
   * On success the value is written on the UI thread to both GlobalVariables.hashtag and the
   * field, and the panel label is updated. On failure nothing changes, so the previous hashtag,
   * initially empty, remains.
   */
  protected void setHashtagOfRace() {
      raceService.getHashtagOfRace(GlobalVariables.race, new DefaultCallback<String>() {
          @Override
          public void onSuccess(final String data) {
              runOnUiThread(() -> {
                  GlobalVariables.hashtag = data;
                  hashtag = data;
                  // The label is the localized tweet string followed directly by the hashtag, with
                  // no separator added here.
                  twitterPanel.setHashTag(LiveParentActivity.this.getString(R.string.tweet) + data);
              });

          }

          @Override
          public void onFailure(String error, int code) {
          }
      });
  }

  /**
   * type is "race" or "profile" and picks the permission codes and result codes used later.
   * Position 0 is gallery and position 1 is camera, matching the order the items are added below.
   */
  protected void uploadPhotoDialog(final Activity activity, final String type) {
      activity.runOnUiThread(() -> {
          BottomList bottomList = new BottomList();
          final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
          ArrayList<String> arrayList = new ArrayList<>();
          arrayList.add(getString(R.string.gallery));
          arrayList.add(getString(R.string.camera));
          bottomList.showBottomListview(bottomSheetDialog, activity, arrayList, new BottomListAdapter.ItemListener()
          {
              @Override
              public void onItemClick(String item, int position)
              {
                  // Cancels the sheet first so it is gone before a permission prompt or another
                  // activity appears.
                  bottomSheetDialog.cancel();

                  if (position == 0)
                  {
                      // When storage permission is still needed, the request carries the type.
                      // onRequestPermissionsResult then reopens the gallery with the matching type
                      // once both permissions are granted.
                      if (RequestPermissions.Storage.shouldRequestStorage(activity))
                      {
                          RequestPermissions.Storage.requestStorage(activity, type);
                      }
                      else
                      {
                          openGallery(type);
                      }
                  }
                  else
                  {
                      if (RequestPermissions.Camera.shouldRequestCamera(activity))
                      {
                          // Runtime permissions exist only from M onward. Below M this branch does
                          // nothing when shouldRequestCamera reports true.
                          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                          {
                              if (type.equals("race"))
                              {
                                  // For race photos the flow passes through
                                  // ActivityEnableShareLocation_. Its RESULT_OK under request code
                                  // 5 makes onActivityResult call createIntentTakePhoto.
                                  Intent intent = new Intent(LiveParentActivity.this, ActivityEnableShareLocation_.class);
                                  intent.putExtra("takePhoto", true);
                                  startActivityForResult(intent, 5);
                              }
                              else
                              {
                                  RequestPermissions.Camera.requestCamera(activity, type);
                              }
                          }
                      }
                      else
                      {
                          if (type.equals("race"))
                          {
                              // Race photos use the in-app camera screen, which receives the
                              // hashtag. Profile photos use the system camera intent.
                              createIntentTakePhoto();
                          }
                          else
                          {
                              dispatchTakePictureIntent();
                          }
                      }
                  }

              }
          });
      });

  }

  /**
   * Uses the system image picker. Race picks return under code 3, which onActivityResult turns
   * into getPhotoFromGallery. Code 4, used for profile picks, has no case in this class's
   * onActivityResult.
   */
  public void openGallery(String type) {
      Intent i = new Intent(Intent.ACTION_PICK);
      i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      if (type.equals("race")) {
          startActivityForResult(i, 3);
      } else {
          startActivityForResult(i, 4);
      }
  }

  protected void createIntentTakePhotoAux(String hashtagReceived) {
      ActivityTakePhotoCamera_.intent(this)
              .hashtag(hashtagReceived)
              .type("race")
              .race(GlobalVariables.race)
              .start();
  }

  /**
   * Uses the stored hashtag if it is non-empty, and otherwise the race name. Example: with hashtag
   * "" and a race lookup that succeeds with name N, the camera opens with N. If reading the name
   * throws, or the lookup fails, it opens with the still-empty hashtag.
   */
  private void createIntentTakePhoto() {
    if (!StringUtils.isEmpty(hashtag)) {
        createIntentTakePhotoAux(hashtag);
    } else {
      raceService.get(GlobalVariables.race, new UnifiedDefaultCallback<Race>() {
          @Override
          public void onResult(boolean ok, Race entity, String error, int code) {
              if (ok) {
                  try {
                      createIntentTakePhotoAux(entity.getDataRace().getName());
                  } catch (Exception e){
                      createIntentTakePhotoAux(hashtag);
                  }
              } else {
                  createIntentTakePhotoAux(hashtag);
              }
          }
      });
    }
  }

  private void dispatchTakePictureIntent() {
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // resolveActivity returns null when no app handles image capture, so the camera is only
      // started when one exists. The result comes back under code 2, which onActivityResult here
      // does not handle.
      if (getPackageManager().resolveActivity(takePictureIntent, 0) != null) {
          startActivityForResult(takePictureIntent, 2);
      }
  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call keeps result delivery to fragments working. The switch below only acts on
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Code 3 comes from openGallery("race"), code 5 from ActivityEnableShareLocation_, and
            // code 9 from ActivityLogin_, which reopens the race upload dialog after a successful
            // login. Codes 6, 7, 8 and 10 are not started anywhere in this class.
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        getPhotoFromGallery(data);
                    }
                    break;
                case 5:
                    createIntentTakePhoto();
                    break;
                case 6:
                    dispatchTakePictureIntent();
                    break;
                case 7:
                    openGallery("race");
                    break;
                case 8:
                    openGallery("profile");
                    break;
                case 9:
                    uploadPhotoDialog(this, "race");
                    break;
                case 10:
                    uploadPhotoDialog(this, "profile");
                    break;
            }
        }
    }

    /**
     * The upload gate: if the server returns no action binding for "upload_photo", the flow goes
     * on at once. Otherwise the binding screen opens, and its result under
     * REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO comes back through
     * onRequestActionBindingUploadPhoto. The ok flag is not checked, so a failed call with a null
     * entity also goes straight on.
     */
    protected void onUploadPhotoClicked() {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "upload_photo", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean ok, CVActionBinding entity, String error, int code) {
                if (entity == null) {
                    onUploadPhotoClickedAux();
                } else {
                    ActivityActionBinding_.intent(LiveParentActivity.this)
                            .actionBinding(entity)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("upload_photo")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                }
            }
        });
    }

    /**
     * Resumes the upload-photo flow after its action binding returns OK.
     */
    protected void onRequestActionBindingUploadPhoto(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onUploadPhotoClickedAux();
        }
    }

    /**
     * A logged-in user gets the race upload dialog. Any other result, a failure or a null user,
     * starts login for code 9, and onActivityResult then reopens the dialog once login returns OK.
     */
    private void onUploadPhotoClickedAux() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean ok, User entity, String error, int code) {
                if (ok && entity != null) {
                    uploadPhotoDialog(LiveParentActivity.this, "race");
                } else {
                    analyticsService.screenIdentify(LiveParentActivity.this);
                    ActivityLogin_.intent(LiveParentActivity.this)
                            .token(analyticsService.getToken())
                            .startForResult(9);
                }
            }
        });
    }

  /**
   * Opens the upload screen with the type, the race slug, the image path and the chosen hashtag.
   * The file argument is not forwarded.
   */
  private void goToUploadPhotoActivityAux(String hashtagReceived, String imagePath, File file, String type) {
      ActivityUploadPhoto_.intent(this)
              .type(type)
              .race(GlobalVariables.race)
              .imagePath(imagePath)
              .hashtag(hashtagReceived)
              .start();
  }

  /**
   * Same hashtag fallback as createIntentTakePhoto. If the race name lookup fails, the current
   * hashtag, possibly empty, is used.
   */
  protected void goToUploadPhotoActivity(String hashtag, String imagePath, File file, String type) {
    if (!StringUtils.isEmpty(hashtag)) {
        goToUploadPhotoActivityAux(hashtag,  imagePath, file,  type);
    } else {
            raceService.get(GlobalVariables.race, new UnifiedDefaultCallback<Race>() {
                @Override
                public void onResult(boolean ok, Race entity, String error, int code) {
                    if (ok) {
                        try {
                            goToUploadPhotoActivityAux(entity.getDataRace().getName(), imagePath, file, type);
                        } catch (Exception e){
                            goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
                        }
                    } else {
                        goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
                    }
                }
            });
    }
  }

  /**
   * The decode serves as a check that the picked file is a readable image. Only a null picture
   * path shows the error toast; a file that fails to decode returns without any message.
   */
  protected void getPhotoFromGallery(Intent data) {
    String picturePath = imageUtil.getPicturePath(data.getData(), this);
    if (picturePath != null) {

        file = new File(picturePath);

        bitmap = BitmapFactory.decodeFile(picturePath);

        if (bitmap != null) {
          bitmap = imageUtil.resizeImage(bitmap);

          // The path passed on comes from a second URI resolution, getRealPathFromURI, not from
          // picturePath, and the resized bitmap is only stored in the field.
          imagePath = imageUtil.getRealPathFromURI(this, data.getData());

            // type is null here, so the upload screen receives no "race" or "profile" value from
            // this path.
            goToUploadPhotoActivity(hashtag, imagePath, file, null);
        }

    } else {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      // Each request code asks for two permissions, and the follow-up action runs only when the
      // first two results are both granted. Camera for a race goes through
      // ActivityEnableShareLocation_ under code 5, as in the dialog. Camera for a profile opens
      // the system camera. The storage codes reopen the gallery with the matching type. A denial
      // does nothing.
      switch (requestCode) {
          case RequestPermissions.CAMERA_CODE_RACE:
              if (grantResults.length > 0
                      && grantResults[0] == PackageManager.PERMISSION_GRANTED
                      && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                  Intent intent = new Intent(LiveParentActivity.this, ActivityEnableShareLocation_.class);
                  intent.putExtra("takePhoto", true);
                  startActivityForResult(intent, 5);
              }
              break;

          case RequestPermissions.CAMERA_CODE_PROFILE:
              if (grantResults.length > 0
                      && grantResults[0] == PackageManager.PERMISSION_GRANTED
                      && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                  dispatchTakePictureIntent();
              }
              break;
          case RequestPermissions.READ_WRITE_STORAGE_CODE_RACE:
              if (grantResults.length > 0
                      && grantResults[0] == PackageManager.PERMISSION_GRANTED
                      && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                  openGallery("race");
              }
              break;
          case RequestPermissions.READ_WRITE_STORAGE_CODE_PROFILE:
              if (grantResults.length > 0
                      && grantResults[0] == PackageManager.PERMISSION_GRANTED
                      && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                  openGallery("profile");
              }
              break;

      }
  }

  protected void goToEnableTwitter() {
      startActivity(new Intent(this, ActivityEnableTwitter_.class));
  }

  /**
   * The same gate pattern as onUploadPhotoClicked, with the "share_gps" target. A binding result
   * returns under REQUEST_CODE_ACTION_BINDING_SHARE_GPS to onRequestActionBindingShareGps.
   */
  protected void goToShareGps() {
      appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "share_gps", new UnifiedDefaultCallback<CVActionBinding>() {
          @Override
          public void onResult(boolean ok, CVActionBinding entity, String error, int code) {
              if (entity == null) {
                  goToShareGpsAux();
              } else {
                  ActivityActionBinding_.intent(LiveParentActivity.this)
                          .actionBinding(entity)
                          .raceSlug(GlobalVariables.race)
                          .token(analyticsService.getToken())
                          .actionTarget("share_gps")
                          .startForResult(REQUEST_CODE_ACTION_BINDING_SHARE_GPS);
              }
          }
      });
  }

  /**
   * Resumes GPS sharing once its action binding returns OK.
   */
  protected void onRequestActionBindingShareGps(int resultCode, Intent data) {
      if (resultCode == Activity.RESULT_OK) {
          goToShareGpsAux();
      }
  }

  /**
   * When an inscription exists for this race, the athlete goes to ActivityShareGpsPhone_. When it
   * is null or the lookup fails, ActivityDorsal_ opens with userId and shouldGoToShareGps set to
   * true.
   */
  protected void goToShareGpsAux() {
          athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
              @Override
              public void onSuccess(DataAthlete athlete) {
                  if (athlete != null) {
                      Intent intent = new Intent(LiveParentActivity.this, ActivityShareGpsPhone_.class);
                      intent.putExtra("athlete", athlete);
                      startActivity(intent);
                  } else {
                      // A null athlete deliberately reuses the failure path, so both cases open
                      // ActivityDorsal_.
                      onFailure(null, 0);
                  }
              }

              @Override
              public void onFailure(String error, int code) {
                  Intent intent = new Intent(LiveParentActivity.this, ActivityDorsal_.class);
                  intent.putExtra("userId", userId);
                  intent.putExtra("shouldGoToShareGps", true);
                  startActivity(intent);
              }
          });
  }

  @Override
  public void startActivity(Intent intent) {
      super.startActivity(intent);
  }

  /**
   * Inside ActivityMap it switches to the profile tab in place. From ActivityDorsal it starts the
   * map with REORDER_TO_FRONT, which brings an existing map instance forward instead of stacking a
   * new one. Any other subclass does nothing.
   */
  protected void goToUserMap() {
      if (this instanceof ActivityMap) {
          ((ActivityMap) this).tabProfileClicked();
      } else if (this instanceof ActivityDorsal) {
          Intent intent = new Intent(LiveParentActivity.this, ActivityMap_.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          intent.putExtra("type", "profile");
          startActivity(intent);
      }
  }

  /**
   * With an empty list nothing happens. With more than one athlete the user picks one in
   * ActivitySelectAthlete_; the user entity is passed even when ok is false. With exactly one, the
   * inscription is posted and a success restarts goToShareGps; a failure is silent. The userId
   * parameter is not used.
   */
  protected void goToShareGpsCheckInscription(final ArrayList<DataAthlete> athletes, final String userId) {
      if (!athletes.isEmpty()) {
          if (athletes.size() > 1) {
              appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                  @Override
                  public void onResult(boolean ok, User entity, String error, int code) {
                      Intent intent;
                      intent = new Intent(LiveParentActivity.this, ActivitySelectAthlete_.class);
                      intent.putExtra("user", entity);
                      startActivity(intent);
                  }
              });
          } else {
              DataAthlete athlete = athletes.get(0);
                  athleteService.postAthleteInscription(athlete, GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
                      @Override
                      public void onSuccess(AthletePostResponse data) {
                          goToShareGps();
                      }

                      @Override
                      public void onFailure(String error, int code) {
                      }
                  });
          }
      }
  }

  /**
   * Same branching as goToShareGpsCheckInscription, except that an empty list goes straight to
   * goToUserMap. Example: one athlete leads to a post, and a success leads to goToUserMap.
   */
  protected void goToUserMapCheckInscription(final ArrayList<DataAthlete> athletes, final String userId) {
      if (!athletes.isEmpty()) {
          if (athletes.size() > 1) {
              appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                  @Override
                  public void onResult(boolean ok, User entity, String error, int code) {
                      Intent intent;
                      intent = new Intent(LiveParentActivity.this, ActivitySelectAthlete_.class);
                      intent.putExtra("user", entity);
                      startActivity(intent);
                  }
              });
          } else {
              DataAthlete athlete = athletes.get(0);
                  athleteService.postAthleteInscription(athlete, GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
                      @Override
                      public void onSuccess(AthletePostResponse data) {
                          goToUserMap();
                      }

                      @Override
                      public void onFailure(String error, int code) {
                      }
                  });
          }
      } else {
          goToUserMap();
      }
  }

    protected void getPointsLineRace(DefaultCallback<ArrayList<Point>> defaultCallback) {
        // Points are chosen by the global race slug and GlobalVariables.posEvent, and the caller's
        // callback receives them unchanged.
        raceService.getPoints(GlobalVariables.race, GlobalVariables.posEvent, defaultCallback);
    }

    protected LatLng createLatLngFromPoint(Point point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    protected ArrayList<LatLng> convertArrayPointsToLatLng(ArrayList<Point> points) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        // A null list yields an empty list rather than null, so callers can iterate the result
        // directly.
        if (points != null) {
            for (Point p : points) {
                latLngs.add(createLatLngFromPoint(p));
            }
        }
        return latLngs;
    }

    /**
     * Color precedence runs from lowest to highest: the colorPrimary resource, then the app-asset
     * primary color forced opaque, then route_color if it parses, with its own alpha kept. Colors
     * are still computed when mapRouteInfo is null, but no polyline is added. The context
     * parameter is unused, because the theme color comes from this activity.
     */
    protected void setRaceMapRoute(MapRouteInfo mapRouteInfo, GoogleMap mMap,  String route_color, Context context) {

        int col = ContextCompat.getColor(this, R.color.colorPrimary);

        if (GlobalVariables.appAssets != null) {
            if (!StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
                try {
                    col = Color.parseColor(GlobalVariables.appAssets.getPrimaryColor());
                    // Clears the alpha byte and then sets it to full. Example: "#80FF0000" parses
                    // to 0x80FF0000, masks to 0x00FF0000, and ends as 0xFFFF0000, which is opaque
                    // red.
                    col = col & 0x00ffffff;
                    col = col | 0xff000000;
                } catch (Exception ignored) {
                }
            }
        }

        if (route_color != null) {
            try {
                // route_color is not masked, so a translucent value given here stays translucent.
                col = Color.parseColor(route_color);
            } catch (Exception ignored) {
                Log.e(LiveParentActivity.class.toString(), "Error parsing color " + route_color);
            }
        }

        if (mapRouteInfo != null) {
            mMap.addPolyline(new PolylineOptions()
                    .addAll(mapRouteInfo.points)
                    .color(col)
                    .width(6));
        }
    }

    protected void setRaceMapRouteSplits(GoogleMap mMap, List<MarkerSplitInfo> markerSplitInfos, String routeTextColor) {
        // aqua_blue is the fallback when routeTextColor is null or fails to parse. The chosen
        // color tints every split, start and finish marker.
        int col = ContextCompat.getColor(this, R.color.aqua_blue);

        if (routeTextColor != null) {
            try {
                col = Color.parseColor(routeTextColor);
            } catch (Exception ignored) {
                Log.e(LiveParentActivity.class.toString(), "Error parsing color " + routeTextColor);
            }
        }

        setMarkersSplits(mMap, col, markerSplitInfos);

    }

    /**
     * Entries with a null position are skipped. Type "start" gets the exit icon rotated by
     * degrees, "finish" gets the goal icon, and any other type gets a split icon that shows
     * splitName. The anchor (.5, .5) centers each icon on its position.
     */
    private void setMarkersSplits(GoogleMap mMap, int colorRoute, List<MarkerSplitInfo> markerSplitInfos) {
        if (markerSplitInfos != null) {
            for (MarkerSplitInfo markerSplitInfo : markerSplitInfos) {

                if (markerSplitInfo.position != null) {

                    BitmapDescriptor bitmapDescriptor;
                    switch (markerSplitInfo.type) {

                        case "start":
                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getExitMarkerBitmapFromView(markerSplitInfo.degrees, colorRoute));
                            break;
                        case "finish":
                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getGoalMarkerBitmapFromView(colorRoute));
                            break;
                        default:
                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getSplitMarkerBitmapFromView(markerSplitInfo.splitName, colorRoute));
                            break;

                    }

                    mMap.addMarker(new MarkerOptions()
                            .position(markerSplitInfo.position)
                            .icon(bitmapDescriptor)
                            .title(markerSplitInfo.splitName)
                            .anchor(.5f, .5f));
                }
            }
        }
    }

    private Bitmap getSplitMarkerBitmapFromView(String splitName, int col){
        // A null splitName stays null; only non-null names are upper-cased.
        View customMarkerView = LayoutInflater.from(LiveParentActivity.this).inflate(R.layout.vl_marker_split_map_layout, null);
        ((TextView) customMarkerView.findViewById(R.id.marker_split_name)).setText(splitName != null ? splitName.toUpperCase() : splitName);

        View borderView = customMarkerView.findViewById(R.id.viewBorder);

        // Background tint lists exist only from Lollipop onward. Older devices get a fixed rounded
        // drawable, and the color argument is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            borderView.setBackgroundTintList(ColorStateList.valueOf(col));
        } else {
            //Compat Backport
            borderView.setBackgroundResource(R.drawable.vl_background_rounded_blue);
        }

        return getMarkerBitmapFromView(customMarkerView);
    }

    private Bitmap getExitMarkerBitmapFromView(float degrees, int col){

        View customMarkerView = LayoutInflater.from(LiveParentActivity.this).inflate(R.layout.vl_marker_exit_map_layout, null);
        View exitImage = customMarkerView.findViewById(R.id.marker_exit_image);
        // The rotation applies only to the arrow image, not to the whole marker, so its tinted
        // border stays upright.
        exitImage.setRotation(degrees);

        View borderView = customMarkerView.findViewById(R.id.viewBorder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            borderView.setBackgroundTintList(ColorStateList.valueOf(col));
        } else {
            //Compat Backport
            borderView.setBackgroundResource(R.drawable.vl_background_rounded_blue);
        }

        return getMarkerBitmapFromView(customMarkerView);
    }

    private Bitmap getGoalMarkerBitmapFromView(int col){

        View customMarkerView = LayoutInflater.from(LiveParentActivity.this).inflate(R.layout.vl_marker_goal_map_layout, null);

        View borderView = customMarkerView.findViewById(R.id.viewBorder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            borderView.setBackgroundTintList(ColorStateList.valueOf(col));
        } else {
            //Compat Backport
            borderView.setBackgroundResource(R.drawable.vl_background_rounded_blue);
        }

        return getMarkerBitmapFromView(customMarkerView);
    }

    /**
     * The inflated views are never attached to a window, so they have no size until measured.
     * UNSPECIFIED specs let each view take its wrap-content size, layout places it at that size,
     * and it is then drawn into an ARGB_8888 bitmap of exactly those dimensions for use as a map
     * icon.
     */
    private Bitmap getMarkerBitmapFromView(View view) {

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * The visibility change is posted to the UI thread so it can be called from service callbacks.
     * The parameter shadows the twitter field, and a null view is ignored.
     */
    protected void enableTwitter(final boolean enableTwitter, final View twitter) {
      if (twitter != null) {
          runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  if (enableTwitter) {
                      twitter.setVisibility(View.VISIBLE);
                  } else {
                      twitter.setVisibility(View.GONE);
                  }
              }
          });
      }
  }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * The null-safe counterpart of the close methods: it closes only panels that exist and are
     * open.
     */
    protected void closeRightMenu() {
        if (photoPanel != null && photoPanel.isOpen()) {
            closePhotosList();
        }

        if (twitterPanel != null && twitterPanel.isOpen()) {
            closeTweetsList();
        }

        if (videoRepetitionsPanel != null && videoRepetitionsPanel.isOpen()) {
            closeVideoRepList();
        }
    }

    /**
     * While online, the panel opens at once with its spinner showing, and either outcome fills the
     * grid on the UI thread; a failure gives an empty grid. While offline, only the notice is
     * shown, and only if it is not already visible.
     */
    protected void photosClicked() {
      if (isConnectedToInternet) {
          openPhotosList();

          photoService.getPhotosOfRace(GlobalVariables.race, new DefaultCallback<PhotosResponse>() {
              @Override
              public void onSuccess(final PhotosResponse data) {
                  runOnUiThread(() -> setPhotosAdapter(LiveParentActivity.this, recyclerPhotos, data));
              }

              @Override
              public void onFailure(String error, int code) {
                  runOnUiThread(() -> setPhotosAdapter(LiveParentActivity.this, recyclerPhotos, null));
              }
          });
      } else {
        if (!isShowingConnectionNotification) {
          showNoConnectionNotification();
        }
      }
    }

    protected void videoRepeatClicked() {
      if (isConnectedToInternet) {
          openVideoRepList();
      } else {
        if (!isShowingConnectionNotification) {
          showNoConnectionNotification();
        }
      }
    }

    /**
     * The search is skipped only for a null hashtag. An empty hashtag still opens the panel and
     * runs the search.
     */
    protected void twitterClicked() {
      if (isConnectedToInternet) {
        if (hashtag != null) {
          openTweetsList();
          getTweetsFromSearch(hashtag, listTweets);
        }
      } else {
        if (!isShowingConnectionNotification) {
          showNoConnectionNotification();
        }
      }
    }

  @Override protected void onResume() {
    super.onResume();
    // An optimistic reset. CONNECTIVITY_ACTION is a sticky broadcast, so registering the receiver
    // in checkInternet typically delivers the current state soon after and corrects this value.
    isConnectedToInternet = true;
    checkInternet();
  }

  @Override protected void onPause() {
    super.onPause();
    // Exceptions from unregisterReceiver, such as when the receiver is not registered, are
    // swallowed so that pausing cannot crash.
    if (receiver != null) {
      try {
        unregisterReceiver(receiver);
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * A new receiver is created and stored on every call. This matches the one unregister in
   * onPause, as long as each onResume is paired with an onPause.
   */
  private void checkInternet() {
    IntentFilter intentFilter =
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(receiver = new BroadcastReceiver() {
      @Override 
      public void onReceive(Context context, Intent intent) {
        try {
          // The network state is read again on every broadcast. The notification is then synced,
          // and only the offline case is logged to analytics.
          isConnectedToInternet = ConnectionUtil.isNetworkAvailable(getApplicationContext());
            checkNetworkAvailable();
            if (!isConnectedToInternet) {
                analyticsService.userDataNetworkError();
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, intentFilter);
  }

  /**
   * Shows or hides the notice only when it disagrees with the stored flag. It returns the cached
   * connectivity value without querying the network.
   */
  public boolean checkNetworkAvailable() {
    if (isConnectedToInternet) {
      if (isShowingConnectionNotification) {
        hideNoConnectionNotification();
      }
    } else {
      if (!isShowingConnectionNotification) {
        showNoConnectionNotification();
      }
    }
    return isConnectedToInternet;
  }

    /**
     * Subclasses supply the no-connection notice. checkNetworkAvailable and the click handlers
     * call these and decide when based on isShowingConnectionNotification.
     */
    protected abstract void hideNoConnectionNotification();

  protected abstract void showNoConnectionNotification();

  protected void setVideoRepeatVisibility(boolean visible) {
      // Requires videoRepeat to be assigned by the subclass.
      videoRepeat.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

}
