/*
 * Renders a diploma as a Bitmap. It checks a DiplomaInfo, or the one held by an Athlete, then
 * builds a base image, either a blank bitmap of a known size or the source image loaded with
 * Glide, and draws each text field of the content onto it. Results come back only through the
 * DefaultCallback, and onFailure carries a numeric code in place of an exception. Size and scale
 * travel through the diploma model's width, height and ratio, which the code rewrites in place,
 * and field text is also rewritten before drawing.
 */
package com.allefen.view_commons.composer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaContent;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaField;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;

/**
 * Has no fields; each call works only on its arguments and the model objects they reference.
 */
public class DiplomaComposer {

    /**
     * Passing -1 for width and height marks the size as unspecified, leaving it to the diploma's
     * stored dimensions or to the loaded image.
     */
    public void compose(Context context, DiplomaInfo diplomaInfo, DefaultCallback<Bitmap> callback) {
        compose(context, diplomaInfo, -1, -1, callback);
    }

    public void compose(Context context, DiplomaInfo diplomaInfo, int width, int height, DefaultCallback<Bitmap> callback) {
        // Code 0 means required input is absent: the content needs both a diploma description and
        // a field list. Code 1 below covers any type other than "canvas", including null.
        if (diplomaInfo == null || diplomaInfo.getContent() == null || diplomaInfo.getContent().getDiploma() == null || diplomaInfo.getContent().getData() == null) {
            callback.onFailure(null, 0);
            return;
        }

        if ("canvas".equals(diplomaInfo.getType())) {
            composeCanvas(context, diplomaInfo.getContent(), width, height, callback);
        } else {
            callback.onFailure(null, 1);
        }
    }

    public void compose(Context context, Athlete athlete, DefaultCallback<Bitmap> callback) {
        compose(context, athlete, -1, -1, callback);
    }

    public void compose(Context context, Athlete athlete, int width, int height, DefaultCallback<Bitmap> callback) {
        if (athlete == null) {
            callback.onFailure(null, 0);
            return;
        }
        // A null diploma on the athlete also ends in code 0 through the checks of the overload
        // called here.
        compose(context, athlete.getDiploma(), width, height, callback);
    }

    private void composeCanvas(Context context, DiplomaContent diplomaContent, int width, int height, DefaultCallback<Bitmap> callback) {
        // Shared by both Glide branches. A failed load reports code 2, and a loaded bitmap goes on
        // to the drawing step. Returning false lets Glide also deliver the result to its own
        // target.
        RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                callback.onFailure(null, 2);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                composeCanvas(resource, diplomaContent, callback);
                return false;
            }
        };


        if (StringUtils.isEmpty(diplomaContent.getDiploma().getSrc())) {//The creation is based on the desired width and height of the end result
            // If either dimension is missing, the diploma's stored width and height replace both,
            // rounded, so a stored 841.7 by 595.3 gives 842 by 595. Without stored values the -1
            // stays and code 3 follows.
            if ((width == -1 || height == -1) && diplomaContent.getDiploma().getWidth() != null && diplomaContent.getDiploma().getHeight() != null) {
                width = (int) Math.round(diplomaContent.getDiploma().getWidth());
                height = (int) Math.round(diplomaContent.getDiploma().getHeight());
            }

            if (width != -1 && height != -1) {
                try {
                    // RGB_565 stores no alpha channel. Any Throwable from allocation, such as
                    // running out of memory or a size that is not positive, is reported as code 4.
                    Bitmap regularBitmapDiploma = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    composeCanvas(regularBitmapDiploma, diplomaContent, callback);
                } catch (Throwable t) {
                    callback.onFailure(null, 4);
                }
            } else {
                callback.onFailure(null, 3);
            }
        } else {//The creation is based on the image that comes through diplomaContent.getDiploma().getSrc()
            if (width != -1 && height != -1) {//Download it with the desired size (downscale)
                if (diplomaContent.getDiploma().getRatio() == null) {//If no ratio has been specified, assume a ratio of 1
                    diplomaContent.getDiploma().setRatio(1.0);//It will help later
                }

                if (diplomaContent.getDiploma().getWidth() == null) {//If no normal width was provided, than we may use the current width as the normal one, which correspond to a ratio of 1
                    diplomaContent.getDiploma().setWidth((double) width);//It will help later
                }

                // Scales the stored ratio by the requested width over the stored width, then makes
                // the requested width the stored one. With ratio 1.0, stored width 1000 and a
                // request of 500, the ratio becomes 0.5 and the width 500. A missing stored width
                // gives a factor of 1.
                diplomaContent.getDiploma().setRatio((diplomaContent.getDiploma().getRatio() * (width / diplomaContent.getDiploma().getWidth())));
                diplomaContent.getDiploma().setWidth((double) width);

                // The returned future is not kept, so the outcome arrives only through the
                // listener. The requested size is passed to Glide as the target size.
                Glide.with(context)
                        .asBitmap()
                        .load(diplomaContent.getDiploma().getSrc())
                        .listener(glideListener)
                        .submit(width, height);
            } else {
                // Without a size Glide loads at original size, so the 2048 cap in the drawing step
                // decides the final dimensions.
                Glide.with(context)
                        .asBitmap()
                        .load(diplomaContent.getDiploma().getSrc())
                        .listener(glideListener)
                        .submit();
            }
        }
    }

    /**
     * Font size and coordinates are in diploma units and are multiplied by ratio. A null field, or
     * one whose text StringUtils reports as empty, draws nothing.
     */
    private void drawFieldDB(Canvas canvas, double ratio, DiplomaField field) {
        if (field == null || StringUtils.isEmpty(field.getText())) {
            return;
        }
        double x = field.getX();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize((float) (field.getFontSize() * ratio));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(field.getColour()));

        // Families outside the listed sans and serif names fall back to the default typeface. A
        // weight of "italic" selects the italic style, and any other weight except "bold" uses the
        // plain face.
        Typeface tf = Typeface.DEFAULT;
        if ("Arial".equalsIgnoreCase(field.getFontFamily()) || "Helvetica".equalsIgnoreCase(field.getFontFamily()) || "Calibri".equalsIgnoreCase(field.getFontFamily())) {
            tf = Typeface.DEFAULT;
        } else if ("Times New Roman".equalsIgnoreCase(field.getFontFamily()) || "Times".equalsIgnoreCase(field.getFontFamily())) {
            tf = Typeface.SERIF;
        }

        if ("bold".equals(field.getFontWeight())) {
            paint.setTypeface(Typeface.create(tf, Typeface.BOLD));
        } else if ("italic".equals(field.getFontWeight())) {
            paint.setTypeface(Typeface.create(tf, Typeface.ITALIC));
        } else {
            paint.setTypeface(tf);
        }

        // With x 100 and maxWidth 200, centred text is anchored at 200 and right-aligned text at
        // 300. Left or missing alignment keeps 100.
        if ("center".equals(field.getAlign())) {
            paint.setTextAlign(Paint.Align.CENTER);
            x += (field.getMaxWidth() / 2.0);
        } else if ("right".equals(field.getAlign())) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x += field.getMaxWidth();
        }

        // Lowercases everything, then raises only the first character, so "JOHN DOE" becomes "John
        // doe". The rewritten text is stored back in the field.
        if ("capitalize".equals(field.getCapitalize())) {
            String name = field.getText().toLowerCase();
            field.setText(name.length() > 0 ? name.substring(0, 1).toUpperCase() + name.substring(1) : name);
        } else if ("lowercase".equals(field.getCapitalize())) {
            field.setText(field.getText().toLowerCase());
        } else if ("uppercase".equals(field.getCapitalize())) {
            field.setText(field.getText().toUpperCase());
        }

        // Scaling after the alignment shift scales that offset too. drawText uses y as the text
        // baseline.
        x = x * ratio;
        double y = field.getY() * ratio;

        canvas.drawText(field.getText(), (float) x, (float) y, paint);
    }

    /**
     * Caps the bitmap at 2048 pixels on its longer side, keeping the aspect ratio, and updates the
     * stored ratio, width and height to match. It then draws only the fields typed "db" or "text".
     */
    private void composeCanvas(Bitmap bitmap, DiplomaContent diplomaContent, DefaultCallback<Bitmap> callback) {
        int MAX_SIZE = 2048;
        Bitmap croppedBitmap;
        if (bitmap.getWidth() > MAX_SIZE || bitmap.getHeight() > MAX_SIZE) {
            float ratio;
            int croppedWidth=MAX_SIZE;
            int croppedHeight=MAX_SIZE;
            // For a 4096 by 3072 image the width is longer, the factor is 0.75, and the result is
            // 2048 by 1536.
            if(bitmap.getWidth()>bitmap.getHeight()){
                ratio = (float) bitmap.getHeight() / bitmap.getWidth();
                croppedHeight=(int)Math.floor(ratio * croppedWidth);
            }else{
                ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                croppedWidth=(int)Math.floor(ratio * croppedHeight);
            }
            double baseRatio = diplomaContent.getDiploma().getRatio() == null ? 1 : diplomaContent.getDiploma().getRatio();
            double baseWidth = diplomaContent.getDiploma().getWidth() == null ? bitmap.getWidth() : diplomaContent.getDiploma().getWidth();
            // With ratio 1 and stored width 4096, the shrink factor is 0.5 and the ratio becomes
            // 2. Fonts and positions are then multiplied by 0.5, matching the halved image.
            double normalRatio=baseRatio / ((float) croppedWidth/baseWidth);
            diplomaContent.getDiploma().setRatio(normalRatio);
            diplomaContent.getDiploma().setWidth((double) croppedWidth);
            diplomaContent.getDiploma().setHeight((double) croppedHeight);
            croppedBitmap = Bitmap.createScaledBitmap(bitmap, croppedWidth, croppedHeight, true);
        }else{
            croppedBitmap = Bitmap.createBitmap(bitmap);
        }

        Canvas canvas = new Canvas(croppedBitmap);
        // A missing or zero ratio counts as 1, which keeps the division below from yielding
        // infinity.
        double originalRatio = diplomaContent.getDiploma().getRatio() == null || diplomaContent.getDiploma().getRatio() == 0 ? 1 : diplomaContent.getDiploma().getRatio();
        double resultRatio = 1 / originalRatio;

        if (diplomaContent.getData() != null) {
            for (DiplomaField field : diplomaContent.getData()) {
                if ("db".equals(field.getType()) || "text".equals(field.getType())) {
                    drawFieldDB(canvas, resultRatio, field);
                }
            }
        }

        // Success is reported only after every matching field has been drawn onto croppedBitmap.
        callback.onSuccess(croppedBitmap);
    }



}
