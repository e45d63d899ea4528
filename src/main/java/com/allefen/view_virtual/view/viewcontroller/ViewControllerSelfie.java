/*
 * Drives the flow for taking or choosing a race photo and passing it to the upload screen, on
 * behalf of an Activity and an optional Fragment. cameraButtonClicked saves the race details in
 * fields and asks the app service whether an action binding must be shown first. It then checks
 * for a logged user, sends the user to login when there is none, and finally lets the user pick
 * gallery or camera. Each step that leaves this code (login, binding, permission prompts, gallery,
 * camera) resumes only when the host forwards its onActivityResult and onRequestPermissionsResult
 * calls here. Screens are launched through the fragment when one is set, otherwise through the
 * activity.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewControllerSelfie implements InjectableAppService,
        InjectableAppUserService, InjectableAnalyticsService {

    /**
     * Request codes matched in onActivityResult. The gallery pick uses the literal 3 in both
     * openGalleryAux and onActivityResult, so a new code must differ from all four.
     */
    protected static final int REQUEST_LOGIN = 2810;
    protected static final int REQUEST_UPLOAD = 698;
    protected static final int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 938;
    /**
     * fragment may be null. Every launch site checks it and falls back to activity, which the
     * constructors set.
     */
    private Activity activity;
    private Fragment fragment;
    protected AppService appService;
    protected AppUserService appUserService;
    private AnalyticsService analyticsService;

    /**
     * Saved by cameraButtonClicked so a later login result can replay the same call. The camera
     * and upload launchers also read them.
     */
    private String raceId;
    private String raceSlug;
    private String hashTag;
    private String owner;
    private String comment;

    /**
     * When auto login is configured, asks for the current user. If no user comes back, it logs in
     * with the configured credentials, the analytics token, the device Android ID and the package
     * name. The flag is read again inside the callback because it could change before the answer
     * arrives. The login result is discarded.
     */
    private void checkAutoLogin() {
        if (Constants.USER.autoLogin) {
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User user, String error, int httpCode) {
                    if ((!success || user == null) && Constants.USER.autoLogin) {
                        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        appUserService.login(new Credentials(Constants.USER.userLogin, Constants.USER.userPassword,
                                "android", analyticsService.getToken(), androidId, activity.getApplication().getPackageName()),
                                new EmptyDefaultCallback<>());
                    }
                }
            });
        }
    }

    /**
     * Lists the same three entry points the controller offers publicly, but ViewControllerSelfie
     * does not declare that it implements it.
     */
    public interface ViewControllerSelfieInterface {

        void cameraButtonClicked(String raceSlug, String raceId, String hashTag, String owner, String comment);
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
        void onActivityResult(int requestCode, int resultCode, Intent intent);

    }

    /**
     * checkAutoLogin reads appUserService, analyticsService and activity, so it runs after the
     * component call and the activity assignment.
     */
    public ViewControllerSelfie(Activity activity) {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        this.activity = activity;
        checkAutoLogin();
    }

    public ViewControllerSelfie(Activity activity, Fragment fragment) {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        this.activity = activity;
        this.fragment = fragment;
        checkAutoLogin();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    public void cameraButtonClicked(String raceSlug, String raceId, String hashTag, String owner, String comment) {
        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.hashTag = hashTag;
        this.owner = owner;
        this.comment = comment;
        // Only whether actionBinding is non-null decides the path. success and httpCode are not
        // read, so a call that returns no binding goes straight to the login and image steps.
        appService.havePermission(raceId, activity.getString(R.string.display_language), "upload_photo", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String error, int httpCode) {
                if (actionBinding != null) {
                    if(fragment != null) {
                        // When the binding screen returns RESULT_OK under
                        // REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO, the flow continues with
                        // cameraButtonClickedAux. Any other result ends the flow.
                        ActivityActionBinding_.intent(fragment).actionBinding(actionBinding).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("upload_photo").startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                    } else {
                        ActivityActionBinding_.intent(activity).actionBinding(actionBinding).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("upload_photo").startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                    }
                } else {
                    cameraButtonClickedAux();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO) {
            if(resultCode == Activity.RESULT_OK) {
                cameraButtonClickedAux();
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // A successful login replays cameraButtonClicked with the saved fields, so the action
            // binding check runs again before the image choice.
            if (resultCode == Activity.RESULT_OK)
                cameraButtonClicked(raceSlug, raceId, hashTag, owner, comment);
        } else if (requestCode == REQUEST_UPLOAD) {
            onUploadResult(resultCode);
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK)
                getPhotoFromGallery(intent);
        }
    }

    /**
     * Opens the image source choice when a user is logged in. Otherwise it starts login, whose
     * result returns as REQUEST_LOGIN. A failed lookup is handled as no user, so errors also lead
     * to the login screen.
     */
    protected void cameraButtonClickedAux() {
        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null) {
                    askImageSource();
                } else {
                    if(fragment != null) {
                        ActivityLogin_.intent(fragment).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                    } else {
                        ActivityLogin_.intent(activity).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                    }
                }
            }

            @Override
            public void onFailure(String error, int httpCode) {
                onSuccess(null);
            }
        });
    }

    private void askImageSource() {
        if (activity != null) {
            // The dialog is built on the UI thread because it is created from a service callback,
            // and this code does not assume that callback runs there.
            activity.runOnUiThread(() -> {
                BottomList bottomListAdapter = new BottomList();
                BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);
                ArrayList<String> arraylist = new ArrayList<>();
                arraylist.add(activity.getString(R.string.gallery));
                arraylist.add(activity.getString(R.string.camera));
                bottomListAdapter.showBottomListview(sheetDialog, activity, arraylist, (charSequence, i) -> {
                    sheetDialog.cancel();
                    // Index 0 is the first item added, the gallery. Any other index opens the
                    // camera.
                    if (i == 0) {
                        openGallery();
                    } else {
                        openCamera();
                    }
                }, -1);
            });
        }
    }

    private void openGallery() {
        if (activity != null) {
            // Without a fragment, a permission request is made only on API 23 (M) and above, where
            // runtime permissions exist; below that, the picker opens directly. After a grant,
            // onRequestPermissionsResult calls openGallery again, which checks the permission
            // before opening.
            if (RequestPermissions.Storage.shouldRequestStorage(activity)) {
                // Storage permission needed
                if (fragment != null) {
                    RequestPermissions.Storage.requestStorage(fragment);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        RequestPermissions.Storage.requestStorage(activity);
                    } else {
                        openGalleryAux();
                    }
                }
            } else {
                openGalleryAux();
            }
        }
    }

    private void openGalleryAux() {
        final Intent intent;
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 3);
        } else {
            activity.startActivityForResult(intent, 3);
        }
    }

    private void openCamera() {
        if (activity != null) {
            // The camera path needs both camera and storage access. A single requestCamera call is
            // made when either permission is missing.
            if (RequestPermissions.Camera.shouldRequestCamera(activity) || RequestPermissions.Storage.shouldRequestStorage(activity)) {
                // Camera or storage permission needed
                if (fragment != null) {
                    RequestPermissions.Camera.requestCamera(fragment, "race");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RequestPermissions.Camera.requestCamera(activity, "race");
                } else {
                    openGalleryAux();
                }
            } else {
                // The analytics service is handed to the app component before the camera screen
                // starts.
                ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(analyticsService);
                openCameraAux();
            }
        }
    }

    private void openCameraAux() {
        if(fragment != null) {
            // Carries race, hashtag, owner and comment from the last cameraButtonClicked. The
            // camera screen's result returns under REQUEST_UPLOAD.
            ActivityTakePhotoCamera_.intent(fragment).race(raceId)
                    .hashtag(hashTag).owner(owner).comment(comment)
                    .startForResult(REQUEST_UPLOAD);
        } else {
            ActivityTakePhotoCamera_.intent(activity).race(raceId)
                    .hashtag(hashTag).owner(owner).comment(comment)
                    .startForResult(REQUEST_UPLOAD);
        }
    }

    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // not granted. For example, {GRANTED, DENIED} returns false at the second entry, while
        // {GRANTED, GRANTED} returns true.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant re-enters openGallery or openCamera, which check the permissions again. A denial
        // or an unknown code ends the flow with no message.
        switch (requestCode) {
            case 6:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openGallery();
                }
                break;
            case 4:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openCamera();
                }
                break;
            default:
                // Do nothing
                break;
        }
    }

    protected void getPhotoFromGallery(Intent data) {
        // Returns without a message when there is no activity or the picker gave no URI.
        if (activity == null || data == null || data.getData() == null)
            return;

        ImageUtil imageUtil = new ImageUtil();
        String pictureFilePath = imageUtil.getPicturePath(data.getData(), activity);
        if (pictureFilePath != null) {
            File photo = new File(pictureFilePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the bounds, loading no pixels, to confirm the file is a readable image.
            // If outWidth is not positive, nothing is launched and no message is shown.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pictureFilePath, options);
            if (options.outWidth > 0)
                goToUploadPhotoActivity(imageUtil.getRealPathFromURI(activity, data.getData()), photo, null);
        } else {
            // A path that could not be resolved from the URI shows a generic error toast.
            if (activity != null)
                Toast.makeText(activity,
                        R.string.error_occurred,
                        Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the upload screen with the given path and the saved race, owner and comment.
     * pictureLastModified is passed as the screen's type, and the result returns under
     * REQUEST_UPLOAD.
     */
    protected void goToUploadPhotoActivity(String pictureFilePath, File photo, String pictureLastModified) {
        if(fragment != null) {
            ActivityUploadPhoto_.intent(fragment).type(pictureLastModified).race(raceId).imagePath(pictureFilePath)
                    .hashtag("").owner(owner).comment(comment).startForResult(REQUEST_UPLOAD);
        } else {
            ActivityUploadPhoto_.intent(activity).type(pictureLastModified).race(raceId).imagePath(pictureFilePath)
                    .hashtag("").owner(owner).comment(comment).startForResult(REQUEST_UPLOAD);
        }
    }

    /**
     * Empty here, so upload results are ignored unless a subclass overrides it. It receives only
     * the result code, not the returned intent.
     */
    protected void onUploadResult(int resultCode) {
    }

}
