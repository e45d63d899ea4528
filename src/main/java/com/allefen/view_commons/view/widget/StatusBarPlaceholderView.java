/*
 * Supplies a view that measures its height to the system status bar height, so it can reserve that
 * strip at the top of a layout. On devices whose manufacturer string matches either of two vendor
 * names, it also paints itself translucent black. setStatusBar separately recolors the given
 * activity's window status bar and picks light or dark icons; it does not touch this view.
 */
package com.allefen.view_commons.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarPlaceholderView extends View {
    public StatusBarPlaceholderView(Context context) {
        super(context);
        init();
    }

    public StatusBarPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusBarPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // The manufacturer string is lowercased before matching, so a differently cased name still
        // matches.
        if(Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.MANUFACTURER.toLowerCase().contains("huawei")){
            setBackgroundColor(0x7f000000);
        }
    }

    public void setStatusBar(Activity activity,int color, boolean dark){
        // Below Lollipop the whole method does nothing, so color and icon style stay unchanged
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //noinspection deprecation
            window.setStatusBarColor(color);

            // The translucent flag is cleared and system bar backgrounds enabled so that the color
            // set above is actually drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light status bar flag is only available from api M
                int systemUIVis = window.getDecorView().getSystemUiVisibility();
                // Only the light-status-bar bit changes, keeping other flags: dark=true clears it
                // for light icons, while dark=false sets it for dark icons.
                systemUIVis =  dark? (systemUIVis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) :
                        (systemUIVis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


                window.getDecorView().setSystemUiVisibility(systemUIVis);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statusbarHeight = getStatusBarHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // Width falls back to 100 px when unconstrained; for example, AT_MOST 1080 gives 100, and
        // AT_MOST 80 gives 80.
        if(widthMode == MeasureSpec.EXACTLY){
            width = widthSize;
        }else if(widthMode == MeasureSpec.AT_MOST){
            width = Math.min(100,widthSize);
        }else{
            width = 100;
        }

        // With a 63 px status bar, AT_MOST 40 gives 40, UNSPECIFIED gives 63, and EXACTLY always
        // uses the given size.
        if(heightMode == MeasureSpec.EXACTLY){
            height = heightSize;
        }else if(heightMode == MeasureSpec.AT_MOST){
            height = Math.min(statusbarHeight,heightSize);
        }else{
            height = statusbarHeight;
        }

        setMeasuredDimension(width,height);
    }

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is not found, and the height then stays 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
