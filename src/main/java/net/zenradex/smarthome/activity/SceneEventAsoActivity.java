/*
 * Shows the scene's events as a checkable list and lets the user attach, edit or detach each one
 * from the scene. initData marks each event that has a matching SceneEventSetting as associated
 * and copies that setting's on/off and delay onto it. Tapping a row opens SceneEventEditActivity
 * with the event and its row position. onActivityResult then updates, adds or removes the matching
 * settings in the scene and patches that row. Save returns the changed SceneSettingForm to the
 * caller with RESULT_OK.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.EventAsoAdapter;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.vo.Event;
import net.zenradex.smarthome.vo.SceneEventSetting;
import net.zenradex.smarthome.vo.SceneSettingForm;

/**
 * 勾选Event与scene关联事件Activity
 */
public class SceneEventAsoActivity extends BaseActivity {

    private CustomRefreshLayout mySwipeRefreshLayout;
    private ListView listView;
    /**
     * Form received from the caller; its scene's settings list and its events are changed in place
     * and handed back on save.
     */
    private SceneSettingForm mSceneSettingForm;
    /**
     * Built on the form's own events list, so getItem returns the same Event objects that initData
     * marked.
     */
    private EventAsoAdapter mAdapter;

    private static final int REQUEST_EDIT = 1;


    /**
     * initView must run before initData, because initData sets the adapter on listView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_assocation);
        initView();
        initActionBar();
        initData();
    }

    private void initView() {
        mySwipeRefreshLayout = (CustomRefreshLayout) findViewById(R.id.swipe_view);
        // Pull-to-refresh is switched off for this screen.
        mySwipeRefreshLayout.setEnabled(false);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SceneEventEditActivity.class);
                // The position travels to the edit screen and comes back under BUNDLE_ARGE_THR, so
                // the result can find the row to refresh.
                intent.putExtra("BUNDLE_ARGE_ONE", (Event)mAdapter.getItem(position));
                intent.putExtra("BUNDLE_ARGE_TWO", position);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
    }

    /**
     * If there are no extras or no form, this returns before creating the adapter, so the list
     * stays empty and mAdapter stays null.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        mSceneSettingForm = (SceneSettingForm) bundle.getSerializable("BUNDLE_ARGE_ONE");
        if (mSceneSettingForm == null) return;
        // Compares every setting with every event by id. For example, a setting with eventId "7",
        // onOff 0 and delay 6 makes event "7" associated with onOff 0 and delay 6. Events with no
        // matching setting keep their current fields.
        for (SceneEventSetting sceneEventSetting : mSceneSettingForm.getScene().getSceneEventSettings()) {
            for (Event event : mSceneSettingForm.getEvents()) {
                if (sceneEventSetting.getEventId().equals(event.getId())) {
                    event.setAsso(true);
                    event.setOnOff(sceneEventSetting.getOnOff());
                    event.setDelay(sceneEventSetting.getDelay());
                }
            }
        }
        mAdapter = new EventAsoAdapter(context, mSceneSettingForm.getEvents());
        listView.setAdapter(mAdapter);
    }

    protected void initActionBar() {
        View mLeftView = findViewById(R.id.back_btn);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Save hands the whole edited form back under BUNDLE_ARGE_ONE; the scene settings were
        // already changed in onActivityResult.
        findViewById(R.id.lvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_ARGE_ONE", mSceneSettingForm);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or backed-out edit leaves both the settings and the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EDIT) {
            Event event = (Event) data.getSerializableExtra("BUNDLE_ARGE_ONE");
            boolean isConfirm = data.getBooleanExtra("BUNDLE_ARGE_TWO", false);
            // The row position defaults to 0 if the extra is absent.
            int pos = data.getIntExtra("BUNDLE_ARGE_THR", 0);
            // True comes from the edit screen's confirm button and false from its
            // cancel-association button.
            if (isConfirm) {
                if (event.isAsso()) {
                    // For an already associated event, every setting with the same event id gets
                    // the new on/off and delay.
                    for (SceneEventSetting sceneEventSetting : mSceneSettingForm.getScene().getSceneEventSettings()) {
                        if (sceneEventSetting.getEventId().equals(event.getId())) {
                            sceneEventSetting.setOnOff(event.getOnOff());
                            sceneEventSetting.setDelay(event.getDelay());
                        }
                    }
                } else {
                // An event that was not associated gets a fresh setting appended to the scene.
                SceneEventSetting sceneEventSetting = new SceneEventSetting();
                sceneEventSetting.setEventId(event.getId());
                sceneEventSetting.setEventName(event.getName());
                sceneEventSetting.setOnOff(event.getOnOff());
                sceneEventSetting.setDelay(event.getDelay());
                mSceneSettingForm.getScene().getSceneEventSettings().add(sceneEventSetting);
                }
                event.setAsso(true);
            } else {
                ArrayList<SceneEventSetting> seteventSettings = (ArrayList<SceneEventSetting>) mSceneSettingForm.getScene().getSceneEventSettings();
                // With no settings there is nothing to remove, and returning here also skips the
                // row refresh below.
                if (seteventSettings == null || seteventSettings.isEmpty()) return;
                Iterator<SceneEventSetting> iterator = seteventSettings.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getEventId().equals(event.getId())) {
                        iterator.remove();
                    }
                }
                // Detaching clears the association and resets delay to 0, but leaves onOff as it
                // was.
                event.setAsso(false);
                event.setDelay(0);
            }
            // The returned event is written field by field into the adapter's item at pos, and the
            // list is then redrawn.
            Event item = (Event) mAdapter.getItem(pos);
            item.setAsso(event.isAsso());
            item.setOnOff(event.getOnOff());
            item.setDelay(event.getDelay());
            mAdapter.notifyDataSetChanged();
        }
    }
}
