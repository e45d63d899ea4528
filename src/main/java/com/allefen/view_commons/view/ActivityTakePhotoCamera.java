/*
 * Lets the user take a photo with the camera and then passes it to the upload screen. init sets up
 * the camera listener, loads the race watermark and shows the hashtag, rainbow-coloured for one
 * special tag. A capture turns the picture into a bitmap, writes it to an internal file and starts
 * ActivityUploadPhoto_ for a result with that file's path. photoTaking blocks further captures
 * until the upload screen returns. If the upload screen returns OK, this screen also finishes with
 * OK. The camera follows the activity lifecycle: it starts in onResume, stops in onPause and is
 * released in onDestroy.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.SizeSelectors;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.R;
import com.allefen.view_commons.R2;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.io.File;

@EActivity
public class ActivityTakePhotoCamera extends AppCompatActivity implements InjectableAnalyticsService, InjectableAssetsService
{
    /**
     * Links startForResult in goToUploadPhotoActivity to the onActivityResultUpload handler.
     */
    protected static final int REQUESTCODE_UPLOAD = 1380;
    @ViewById(R2.id.camera) protected
    CameraView camera;
    @ViewById(R2.id.buttonCamera) protected
    View buttonCamera;
    @ViewById(R2.id.buttonTurnCamera) protected RelativeLayout buttonTurnCamera;
    @ViewById(R2.id.hashtagText) protected AppCompatTextView hashtagText;
    @ViewById(R2.id.photo_background) protected RelativeLayout photo_background;
    @ViewById(R2.id.raceImage) protected ImageView raceImage;
    @ViewById(R2.id.bannerView) protected BannerView bannerView;

    private Facing currentFacing;
    private AnalyticsService analyticsService;
    private AssetsService assetsService;

    @Extra protected String type;
    @Extra protected String race;
    @Extra protected String event;
    @Extra protected String hashtag;
            protected String owner;
    @Extra protected String comment;

    private ImageUtil imageUtil = new ImageUtil();

    /**
     * Set when a capture starts and cleared only when the upload screen returns.
     */
    private boolean photoTaking = false;

    @AfterViews
    void init()
    {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Only picture sizes at most 800 pixels wide are accepted, which keeps the saved files
        // small.
        camera.setPictureSize(SizeSelectors.maxWidth(800));
        camera.addCameraListener(new CameraListener()
        {
            @Override
            public void onPictureTaken(final byte[] picture)
            {
                CameraUtils.decodeBitmap(picture, bitmap ->
                {
                    // The bitmap is written to a new internal file and the upload screen receives
                    // that file's path, not the bitmap itself.
                    File image = imageUtil.createInternalFile(ActivityTakePhotoCamera.this);

                    if (image != null && bitmap != null)
                    {
                        imageUtil.compressAndWriteBitmap(image, bitmap);
                        goToUploadPhotoActivity(hashtag, image.toString(), type);
                    }
                    else
                    {
                        // If the file or the bitmap is missing, the user sees an error and no
                        // upload screen is started.
                        Toast.makeText(ActivityTakePhotoCamera.this, R.string.error_occurred,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The front camera is the default; onResume applies the current facing each time the
        // camera starts.
        currentFacing = Facing.FRONT;

        initWaterMark();

        setHashTag(hashtag);
    }

    private void initPhotoBackground(CVBrand brand)
    {
        if (photo_background != null)
            photo_background.setBackgroundColor(Color.parseColor(brand.getBg_color()));
    }

    private void initWaterMark()
    {
        // The watermark is requested with the language code "es".
        assetsService.getWatermark(race, "es", new UnifiedDefaultCallback<String>()
        {
            @Override
            public void onResult(boolean success, String entity, String error, int code)
            {
                // If the call fails or returns an empty URL, raceImage is left unchanged; if the
                // image itself fails to load, Glide shows the footprint drawable.
                if (success && entity != null && !StringUtils.isEmpty(entity))
                {
                    Glide.with(ActivityTakePhotoCamera.this).load(entity)
                            .fitCenter()
                            .error(R.drawable.vl_photo_footprint)
                            .into(raceImage);
                }
            }
        });
    }

    private void initBanner()
    {
        if (this.bannerView != null)
        {
            this.bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener()
            {
                @Override
                public boolean onBannerClick()
                {
                    return false;
                }

                @Override
                public void onInitFinished(boolean shown, CVBrand brand)
                {
                    if (brand != null)
                    {
                        raceImage.setVisibility(View.GONE);
                        initPhotoBackground(brand);
                    }

                    if (shown)
                        analyticsService.eventBrand("upload_photo", brand.getType_data());
                }
            });
            this.bannerView.init(this, assetsService, race, "upload_photo");
        }
    }

    // Colours each character of the hashtag along a rainbow gradient
    private void pridetize(TextView text, String hashtag)
    {
        int[] colors = new int[]{ 0xFFE40303, 0xFFFF8C00, 0xFFFFED00, 0xFF008026, 0xFF004DFF, 0xFF750787};
        SpannableString ss = new SpannableString(hashtag);
        for (int i = 0; i < hashtag.length(); i++)
        {
            // Position is mapped to a colour by its share of the length: for a 10-character tag,
            // character 3 gives 3/10 × 6 = 1.8, which rounds to colour 2.
            int j = Math.max(0, Math.min(6, Math.round(((float) (i) / hashtag.length()) * 6)));

            ForegroundColorSpan fcs = new ForegroundColorSpan(colors[j]);
            ss.setSpan(fcs, i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A faint, mostly transparent background covers the whole hashtag so it stands out against
        // the photo.
        BackgroundColorSpan bcs = new BackgroundColorSpan(0x1FFFFFFF);
        ss.setSpan(bcs, 0, hashtag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(ss);
    }

    private void setHashTag(String hashtag)
    {
        // The match ignores case, so any capitalisation of the special tag is coloured; a null
        // hashtag goes to the plain setText branch.
        if (hashtag != null && "#PRIDERACE".equals(hashtag.toUpperCase()))
            pridetize(hashtagText, hashtag);
        else
            hashtagText.setText(hashtag);
    }

    @Click(R2.id.buttonTurnCamera)
    void buttonTurnCamera()
    {
        // Switches between front and back; the choice is stored so that onResume can apply it
        // again after a pause.
        if (currentFacing.equals(Facing.FRONT))
            currentFacing  = Facing.BACK;
        else
            currentFacing  = Facing.FRONT;

        camera.setFacing(currentFacing);
    }

    @Click(R2.id.buttonCamera)
    void buttonCameraClicked()
    {
        // Ignores taps while a capture or upload is in progress, so one press makes one photo and
        // logs one event.
        if (!photoTaking)
        {
            photoTaking = true;
            camera.capturePicture();
            analyticsService.eventPhotoTake();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        camera.start();
        // The facing is set after start so that the last choice survives a pause and resume.
        camera.setFacing(currentFacing);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        camera.stop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        camera.destroy();
    }

    @OnActivityResult(REQUESTCODE_UPLOAD)
    protected void onActivityResultUpload(int resultCode, Intent data)
    {
        // Captures are enabled again whatever the upload screen returned, so the user can retake
        // the photo after cancelling.
        photoTaking = false;

        if (resultCode == Activity.RESULT_OK)
        {
            // Only a successful upload closes this screen, passing RESULT_OK back to its own
            // caller.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Background
    protected void goToUploadPhotoActivity(String hashtag, String path, String type)
    {
         // The type, race, hashtag and comment extras this screen received are forwarded
         // unchanged, together with the path of the saved image.
         ActivityUploadPhoto_.intent(ActivityTakePhotoCamera.this)
                 .type(type)
                 .race(race)
                 .imagePath(path)
                 .hashtag(hashtag)
                 .owner(owner)
                 .comment(comment)
                 .startForResult(REQUESTCODE_UPLOAD);
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService)
    {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService)
    {
        this.assetsService = assetsService;
    }
}
