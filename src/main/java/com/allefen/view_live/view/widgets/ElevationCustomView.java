/*
 * Draws an elevation profile as a filled shape, with athlete markers on top of it at given
 * positions along the profile. setRaceAndEvent takes one event's elevation samples. generatePath
 * turns them into a path whose x is the sample index and whose y is the height above the lowest
 * sample. calculateMatrix maps those units to pixels, both when data arrives and when the view is
 * resized. setAthleteInfo must run before updateAthletePosition, because it fills the parallel id,
 * marker and position lists that the update looks up by athlete id.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.MarkerViewAthlete;

import java.util.LinkedList;
import java.util.List;

public class ElevationCustomView extends View {
    /**
     * With this factor the tallest point of the profile sits 15% of the view height above the
     * bottom edge, so the shape fills only the bottom strip of the view.
     */
    private static final float pathViewportHeightFactor = .15f;

    private Paint paint;
    private Matrix matrix;
    private Path path;
    /**
     * athleteIdList, markers and highlighted are parallel lists: position x in each belongs to the
     * same athlete, as filled by setAthleteInfo.
     */
    private List<String> athleteIdList = new LinkedList<>();
    private List<MarkerViewAthlete> markers = new LinkedList<>();
    /**
     * Each athlete's position along the profile in sample-index units, which may be fractional; it
     * stays 0 until updateAthletePosition sets it.
     */
    private float[] highlighted;
    /**
     * The last sample index (samples minus one), which is the x extent that calculateMatrix
     * spreads across the view width.
     */
    private float count = 0;
    /**
     * Largest height above minValue, the lowest sample; calculateMatrix uses it for the vertical
     * scale.
     */
    private float maxHeight = 0;
    private float minValue = 0;
    private List<Double> elevations = new LinkedList<>();

    public ElevationCustomView(Context context) {
        super(context);
        init();
    }
    public ElevationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ElevationCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        // The default fill is the app's primary colour with its alpha forced to full.
        paint.setColor(getResources().getColor(R.color.colorPrimary) | 0xFF000000);
        paint.setAntiAlias(true);
        paint.setDither(true);
        matrix = new Matrix();
        matrix.reset();
    }

    public void setGraphColor(String color){
        // An empty value leaves the current colour in place, and a string that Color.parseColor
        // rejects is swallowed so the current colour also stays.
        if (!StringUtils.isEmpty(color)){
            try{
                // Force the parsed colour to be fully opaque
                int opaqueColor = Color.parseColor(color) & 0xFFFFFF | 0xFF000000;
                paint.setColor(opaqueColor);
            }catch (Exception ignored){
            }
        }
    }

    private int findAthleteIndex(String athleteId){
        for (int x = 0; x < athleteIdList.size(); x++){
            if (StringUtils.isEqual(athleteId, athleteIdList.get(x)))
                return x;
        }
        return -1;
    }

    private List<MarkerViewAthlete> getMarkers() {
        return markers;
    }

    public void updateAthletePosition(String athleteId, float splitIndex, boolean visible){
        // Unknown ids are ignored. onDraw places the marker at the stored split index and draws it
        // only while the marker is VISIBLE.
        int index = findAthleteIndex(athleteId);
        if (index != -1){
            if (getHighlighted() != null && getHighlighted().length >= index){
                getHighlighted()[index] = splitIndex;
                getMarkers().get(index).setVisibility(visible ? VISIBLE : GONE);
                invalidate();
            }
        }
    }

    public void setAthleteInfo(List<DataAthlete> athleteList, AthleteService athleteService, int markerLayoutId){
        // Builds fresh marker and position arrays and replaces the old ones wholesale. Every
        // marker starts hidden at position 0, so nothing shows until updateAthletePosition makes
        // it visible.
        List<MarkerViewAthlete> _markers = new LinkedList<>();
        athleteIdList.clear();
        float[] _highlights = new float[athleteList.size()];
        for (int x = 0; x < athleteList.size(); x++){
            DataAthlete athlete = athleteList.get(x);
            if (getContext() != null) {
                athleteIdList.add(athlete.getId());
                MarkerViewAthlete markerViewAthlete = new MarkerViewAthlete(getContext(), markerLayoutId, athlete, athleteService);
                markerViewAthlete.setVisibility(GONE);
                _markers.add(markerViewAthlete);
            }
            _highlights[x] = 0f;
        }
        highlightValues(_highlights);
        setMarkersArray(_markers);
    }

    private void highlightValues(float[] values){
        this.highlighted = values;
    }
    private float[] getHighlighted(){
        return this.highlighted;
    }
    private void setMarkersArray(List<MarkerViewAthlete> markers){
        this.markers = markers;
    }


    public void setRaceAndEvent(Race race, int idx_event) {
        setGraph(race, idx_event);
        invalidate();
    }


    @SuppressWarnings("unchecked")
    private void setGraph(Race datarace, int idx_event) {
        try {
            // A bad event index or a failed cast throws before generatePath runs, so the previous
            // path stays; any exception is only printed.
            Event event = (Event) datarace.getDataRace().getEvents().get(idx_event);
            generatePath(event.getMap().getElevations());
            // Uses the laid-out size; before layout has run, onSizeChanged computes the matrix.
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                calculateMatrix(w,h);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void calculateMatrix(int w, int h){
        matrix.reset();
        // A single sample (count 0) or an empty list falls back to a horizontal scale of 1, and a
        // flat profile with maxHeight 0 does the same vertically.
        float sx = count > 0? ((float) w / count) : 1f;
        float sy = maxHeight != 0f? ( ((float)h * pathViewportHeightFactor) / maxHeight) : 1f;
        matrix.setScale(sx, -sy, 0, (float) 0);
        // Example: w 1000 with 101 samples (count 100) gives sx 10, and h 400 with maxHeight 200
        // gives sy 0.3. A point (50, 200) is shifted to y 200 - 400/0.3 ≈ -1133.3 and then scaled
        // by -0.3 to 340, so it lands at (500, 340). Heights therefore grow upward from the bottom
        // edge.
        matrix.preTranslate(0, -(h / sy));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This also runs on first layout, which is how data set before the view had a size gets
        // its matrix.
        calculateMatrix(w,h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void generatePath(List<Double> intData) {
        maxHeight = 0f;
        // Heights are stored relative to the lowest sample so the base of the shape is y 0. An
        // empty list leaves minValue at Float.MAX_VALUE and count at -1.
        minValue = Float.MAX_VALUE;

        for (int i = 0; i < intData.size(); i++) {
            float tmpMax = intData.get(i).floatValue();
            if (tmpMax < minValue){ minValue = tmpMax; }
        }

        Path _path = new Path();
        // The outline starts and ends on the baseline at y 0, so closing it fills the area under
        // the profile.
        _path.moveTo(0, 0);
        for (int i = 0; i < intData.size(); i++) {
            float y = intData.get(i).floatValue() - minValue;
            _path.lineTo(i, y);
            if(y > maxHeight){
                maxHeight = y;
            }
        }
        _path.lineTo(intData.size()-1, 0);
        _path.close();

        path = _path;
        // elevations keeps the raw values, and getElevation subtracts minValue itself to match the
        // path.
        elevations = intData;
        count = intData.size() - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(matrix != null && path != null) {
            canvas.save();
            // setMatrix replaces the canvas matrix, so save/restore keeps it from leaking into the
            // marker drawing below, which maps its own points.
            canvas.setMatrix(matrix);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        if (markers != null){
            for (int x = 0; x < markers.size(); x++){
                MarkerViewAthlete marker = markers.get(x);
                if (marker.getVisibility() == VISIBLE){
                    // Skips markers at positions past the end of the highlighted array.
                    if (x < getHighlighted().length) {
                        float split = getHighlighted()[x];
                        Double elevation = getElevation(split);
                        drawMarker(canvas, marker, split, elevation);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    private double getElevation(float xPos){
        double elevation = 0d;
        try{
            // The fractional position is truncated, so 12.7 reads sample 12. An index out of range
            // or a null entry falls to the catch, which uses the last sample instead; with no
            // samples the height stays 0.
            elevation = elevations.get((int)xPos) - minValue;
        }catch (Exception ignored){
            if(elevations != null) {
                if (elevations.size() > 0) {
                    Double lastElevation = elevations.get(elevations.size() - 1);
                    if(lastElevation != null){
                        elevation = lastElevation.floatValue() - minValue;
                    }
                }
            }
        }
        return elevation;
    }

    private void drawMarker(Canvas canvas, MarkerViewAthlete marker, float xPos, Double yPos){
        float[] pts = new float[]{xPos, yPos.floatValue()};
        float[] dest = new float[2];
        // The point goes through the same matrix as the path, so the marker lands on the drawn
        // curve in pixels.
        matrix.mapPoints(dest, pts);
        int saveId = canvas.save();
        // Shifts the canvas so the marker's bottom centre sits on the point and its body is drawn
        // above the curve.
        canvas.translate(dest[0] - marker.getWidth() / 2, dest[1] - marker.getHeight());
        marker.draw(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    protected void finalize() throws Throwable {
        try{
            if (markers != null){
                for (MarkerViewAthlete marker : markers){
                    // Clears each marker's child views and drops the list; onDraw's null check
                    // then skips marker drawing.
                    marker.removeAllViewsInLayout();
                }
                markers.clear();
                markers = null;
            }
        }catch (Exception ignored){

        }
        super.finalize();
    }
}
