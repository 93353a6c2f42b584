/*
 * Lets the user edit one line of text and return it. onCreate puts any passed text in the field
 * with the cursor at its end; the navigation bar's save button trims the text, refuses an empty
 * result with a toast, and otherwise finishes with it.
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
 * Edits one line of text. "titleName" is the title and "name" the starting text; the text comes
 * back under "name" with RESULT_OK.
 */
public class NameActivity extends BaseNavigationBarActivity {

    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        et_name = (EditText) findViewById(R.id.et_name);
        mNavigationBar.setTitle(getIntent().getStringExtra("titleName"));
        String name = getIntent().getStringExtra("name");
        // A missing "name" extra leaves the field empty.
        if (name != null) {
            et_name.setText(name);
            et_name.setSelection(name.length());
        }
        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so whitespace alone counts as empty and the returned
                // text has no outer spaces.
                String text = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(NameActivity.this, R.string.name_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name", text);
                // The result is set only on a valid save; leaving the screen any other way sets
                // none.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
