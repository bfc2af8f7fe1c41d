// Stand-in for Google's User Messaging Platform (not served): consent request parameters without
// options.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
