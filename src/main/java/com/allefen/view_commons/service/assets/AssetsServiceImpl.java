/*
 * Loads app imagery and branding for a race: the splash bitmap, a banner brand and a watermark,
 * each handed back through a callback. AppService supplies the raw data, asynchronously for assets
 * and configuration and synchronously for brand and watermark selection. Splash images are
 * downloaded with Glide and kept in a weakly keyed in-memory map, so a repeat request for the same
 * splash URL can skip the network. The public banner and watermark methods fetch the app
 * configuration first, then delegate to private overloads that pick the value out of it.
 */
package com.allefen.view_commons.service.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.app.AppService;

import java.util.WeakHashMap;

public class AssetsServiceImpl implements AssetsService {
    private final Context context;
    private final AppService appService;
    /**
     * Keyed by splash URL; because keys are weak, an entry can vanish once no strong reference to
     * that key string remains, so a cache hit is never guaranteed.
     */
    private WeakHashMap<String, Bitmap> imageCache = new WeakHashMap<>();

    public AssetsServiceImpl(Context context, AppService appService) {
        this.context = context;
        this.appService = appService;
    }

    @Override
    public void loadSplash(String codes[], String lang, final DefaultCallback<Bitmap> callback) {
        appService.getRaceAppAssets(codes, lang, new DefaultCallback<AppAssets>() {
            @Override
            public void onSuccess(final AppAssets appAssets) {
                // A missing assets object or an empty splash URL is reported as a failure with no
                // message and code 0, so callers cannot tell it apart from a download failure.
                if (appAssets == null || StringUtils.isEmpty(appAssets.getSplash())) {
                    callback.onFailure(null, 0);
                    return;
                }
                if (imageCache.containsKey(appAssets.getSplash())) {
                    Log.d(AssetsServiceImpl.class.toString(), "FROM CACHE");
                    callback.onSuccess(imageCache.get(appAssets.getSplash()));
                } else {
                    Log.d(AssetsServiceImpl.class.toString(), "NOT CACHED");
                    // submit() runs the load in the background without a view target; the result
                    // reaches the caller only through the listener below.
                    Glide
                            .with(context)
                            .asBitmap()
                            .load(appAssets.getSplash())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    callback.onFailure(null, 0);
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling after the callback has been notified.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // The bitmap is cached before the caller is notified, so a
                                    // callback that immediately requests the splash again can find
                                    // it in the map.
                                    imageCache.put(appAssets.getSplash(), resource);
                                    callback.onSuccess(resource);
                                    return false;
                                }
                            }).submit();
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                // Asset-lookup failures are passed through with their original message and code,
                // unlike the other failure paths here.
                callback.onFailure(message, errorCode);
            }
        });
    }

    @Override
    public void getBanner(String raceSlug, String lang, String location, final DefaultCallback<CVBrand> brandDefaultCallback) {
        appService.getAppConfig(raceSlug, lang, new UnifiedDefaultCallback<CVAppConfig>() {
            @Override
            public void onResult(boolean success, CVAppConfig cvAppConfig, String message, int errorCode) {
                if(success){
                    getBanner(cvAppConfig, location, brandDefaultCallback);
                } else {
                    // The configuration's message and errorCode are discarded, and failure is
                    // reported as null and 0.
                    brandDefaultCallback.onFailure(null, 0);
                }
            }
        });
    }

    private void getBanner(CVAppConfig cvAppConfig, String location, final DefaultCallback<CVBrand> brandDefaultCallback) {
        if (cvAppConfig == null) {
            brandDefaultCallback.onFailure(null, 0);
        } else {
            // Disabled brands are excluded only for the "live_tab" location; any other location,
            // including null, includes them.
            boolean includeDisabled = !"live_tab".equals(location);
            brandDefaultCallback.onSuccess(appService.getBrand(cvAppConfig.getBrands(), location, includeDisabled));
        }
    }

    @Override
    public void getWatermark(String raceSlug, String lang, final DefaultCallback<String> watermarkDefaultCallback) {
        appService.getAppConfig(raceSlug, lang, new UnifiedDefaultCallback<CVAppConfig>() {
            @Override
            public void onResult(boolean success, CVAppConfig cvAppConfig, String message, int errorCode) {
                if(success){
                    getWatermark(cvAppConfig, watermarkDefaultCallback);
                } else {
                    watermarkDefaultCallback.onFailure(null, 0);
                }
            }
        });
    }

    private void getWatermark(CVAppConfig cvAppConfig, final DefaultCallback<String> watermarkDefaultCallback) {
        if (cvAppConfig == null) {
            watermarkDefaultCallback.onFailure(null, 0);
        } else {
            // A null configuration fails; otherwise the watermark image value is resolved by
            // AppService and returned synchronously inside this callback.
            watermarkDefaultCallback.onSuccess(appService.getWatermark(cvAppConfig.getWatermarkImage()));
        }
    }
}
