/*
 * Shows one brand banner inside a frame, as a bundled or remote image, an embedded web page, or a
 * small video player fragment. A caller configures the flags, the listener and the fragment
 * manager first, then calls init with a brand, or calls the async overload that fetches the brand
 * and applies it on the UI thread. init sets the visibility and background, picks a builder from
 * the brand type, and reports the result through OnBannerEventListener. The brand that was applied
 * is kept so that a later tap can open its link.
 */
package com.allefen.view_commons.view.widget.banners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_commons.base.utils.YoutubeUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.R;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.utils.ScaleSizeUtil;
import com.allefen.view_commons.view.fragment.FragmentSmallLivePlayer;
import com.allefen.view_commons.view.fragment.FragmentSmallLivePlayer_;

public class BannerView extends FrameLayout {
    private BannerView.OnBannerEventListener onBannerEventListener;
    private CVBrand currentBrand;
    /**
     * Set only by initAsYoutube, so pauseVideo and onPause do nothing for image or web banners.
     */
    private FragmentSmallLivePlayer_ fragmentSmallLivePlayer;
    /**
     * Chooses between the dark and light bundled drawables for "brand:res" images; init recomputes
     * it from the background only when isAutoDarkMode is on.
     */
    private boolean isDark = true;
    private boolean isAutoDarkMode = false;
    private FragmentManager fragmentManager;
    /**
     * When true, a null brand passed to init is replaced by the bundled default image instead of
     * hiding the view.
     */
    private boolean defaultBrandEnabled = false;
    private ImageView brandImageView = null;
    private boolean backgroundEnabled = true;

    public BannerView(Context context) {
        super(context);
        init();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void pauseVideo() {
        if (this.fragmentSmallLivePlayer != null) {
            this.fragmentSmallLivePlayer.pauseVideo();
        }

    }

    public void onPause() {
        this.pauseVideo();
    }

    public void setOnBannerEventListener(BannerView.OnBannerEventListener onBannerEventListener) {
        this.onBannerEventListener = onBannerEventListener;
    }

    private void init() {
        this.setOnClickListener((v) -> {
            // The listener can consume the click; otherwise the brand link is opened
            if (this.onBannerEventListener == null || !this.onBannerEventListener.onBannerClick()) {
                if (this.currentBrand != null && !StringUtils.isEmpty(this.currentBrand.getLink())) {
                    try {
                        // The link is trimmed before it is opened, and any exception thrown while
                        // opening it is swallowed, so a malformed link makes the tap do nothing.
                        LinkUtils.openUrl(this.getContext(), this.currentBrand.getLink().trim());
                    } catch (Exception e) {
                    }
                }
            }

        });
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    private boolean initAsImage(CVBrand brand) {
        this.brandImageView = new ImageView(this.getContext());
        this.brandImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // -1 is MATCH_PARENT in both directions; the 2dp margins set just below inset the image
        // from the banner's background.
        LayoutParams params = new LayoutParams(-1, -1);
        int paddingSize = ScaleSizeUtil.convertDpToPx(2, this.getContext());
        params.setMargins(paddingSize, paddingSize, paddingSize, paddingSize);
        this.brandImageView.setLayoutParams(params);
        // "brand:res" marks a bundled image. Any other type_data is passed to Glide as a load
        // source, and the image appears asynchronously after this view is added.
        if ("brand:res".equals(brand.getType_data())) {
            if (this.isDark) {
                this.brandImageView.setImageResource(R.drawable.vc_banner_dark);
            } else {
                this.brandImageView.setImageResource(R.drawable.vc_banner_light);
            }
        } else {
            Glide.with(this).asBitmap().load(brand.getType_data()).into(this.brandImageView);
        }

        this.addView(this.brandImageView);
        return true;
    }

    public ImageView getBrandImageView() {
        return this.brandImageView;
    }

    private boolean initAsWebView(CVBrand brand) {
        WebView webView = new WebView(this.getContext());
        webView.setLayoutParams(new LayoutParams(-1, -1));
        webView.setWebChromeClient(new MyCustomChromeClient());
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        String link = brand.getLink();
        // A link containing ".pdf" is wrapped in an online viewer URL so the WebView renders the
        // document instead of downloading it.
        if (link.contains(".pdf")) {
            link = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + link;
        }

        webView.loadUrl(link);
        this.addView(webView);
        return true;
    }

    private boolean initAsYoutube(CVBrand brand) {
        // Needs setFragmentManager to be called before init; without it the method logs and
        // returns false, and init then hides the banner.
        if (this.fragmentManager != null) {
            final FragmentSmallLivePlayer_ player = new FragmentSmallLivePlayer_();
            FrameLayout playerLayout = new FrameLayout(this.getContext());
            playerLayout.setLayoutParams(new LayoutParams(-1, -1));
            playerLayout.setId(R.id.video_layout);
            // The container gets a fixed id and is attached before the transaction so that replace
            // can find R.id.video_layout in the hierarchy when the commit is executed.
            this.addView(playerLayout);
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(R.id.video_layout, player);
            transaction.commit();
            String data = brand.getType_data();
            // type_data is the preferred video source, but the link is used when type_data is null
            // or the bundled-image marker.
            String link = data != null && !data.equals("brand:res") ? data : brand.getLink();
            link = YoutubeUtils.correctUrl(link);
            final FragmentSmallLivePlayer.LivePlayerInfo playerInfo = new FragmentSmallLivePlayer.LivePlayerInfo(0, YoutubeUtils.getId(link), link);
            // Video loading waits until the fragment reports onShow, because the player is not
            // ready when the asynchronous commit above returns.
            player.setOnLivePlayerListener(new FragmentSmallLivePlayer.OnLivePlayerListenerEmpty() {
                public void onShow() {
                    player.setHasFullscreenButton(false);
                    player.loadVideo(playerInfo);
                }
            });
            player.initOnDemand();
            this.fragmentSmallLivePlayer = player;
            return true;
        } else {
            Log.e(BannerView.class.toString(), "Fragment Manager not set");
            return false;
        }
    }

    public boolean hasDarkBackground() {
        boolean dark = false;
        if (this.getBackground() != null && this.getBackground() instanceof ColorDrawable) {
            int color = ((ColorDrawable) this.getBackground()).getColor();
            // Weighted luminance in the range 0..1
            float luminance = (Color.red(color) * 1.172549F + Color.green(color) * 2.3019607F + Color.blue(color) * 0.44705883F) / 1000.0F;
            // Channel weights work out to 299/587/114 over 255000. For example, pure red (255,0,0)
            // gives 0.299, which counts as dark, and white gives 1.0, which does not. Non-color
            // backgrounds always count as light.
            if (luminance <= 0.5D) {
                dark = true;
            }
        }

        return dark;
    }

    public void setEnabledDefaultBrand(boolean enabled) {
        this.defaultBrandEnabled = enabled;
    }

    public void init(CVBrand brand) {
        // The default brand is built before the null check below, so with defaultBrandEnabled a
        // null brand still shows the bundled banner.
        if (brand == null && this.defaultBrandEnabled) {
            brand = new CVBrand();
            brand.setType("image");
            brand.setType_data("brand:res");
            int color = ContextCompat.getColor(this.getContext(), R.color.brand_bg);
            if (color != 0) {
                // %06X prints all eight hex digits of an opaque color, so 0xFF112233 becomes
                // "#FF112233", which Color.parseColor reads as ARGB. A color of 0 keeps the view's
                // existing background.
                brand.setBg_color(String.format("#%06X", color));
            }
        }

        boolean res = false;
        if (brand == null) {
            this.setVisibility(View.GONE);
            if (this.onBannerEventListener != null) {
                this.onBannerEventListener.onInitFinished(false, null);
            }
        } else {
            this.setVisibility(View.VISIBLE);
            if (this.backgroundEnabled) {
                if (!StringUtils.isEmpty(brand.getBg_color())) {
                    try {
                        int color = Color.parseColor(brand.getBg_color());
                        this.setBackgroundColor(color);
                        // This runs before the content is built, so a recomputed isDark already
                        // decides which bundled drawable initAsImage picks.
                        if (this.isAutoDarkMode) {
                            this.isDark = ColorUtils.calculateLuminance(color) <= 0.5D;
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // With the background disabled the view is made fully transparent and isDark is
                // not recomputed.
                this.setBackgroundColor(0);
            }

            // A null, empty or "image" type goes to the image builder. An unrecognised type leaves
            // res false, so the banner is hidden and the listener receives false.
            if (brand.getType() != null && !"".equals(brand.getType()) && !"image".equals(brand.getType())) {
                if ("webview".equals(brand.getType())) {
                    res = this.initAsWebView(brand);
                } else if ("youtube".equals(brand.getType())) {
                    res = this.initAsYoutube(brand);
                }
            } else {
                res = this.initAsImage(brand);
            }

            if (!res) {
                this.setVisibility(View.GONE);
            }

            if (this.onBannerEventListener != null) {
                this.onBannerEventListener.onInitFinished(res, brand);
            }
        }

        // The brand is stored even when building failed, so a later click can still open its link.
        this.currentBrand = brand;
    }

    public void init(final Activity activity, AssetsService assetsService, String raceSlug, String bannerLocation) {
        // The request is sent with the display language resource. The callback can run off the UI
        // thread and ignores the successful flag: a null result falls through to the default-brand
        // or hidden path in init.
        assetsService.getBanner(raceSlug, this.getContext().getString(R.string.display_language), bannerLocation, new UnifiedDefaultCallback<CVBrand>() {
            public void onResult(boolean successful, CVBrand result, String message, int code) {
                // Skipping dead or finishing activities avoids touching views after teardown;
                // exceptions from init are swallowed.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        try {
                            BannerView.this.init(result);
                        } catch (Exception e) {
                        }

                    });
                }

            }
        });
    }

    public boolean isDark() {
        return this.isDark;
    }

    public void setDark(boolean dark) {
        this.isDark = dark;
    }

    public boolean isAutoDarkMode() {
        return this.isAutoDarkMode;
    }

    public void setAutoDarkMode(boolean autoDarkMode) {
        this.isAutoDarkMode = autoDarkMode;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    public interface OnBannerEventListener {
        void onInitFinished(boolean success, CVBrand brand);

        boolean onBannerClick();
    }

    private class MyCustomWebViewClient extends WebViewClient {
        public MyCustomWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and up the request is routed to the String overload, which returns the
            // platform default.
            return Build.VERSION.SDK_INT >= 21 ? this.shouldOverrideUrlLoading(view, request.getUrl().toString()) : super.shouldOverrideUrlLoading(view, request);
        }
    }

    private class MyCustomChromeClient extends WebChromeClient {
        public MyCustomChromeClient() {
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // JavaScript alerts become short toasts and are confirmed at once, so page scripts go
            // on without a native dialog.
            Toast.makeText(BannerView.this.getContext(), message, 0).show();
            result.confirm();
            return true;
        }
    }
}
