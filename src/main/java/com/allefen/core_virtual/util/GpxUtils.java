/*
 * Converts between track lists and GPX 1.1 XML text. Export builds the document by string
 * concatenation: a metadata block carrying app version, device, platform level, package,
 * generation time and track affinity, then one track segment with a point for each item. Each
 * point carries elevation, time, accuracy and battery extensions. Import parses GPX with a DOM
 * parser and reads latitude, longitude and time from each trkpt, recording the earliest and latest
 * times as the list's start and end. The private helpers supply device and app strings and escape
 * text for XML.
 */
package com.allefen.core_virtual.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GpxUtils {

    /**
     * Manufacturer and model are joined unless the model already starts with the manufacturer,
     * which avoids a doubled prefix. The startsWith check is case-sensitive.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Returns the version name followed by the version code in parentheses. From Android P on it
     * reads the long version code, and on older releases the int field. If the package lookup
     * fails it returns an empty string, which leaves the metadata name with no version.
     */
    private static String getAppVersion(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.versionName + " (" + packageInfo.getLongVersionCode() + ")";
            } else {
                return packageInfo.versionName + " (" + packageInfo.versionCode + ")";
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            return "";
        }
    }

    private static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    private static String getDeviceVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Escapes each character for XML text. ASCII is kept except for &, < and >, which become
     * entities, and control characters other than tab, CR and LF, which become the replacement
     * character reference. Non-ASCII code points are written as hexadecimal character references.
     */
    private static String encodeXML(CharSequence string) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = string.length(); i < length; i++) {
            char c = string.charAt(i);
            int codePoint = c;
            // A high surrogate followed by another character consumes both. A high surrogate at
            // the very end keeps its own value and is replaced further down.
            if (isUTF16Surrogate(c)) {
                if (i + 1 < length) {
                    final char d = string.charAt(i + 1);
                    // Combine the surrogate pair into a single code point
                    codePoint = (d & 0x03FF) | ((c - 0xD7C0) << 10);
                    i = i + 1;
                }
            }
            if (codePoint < 0x80) {
                // XML 1.0 forbids these control characters, so a reference to U+FFFD is emitted in
                // their place.
                if (codePoint < 0x20 && codePoint != 0x9 && codePoint != 0xD && codePoint != 0xA) {
                    sb.append("&#xfffd;");
                } else {
                    switch (codePoint) {
                        case '&':
                            sb.append("&amp;");
                            break;
                        case '<':
                            sb.append("&lt;");
                            break;
                        case '>':
                            sb.append("&gt;");
                            break;
                        default:
                            sb.append(c);
                    }
                }
            } else if (codePoint >= 0xD800 && codePoint <= 0xDFFF ||
                    codePoint == 0xFFFE || codePoint == 0xFFFF) {
                sb.append("&#xfffd;");
            } else {
                // Any other non-ASCII code point becomes a numeric reference. For example, é
                // (0xE9) becomes "&#xe9;".
                sb.append("&#x");
                sb.append(Integer.toHexString(codePoint));
                sb.append(';');
            }
        }
        return sb.toString();
    }

    // True for a high (leading) surrogate
    private static boolean isUTF16Surrogate(char c) {
        return c >= 0xD800 && c <= 0xDBFF;
    }

    /**
     * A null list still yields a complete document with metadata. The track affinity and the trk
     * element are both skipped in that case. Coordinates, elevation, accuracy and battery are
     * appended unescaped through StringBuilder.append.
     */
    public static String fromTrackList(CVTrackList cvTrackList, Context appContext) {
        StringBuilder sb = new StringBuilder();
        // Locale.US and the UTC zone keep the digits ASCII and make the literal Z truthful for
        // both the generation time and each point time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        sb.append("<gpx xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\" ");
        sb.append("xmlns=\"http://www.topografix.com/GPX/1/1\" ");
        sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append("creator=\"Acme/Examplesoft\" version=\"1.0\">");
        sb.append("<metadata>");

        sb.append("<name>Acme Tracking Services - Android ");
        sb.append(getAppVersion(appContext));
        sb.append("</name>");
        sb.append("<device_info>");
        sb.append(encodeXML(getDeviceName()));
        sb.append("</device_info>");
        sb.append("<device_version>");
        sb.append(encodeXML(getDeviceVersion()));
        sb.append("</device_version>");
        sb.append("<package>");
        sb.append(encodeXML(getPackageName(appContext)));
        sb.append("</package>");

        sb.append("<author>");
        sb.append("<name>Acme Tracking Services - Android</name>");
        sb.append("</author>");
        sb.append("<time>");
        sb.append(sdf.format(new Date()));
        sb.append("</time>");
        if (cvTrackList != null) {
            sb.append("<track_affinity>");
            sb.append(cvTrackList.getAffinity());
            sb.append("</track_affinity>");
        }
        sb.append("</metadata>");
        // The trk element is written only when there is at least one item, so an empty list does
        // not produce an empty trkseg.
        if (cvTrackList != null && cvTrackList.getItems() != null && cvTrackList.getItems().size() > 0) {
            sb.append("<trk><name>Virtual Race</name><trkseg>");
            // A single UTC Calendar is reused for every point, and its millisecond time is reset
            // on each pass before formatting.
            Calendar calendarForUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            for (CVTrackItem tiempoTrkpkt : cvTrackList.getItems()) {
                calendarForUTC.setTimeInMillis(tiempoTrkpkt.getUtc_time());
                sb.append("<trkpt lat=\"");
                sb.append(tiempoTrkpkt.getLat());
                sb.append("\" lon=\"");
                sb.append(tiempoTrkpkt.getLon());
                sb.append("\">");

                sb.append("<ele>");
                sb.append(tiempoTrkpkt.getElevation());
                sb.append("</ele>");
                sb.append("<time>");
                sb.append(sdf.format(calendarForUTC.getTime()));
                sb.append("</time>");

                sb.append("<extensions>");
                sb.append("<accuracy>");
                sb.append(tiempoTrkpkt.getAccuracy());
                sb.append("</accuracy>");
                sb.append("<battery>");
                sb.append(tiempoTrkpkt.getBattery());
                sb.append("</battery>");
                sb.append("</extensions>");

                sb.append("</trkpt>");
            }
            sb.append("</trkseg></trk>");
        }
        sb.append("</gpx>");

        return sb.toString();
    }

    /**
     * Scans the direct children of the point for the first element named time and parses its text.
     * The default format is tried first, then the alternative. If both fail, the stack trace is
     * printed and null is returned. A point with no time child also yields null.
     */
    private static Long getNodeTime(Node trackPointNode, SimpleDateFormat defaultTimeFormat, SimpleDateFormat alternativeTimeFormat) {
        Long timeInMS = null;

        NodeList nlTrackPoint = trackPointNode.getChildNodes();
        for (int k = 0; k < nlTrackPoint.getLength(); k++) {
            Node trackPointAttribute = nlTrackPoint.item(k);
            if (StringUtils.isEqual(trackPointAttribute.getNodeName(), "time")) {
                try {
                    try {
                        // utcFormat is set to the UTC time zone, so the literal 'Z' is parsed as
                        // UTC.
                        Date dateUTC = defaultTimeFormat.parse(trackPointAttribute.getTextContent());
                        timeInMS = dateUTC.getTime();
                    } catch (Exception ePrimaryTime) {
                        Date dateServer = alternativeTimeFormat.parse(trackPointAttribute.getTextContent());
                        timeInMS = dateServer.getTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first time child is used, even when the parse failed.
                break;
            }
        }

        return timeInMS;
    }

    /**
     * Returns a list whose items are in document order and hold only latitude, longitude and, when
     * parsed, time. Parser setup problems, I/O errors and malformed XML are thrown to the caller.
     * An input with no trkpt elements gives an empty item list and null start and end.
     */
    public static CVTrackList toTrackList(String gpx) throws ParserConfigurationException, IOException, SAXException {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The Z pattern letter parses an RFC 822 offset such as +0200, so these times convert to
        // UTC through the offset itself.
        SimpleDateFormat publicFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

        CVTrackList cvTrackList = new CVTrackList();
        cvTrackList.setItems(new ArrayList<CVTrackItem>());

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setNamespaceAware(false);
        dbFactory.setValidating(false);
        dbFactory.setFeature("http://xml.org/sax/features/namespaces", false);
        dbFactory.setFeature("http://xml.org/sax/features/validation", false);
        // Some parsers reject the external-entity features, so that failure is ignored and parsing
        // continues with the parser's defaults.
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // Parser does not support these features
        }

        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document lista = dBuilder.parse(new InputSource(new StringReader(gpx)));
        // normalize merges adjacent text nodes, so getTextContent reads the whole value of a time
        // element.
        lista.getDocumentElement().normalize();

        Long minutoPrimerTrackPoint = null;
        Long minutoUltimoTrackPoint = null;

        // Matches trkpt elements at any depth, in document order, across all tracks and segments.
        NodeList nTrackPointList = lista.getElementsByTagName("trkpt");
        for (int i = 0; i < nTrackPointList.getLength(); i++) {
            Node trackPointNode = nTrackPointList.item(i);

            // A missing lat or lon attribute makes getNamedItem return null and the call fail with
            // an exception. A non-numeric value throws NumberFormatException, which aborts the
            // whole import.
            double latitude = Double.parseDouble(trackPointNode.getAttributes().getNamedItem("lat").getTextContent());
            double longitude = Double.parseDouble(trackPointNode.getAttributes().getNamedItem("lon").getTextContent());

            Long utc_time = getNodeTime(trackPointNode, utcFormat, publicFormat);

            CVTrackItem trackItem = new CVTrackItem();
            trackItem.setLat(latitude);
            trackItem.setLon(longitude);
            // Points without a parsable time are still added, but they take no part in the start
            // and end range.
            if (utc_time != null) {
                trackItem.setUtc_time(utc_time);
                if (minutoPrimerTrackPoint == null || utc_time < minutoPrimerTrackPoint) {
                    minutoPrimerTrackPoint = utc_time;
                }
                if (minutoUltimoTrackPoint == null || utc_time > minutoUltimoTrackPoint) {
                    minutoUltimoTrackPoint = utc_time;
                }
            }
            cvTrackList.getItems().add(trackItem);
        }
        // Start and end are the minimum and maximum times over all points, not the first and last
        // in order. They stay null when no point had a time.
        cvTrackList.setUtc_start(minutoPrimerTrackPoint);
        cvTrackList.setUtc_end(minutoUltimoTrackPoint);

        return cvTrackList;
    }
}
