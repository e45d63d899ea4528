/*
 * Turns a RaceInfoItem into the matching widget by its type string, wires the expand listener and
 * fragment manager where the widget takes them, and fills it with setData. Type matching is
 * case-sensitive; services and rules share one widget class, as do gallery and sponsors, and an
 * unknown type gives null. Most builders also return null when setData throws, so callers must
 * expect null even for known types.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.model.RaceInfoItem;

public class RaceInfoFactory {

    /**
     * pconsumer is a raw listener type, so it is accepted for any widget's data type without a
     * compile-time check.
     */
    public static RaceInfoView getWidget(Context pinstance, RaceInfoItem pitem,
                 RaceInfoExpandable.OnRaceInfoExpandableListener pconsumer, FragmentManager pfragmentManager) {

        if ("waves".equals(pitem.getType())) {
            return inflateTypeWaves(pinstance, pitem, pconsumer);
        } else if ("map".equals(pitem.getType())) {
            return inflateTypeMap(pinstance, pitem, pconsumer, pfragmentManager);
        } else if ("services".equals(pitem.getType()) || "rules".equals(pitem.getType())) {
            return inflateTypeSection(pinstance, pitem, pconsumer);
        } else if ("gallery".equals(pitem.getType()) || "sponsors".equals(pitem.getType())) {
            return inflateTypeGallery(pinstance, pitem, pconsumer);
        } else if ("dorsals".equals(pitem.getType())) {
            return inflateTypeDorsals(pinstance, pitem, pconsumer);
        } else if ("weather".equals(pitem.getType())) {
            return inflateTypeWeather(pinstance, pitem);
        } else if ("documents".equals(pitem.getType())) {
            return inflateTypeDocuments(pinstance, pitem);
        } else if ("contact".equals(pitem.getType())) {
            return inflateTypeContact(pinstance, pitem);
        }

        // Any other type, including a null one, ends here.
        return null;
    }

    /**
     * Unlike the other builders, documents and contact widgets are returned even when setData
     * throws, possibly only partly filled.
     */
    private static RaceInfoView inflateTypeDocuments(Context pinstance, RaceInfoItem pitem) {
        RaceInfoDocuments raceInfoDocuments = new RaceInfoDocuments(pinstance);
        try {
            raceInfoDocuments.setData(pitem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raceInfoDocuments;
    }

    private static RaceInfoView inflateTypeContact(Context pinstance, RaceInfoItem pitem) {
        RaceInfoContact raceInfoContact = new RaceInfoContact(pinstance);
        try {
            raceInfoContact.setData(pitem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raceInfoContact;
    }

    private static RaceInfoView inflateTypeWaves(Context pinstance, RaceInfoItem pitem,
                                                 RaceInfoExpandable.OnRaceInfoExpandableListener pconsumer) {
        RaceInfoWaves widget = new RaceInfoWaves(pinstance);
        try {
            widget.setOnRaceInfoExpandableListener(pconsumer);
            widget.setData(pitem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return widget;
    }

    /**
     * The fragment manager and listener are set before setData, and a failure turns the result
     * into null.
     */
    private static RaceInfoView inflateTypeMap(Context pinstance, RaceInfoItem pitem,
                                               RaceInfoExpandable.OnRaceInfoExpandableListener pconsumer, FragmentManager pfragmentManager) {
        RaceInfoMap widget = new RaceInfoMap(pinstance);
        try {
            widget.setFragmentManager(pfragmentManager);
            widget.setOnRaceInfoExpandableListener(pconsumer);
            widget.setData(pitem);
        } catch (Exception e) {
            e.printStackTrace();
            widget = null;
        }
        return widget;
    }

    private static RaceInfoView inflateTypeSection(Context pinstance, RaceInfoItem pitem,
                                                   RaceInfoExpandable.OnRaceInfoExpandableListener pconsumer) {
        RaceInfoSection widget = new RaceInfoSection(pinstance);
        widget.setOnRaceInfoExpandableListener(pconsumer);
        try {
            widget.setData(pitem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return widget;
    }

    private static RaceInfoView inflateTypeGallery(Context pinstance, RaceInfoItem pitem,
                                                   RaceInfoExpandable.OnRaceInfoExpandableListener pconsumer) {
        RaceInfoGallery widget = new RaceInfoGallery(pinstance);
        try {
            // Here the listener is attached only after setData succeeds; on failure the widget is
            // dropped anyway.
            widget.setData(pitem);
            widget.setOnRaceInfoExpandableListener(pconsumer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return widget;
    }

    private static RaceInfoView inflateTypeDorsals(Context pinstance, RaceInfoItem pitem,
                                                   RaceInfoExpandable.OnRaceInfoExpandableListener pconsumer) {
        RaceInfoDorsals widget = new RaceInfoDorsals(pinstance);
        widget.setOnRaceInfoExpandableListener(pconsumer);
        try {
            widget.setData(pitem);
        } catch (Exception e) {
            // Dorsals failures are logged with only the exception message rather than a stack
            // trace, e.g. when moreInfo is missing.
            Log.e(RaceInfoFactory.class.toString(), "Error: " + e.getMessage());
            return null;
        }
        return widget;
    }

    /**
     * Weather gets no listener; a setData failure returns null.
     */
    private static RaceInfoView inflateTypeWeather(Context pinstance, RaceInfoItem pitem) {
        RaceInfoWeather widget = new RaceInfoWeather(pinstance);
        try {
            widget.setData(pitem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return widget;
    }
}
