// Part of the stand-in for the Baidu map/search and location SDKs (not an SDK type): the small place
// list those stand-ins search, read from places.tsv on the class path.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceList {

    /** One row of places.tsv. */
    public static final class Place {
        public final String name, address, province, city, district;
        public final LatLng location;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
        }

        private Matcher streetMatch() {
            Matcher m = STREET.matcher(address);
            return m.matches() ? m : null;
        }

        /** The street part of the address ("深南大道" of "深南大道9037号"). */
        public String street() {
            Matcher m = streetMatch();
            return m != null ? m.group(1) : address;
        }

        /** What follows the street ("9037号"), may be empty. */
        public String streetNumber() {
            Matcher m = streetMatch();
            return m != null ? m.group(2) : "";
        }

        /** Full address: province, city (when it differs), district, address. */
        public String fullAddress() {
            return province + (province.equals(city) ? "" : city) + district + address;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }
    }

    private static final Pattern STREET = Pattern.compile("(.*?(?:大道|大街|胡同|路|街|道|巷))(.*)");
    private static final String FILE = "places.tsv";
    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = PlaceList.class.getClassLoader().getResourceAsStream(FILE);
            if (in == null) throw new IllegalStateException(FILE + " is not on the class path");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) continue;
                    list.add(new Place(line.split("\t")));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Places ordered by distance from the point, nearest first. */
    public static List<Place> byDistance(final LatLng from) {
        List<Place> list = new ArrayList<Place>(all());
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place p, Place q) {
                return Double.compare(distance(from, p.location), distance(from, q.location));
            }
        });
        return list;
    }

    public static Place nearest(LatLng from) {
        List<Place> list = byDistance(from);
        return list.isEmpty() ? null : list.get(0);
    }

    /** True when no city is given or the place is in it ("深圳" and "深圳市" both match). */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.trim().isEmpty()) return true;
        return stripShi(p.city).equals(stripShi(city.trim()));
    }

    private static String stripShi(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** True when the keyword occurs in the name or the address (case is ignored). */
    public static boolean matches(Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return false;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return p.name.toLowerCase(Locale.ROOT).contains(k) || p.address.toLowerCase(Locale.ROOT).contains(k);
    }

    /** Runs the task on the main thread, after the current call returns. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
