package app.ads;

import java.util.HashMap;
import java.util.Map;

public abstract class QueryParser {
    /**
     * Keeps only keyId and key; values are not URL-decoded. "key=a&x=1&key=b" gives {key=b}. Both
     * "key=" and "key=a=b" are dropped because the split does not yield exactly two parts.
     */
    public static Map<String, String> parseParams(String query) {
        Map<String, String> params = new HashMap<>();

        // Split by & to get individual query parameters
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] keyValue = pair.split("=");

            if (keyValue.length == 2) {
                String key = keyValue[0];
                String value = keyValue[1];

                // Only add the parameter if it is keyId or key
                if ("keyId".equals(key) || "key".equals(key)) {
                    params.put(key, value);
                }
            }
        }

        return params;
    }
}
