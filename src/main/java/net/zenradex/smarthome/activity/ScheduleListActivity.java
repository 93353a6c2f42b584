/*
 * Shows the gateway's timers in a slide-to-delete list and keeps it current by fetching again on
 * every resume. The adapter gets the screen width, two row listeners and the schedules list. Both
 * listeners read the schedule id from the clicked view's tag: one confirms a delete, the other
 * opens ScheduleEditActivity with that id. Add starts the editor with no id. A confirmed delete is
 * followed by a fresh query instead of removing the row locally.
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
import net.zenradex.smarthome.adapter.ScheduleSlideDeleteAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.ScreenUtils;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ScheduleOrTimerType;

/**
 * Timer list (settings menu and fresh-air remote, neither passes extras). Rows switch a timer on or
 * off, open the timer editor, or slide to delete. Calendar plans are left to ScheduledTaskActivity.
 * The list is fetched again on every resume.
 */
public class ScheduleListActivity extends BaseActivity {

    /**
     * Handed to the adapter once and refilled in place.
     */
    private List<Schedule> schedules = new ArrayList<>();
    private ScheduleSlideDeleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_schedule_list);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.lvAdd).setOnClickListener(this);
        // Both row listeners get a view whose tag is the schedule id.
        adapter = new ScheduleSlideDeleteAdapter(this, ScreenUtils.getScreenWidth(this),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first listener handed to the adapter is the delete one, and the
                        // tag's id goes to the confirmation dialog.
                        confirmDelete(v.getTag().toString());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second listener edits: the same tag id becomes the "id" extra that
                        // the editor loads its form with.
                        Intent intent = new Intent(ScheduleListActivity.this, ScheduleEditActivity.class);
                        intent.putExtra("id", v.getTag().toString());
                        startActivity(intent);
                    }
                }, schedules);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also follows onCreate, the first load happens here, and returning from
        // the editor reloads the list.
        querySchedules();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lvAdd:
                // No id: the editor asks the gateway for a new timer form.
                startActivity(new Intent(this, ScheduleEditActivity.class));
                break;
        }
    }

    /**
     * Without a start or end date the gateway returns every schedule.
     */
    private void querySchedules() {
        mProgressDialog.show();
        NetManager.getInstance().queryScheduler(0, 0, new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                // The TypeToken carries the element type into Gson so the array is read as
                // Schedule objects.
                List<Schedule> list = new Gson().fromJson(result, new TypeToken<List<Schedule>>() {
                }.getType());
                // Only entries typed SCHEDULE are dropped. Every other entry is kept, including
                // one with no type. For example, entries of type TIMER, SCHEDULE and TIMER leave
                // two rows.
                schedules.clear();
                for (Schedule schedule : list) {
                    if (schedule.getType() != ScheduleOrTimerType.SCHEDULE) {
                        schedules.add(schedule);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                // The rows from the previous fetch stay when the query fails.
                Toast.makeText(ScheduleListActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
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
                        // No progress dialog is shown here. Success refetches the whole list so
                        // the rows match the gateway, and failure leaves the list as it was.
                        NetManager.getInstance().deleteScheduler(new OnNetListener() {
                            @Override
                            public void onSuccess(String result) {
                                Toast.makeText(ScheduleListActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                                querySchedules();
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                Toast.makeText(ScheduleListActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                            }
                        }, id);
                    }
                }).show();
    }
}
