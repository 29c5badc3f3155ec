// Stand-in for the Baidu map SDK's MapStatus: the centre of the map and its zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    /**
     * Package-private here; in the SDK, zoom is a public field.
     */
    final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
