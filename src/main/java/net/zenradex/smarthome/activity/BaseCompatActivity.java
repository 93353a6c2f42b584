package net.zenradex.smarthome.activity;

import android.content.Context;
import android.os.Bundle;

/**
 * BaseActivity that also keeps itself in mContext, for screens that start children and inflate
 * views through that field.
 */
public class BaseCompatActivity extends BaseActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
