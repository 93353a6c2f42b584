/*
 * Stand-in for the lib_zxing library's ZApplication (not served by any registry here): the
 * Application base class that the library's scanner expects its host app to extend.
 */
package com.uuzuche.lib_zxing;

import android.app.Application;

public class ZApplication extends Application {
}
