/*
 * Lists the given strings in a multiple-choice ListView and ticks each one that also appears in
 * the preselection. On confirm, it walks the rows in order and collects the checked ones. It then
 * returns them and closes.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.zenradex.smarthome.R;

/**
 * Multiple-choice list picker. It reads "strings" to list and "chooses" to preselect, and returns
 * the ticked strings, in list order, as "return-strings" with RESULT_OK.
 */
public class ChooseStringsActivity extends BaseNavigationBarActivity {

    private ListView lv_strings;
    /**
     * Never null after onCreate: a missing extra gives an empty list and so an empty picker.
     */
    private ArrayList<String> strings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_strings);
        mNavigationBar.setTitle(R.string.choose);
        lv_strings = (ListView) findViewById(R.id.lv_strings);
        lv_strings.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        strings = getIntent().getStringArrayListExtra("strings");
        if (strings == null) {
            strings = new ArrayList<>();
        }
        lv_strings.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, strings));
        ArrayList<String> chooses = getIntent().getStringArrayListExtra("chooses");
        // Matching uses equals, so every row equal to a preselected string is ticked, duplicate
        // rows included. Preselected strings not in the list are ignored.
        if (chooses != null) {
            for (int i = 0; i < strings.size(); i++) {
                lv_strings.setItemChecked(i, chooses.contains(strings.get(i)));
            }
        }

        mNavigationBar.setRightText(getString(R.string.btn_confirm));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<>();
                // Checked states are keyed by row position, and an absent position reads false;
                // for example, rows [A, B, C] with only B ticked give [B].
                SparseBooleanArray checked = lv_strings.getCheckedItemPositions();
                for (int i = 0; i < strings.size(); i++) {
                    if (checked.get(i)) {
                        result.add(strings.get(i));
                    }
                }
                Intent intent = new Intent();
                // When nothing is ticked, an empty list is returned rather than no extra.
                intent.putStringArrayListExtra("return-strings", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
