/*
 * Shows an edit box primed with the caller's text and a Save button in the navigation bar. Save
 * parses the trimmed text as an int and finishes with it; when parsing fails it shows a toast and
 * stays open.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.zenradex.smarthome.R;

/**
 * Edits a whole number. "title" is the title and "value" the starting number as text; the number
 * comes back as an int extra "value" with RESULT_OK.
 */
public class NumberInputActivity extends BaseNavigationBarActivity {

    private EditText et_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_input);
        et_number = (EditText) findViewById(R.id.et_number);
        mNavigationBar.setTitle(getIntent().getStringExtra("title"));
        String value = getIntent().getStringExtra("value");
        if (value != null) {
            et_number.setText(value);
            // Puts the cursor after the prefilled text, so typing appends to it.
            et_number.setSelection(value.length());
        }
        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number;
                try {
                    // Trimming lets " 42 " parse as 42, while empty text, letters or a value
                    // outside the int range such as 3000000000 throw NumberFormatException.
                    number = Integer.parseInt(et_number.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(NumberInputActivity.this, R.string.number_is_invalid, Toast.LENGTH_SHORT).show();
                    // Returning here keeps the screen open with no result set, so the user can
                    // correct the entry.
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("value", number);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
