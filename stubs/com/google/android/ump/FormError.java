// Stand-in for Google's User Messaging Platform (not served): a consent error, which never occurs.
package com.google.android.ump;

public class FormError {
}
