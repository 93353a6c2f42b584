/*
 * Fills an editable field from the "name" extra and a tap-to-fill list from the "groupTags" extra,
 * showing the area:unknown key as the localized "other" label in both, and returns the trimmed
 * field text. The label is not turned back into the key here; DeviceEditActivity does that when it
 * reads the result.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.zenradex.smarthome.R;

/**
 * Picks a device's area. "name" is the current area and "groupTags" the known areas, listed for
 * one-tap choice; a new area can also be typed. The area comes back as "groupName" with RESULT_OK.
 */
public class DeviceAreaActivity extends BaseNavigationBarActivity {

    private EditText et_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_area);
        mNavigationBar.setTitle(R.string.area);
        et_area = (EditText) findViewById(R.id.et_area);
        ListView lv_area = (ListView) findViewById(R.id.lv_area);

        String name = getIntent().getStringExtra("name");
        // The unnamed area is shown, and returned, as the localized "other" label.
        if ("area:unknown".equals(name)) {
            name = getString(R.string.other);
        }
        // A null name leaves the field empty so the user must type or pick an area.
        if (name != null) {
            et_area.setText(name);
            // Puts the cursor after the text so typing continues the name instead of starting
            // before it.
            et_area.setSelection(name.length());
        }
        final ArrayList<String> groupTags = new ArrayList<>();
        // A missing extra leaves groupTags empty, and the list simply shows no rows.
        if (getIntent().getStringArrayListExtra("groupTags") != null) {
            for (String tag : getIntent().getStringArrayListExtra("groupTags")) {
                groupTags.add("area:unknown".equals(tag) ? getString(R.string.other) : tag);
            }
        }
        lv_area.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groupTags));
        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only fills the field; nothing is returned until Save is pressed.
                et_area.setText(groupTags.get(position));
                et_area.setSelection(groupTags.get(position).length());
            }
        });

        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and is rejected.
                String area = et_area.getText().toString().trim();
                if (TextUtils.isEmpty(area)) {
                    Toast.makeText(DeviceAreaActivity.this, R.string.name_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("groupName", area);
                // Leaving by Back instead gives no RESULT_OK, so the caller keeps the old area.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
