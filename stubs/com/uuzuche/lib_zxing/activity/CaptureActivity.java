/*
 * Stand-in for lib_zxing's CaptureActivity, the QR scanner screen (not served by any registry
 * here). Scanning needs a camera and a barcode decoder, which this build does not have, so the
 * screen closes at once with RESULT_CANCELED and no data, as if the user had backed out. Callers
 * then read no "result_type"/"result_string" extras and change nothing.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
