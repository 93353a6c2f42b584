/*
 * Lets the user edit one name and hands it back to the caller, refusing a blank one. The incoming
 * "name" prefills the field. The incoming "id" is passed through unchanged so the caller can tell
 * which item was renamed; a missing id comes back null.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.zenradex.smarthome.R;

/**
 * Renames a device or one of its ways. Reads "name" and, for a way, its "id"; returns the new
 * "name" and the same "id" with RESULT_OK.
 */
public class DeviceNameActivity extends BaseNavigationBarActivity {

    private EditText et_device_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        et_device_name = (EditText) findViewById(R.id.et_device_name);
        mNavigationBar.setTitle(R.string.name);
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            et_device_name.setText(name);
            // Puts the cursor after the prefilled text so typing appends to it; a missing name
            // leaves the field empty.
            et_device_name.setSelection(name.length());
        }
        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name made only of spaces counts as empty, so it is
                // rejected and no result is set.
                String name = et_device_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(DeviceNameActivity.this, R.string.name_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
