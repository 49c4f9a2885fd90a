package app.res2.flight;

import com.drateno.util.general.StringUtils;

import java.util.Map;

/**
 * Writes the fields a bank posts back after 3-D Secure as the query string that the service's
 * forward call reads.
 */
public final class FlightParamFormatter {

    private FlightParamFormatter() {
    }

    public static String toQueryString(Map<String, String> parameters) {
        return join(parameters, "");
    }

    /**
     * Headers are passed the same way, their names marked with "header.".
     */
    public static String toHeaderString(Map<String, String> headers) {
        return join(headers, "header.");
    }

    private static String join(Map<String, String> values, String prefix) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                builder.append(StringUtils.encodeUrl(prefix + entry.getKey())).append('=')
                        .append(StringUtils.encodeUrl(entry.getValue() == null ? "" : entry.getValue())).append('&');
            }
        }
        return builder.toString();
    }
}
