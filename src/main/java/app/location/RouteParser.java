package app.location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the routes of a directions answer: for each route the points of its steps' encoded
 * polylines, each as a map with "lat" and "lng".
 */
public class RouteParser {

    public List<List<HashMap<String, String>>> parseRoutes(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jsonRoutes = json.getJSONArray("routes");
        for (int r = 0; r < jsonRoutes.length(); r++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = jsonRoutes.getJSONObject(r).getJSONArray("legs");
            for (int l = 0; l < legs.length(); l++) {
                JSONArray steps = legs.getJSONObject(l).getJSONArray("steps");
                for (int s = 0; s < steps.length(); s++) {
                    String polyline = steps.getJSONObject(s).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePolyline(polyline)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("lat", Double.toString(point[0]));
                        map.put("lng", Double.toString(point[1]));
                        path.add(map);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * The encoded polyline format: each coordinate is the difference to the previous one, in
     * 1e-5 degrees, zig-zag encoded in 5-bit chunks offset by 63.
     */
    private List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = new int[2];
            for (int c = 0; c < 2; c++) {
                int shift = 0;
                int value = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                result[c] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += result[0];
            lng += result[1];
            points.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return points;
    }
}
