/*
 * Shows the gateway's events in a slide-to-delete list and opens the editor for a new or an
 * existing event. onResume reloads the list every time, so changes made in the editor show up on
 * return without any result codes. The adapter holds the same list object that queryAllEvent
 * clears and refills. Deleting asks for confirmation, calls the gateway and then reloads.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.EventSlideDeleteAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.ScreenUtils;
import net.zenradex.smarthome.vo.Event;

/**
 * Event list of the settings menu. Rows open the event editor, slide to delete, and switch the
 * event on or off through {@link #saveEvent(Event)}. The list is fetched again on every resume.
 */
public class EventActivity extends BaseActivity {

    /**
     * Handed to the adapter once and refilled in place.
     */
    private List<Event> events = new ArrayList<>();
    private EventSlideDeleteAdapter adapter;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.lvAdd).setOnClickListener(this);
        // Both row listeners get a view whose tag is the event id.
        adapter = new EventSlideDeleteAdapter(this, ScreenUtils.getScreenWidth(this),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first listener is the delete action and the second opens the editor
                        // for that event id.
                        confirmDelete(v.getTag().toString());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EventActivity.this, EventAddActivity.class);
                        intent.putExtra("id", v.getTag().toString());
                        startActivity(intent);
                    }
                }, events, true);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so onCreate does not load the list itself.
        queryAllEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lvAdd:
                // No id: the editor asks the gateway for a new event form.
                startActivity(new Intent(this, EventAddActivity.class));
                break;
        }
    }

    private void queryAllEvent() {
        mProgressDialog.show();
        NetManager.getInstance().queryAllEvent(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                List<Event> list = gson.fromJson(result, new TypeToken<List<Event>>() {
                }.getType());
                // Clearing and refilling the same list, rather than assigning a new one, keeps the
                // list the adapter was built with in use.
                events.clear();
                events.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(EventActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void confirmDelete(final String id) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.Are_you_sure_you_want_to_delete))
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetManager.getInstance().deleteEvent(new OnNetListener() {
                            @Override
                            public void onSuccess(String result) {
                                Toast.makeText(EventActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                                // After a delete succeeds, the list is reloaded from the gateway
                                // rather than having the row removed locally.
                                queryAllEvent();
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                Toast.makeText(EventActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                            }
                        }, id);
                    }
                }).show();
    }

    /**
     * Uploads the event, used by the list's on/off switch. The gateway answers on a worker thread,
     * so the result is shown from the UI thread.
     */
    public void saveEvent(Event event) {
        // Only the toggled event is sent, and the list is not reloaded afterwards.
        NetManager.getInstance().saveEvent(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                showToast(R.string.operate_success);
            }

            @Override
            public void onFailure(int errorCode) {
                showToast(R.string.error_no_network);
            }
        }, gson.toJson(event));
    }

    /**
     * resId is final so the Runnable can read it when it runs on the UI thread.
     */
    private void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EventActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
