/*
 * Keeps a local list of the host's custom pages, fills it from the server on create and again
 * after each successful save or delete, and shows it through CustomPageListAdapter, which calls
 * back ItemOnClick and ItemDelete. Editing is a round trip: editPage records the page and a
 * changed flag and starts CustomPageAddDeviceActivity for a result. While that screen is open,
 * EventBus delivers updated pages to onCustomPageChanged. When it closes, onActivityResult uploads
 * the last page only if the flag is set. New pages begin in chooseUsers, which fetches the users,
 * puts the ticked ones into a fresh page and passes it to editPage already marked as changed.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.CustomPageAddUserAdapter;
import net.zenradex.smarthome.adapter.CustomPageListAdapter;
import net.zenradex.smarthome.bean.MainFefreshMessage;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.User;

/**
 * Lists the host's custom home pages. A tap opens the page's devices in
 * CustomPageAddDeviceActivity, whose every change is posted on EventBus; the last posted page is
 * uploaded when that screen closes. Add first picks the users who see the new page. Delete asks
 * first. After an upload or delete the home screen is told to reload.
 */
public class CustomPageListActivity extends BaseNavigationBarActivity implements ItemOnClickListener {

    /**
     * Request code passed to startActivityForResult in editPage and matched in onActivityResult;
     * results with any other code are not handled here.
     */
    private static final int REQUEST_EDIT_PAGE = 1;

    /**
     * Backing list handed to mAdapter in onCreate; queryPages clears and refills this same
     * instance, so the adapter never needs a new reference, only notifyDataSetChanged.
     */
    private List<CustomPage> pages = new ArrayList<>();
    private CustomPageListAdapter mAdapter;
    private Gson gson = new Gson();
    /**
     * The page being edited in CustomPageAddDeviceActivity; pageChanged says whether it must be
     * uploaded when that screen returns.
     */
    private CustomPage editingPage;
    private boolean pageChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_page_list);
        // Registration lets onCustomPageChanged receive pages posted while the editor is open; it
        // is paired with unregister in onDestroy so the bus does not keep a destroyed activity.
        EventBus.getDefault().register(this);
        mNavigationBar.setTitle(R.string.custom_page_title);
        mNavigationBar.setRightText(getString(R.string.custom_page_add));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseUsers();
            }
        });
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CustomPageListAdapter(this, pages);
        mAdapter.registerItemOnClickListener(this);
        recycler_view.setAdapter(mAdapter);
        // The list starts empty and fills when this first query answers.
        queryPages();
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call in onCreate; without it later posts would still reach this
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryPages() {
        showProgressDialog();
        NetManager.getInstance().querySettingCustomPage(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // Gson can return null, for example for an empty body, which is why the list is
                // checked before addAll.
                List<CustomPage> list = gson.fromJson(result, new TypeToken<List<CustomPage>>() {
                }.getType());
                // Cleared even when the result is null, so a null answer empties the list instead
                // of leaving pages that may no longer exist.
                pages.clear();
                if (list != null) {
                    pages.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(CustomPageListActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void ItemOnClick(Object obj) {
        // An existing page starts with pageChanged false, so it is uploaded only if the editor
        // posts at least one change.
        editPage((CustomPage) obj, false);
    }

    @Override
    public void ItemDelete(Object obj) {
        // Held final for the dialog listener; nothing is sent unless the positive button is
        // pressed, and Cancel just closes the dialog.
        final CustomPage page = (CustomPage) obj;
        new AlertDialog.Builder(this)
                .setTitle(R.string.Are_you_sure_you_want_to_delete)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePage(page);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void deletePage(CustomPage page) {
        showProgressDialog();
        // On success the page list is fetched again rather than edited locally, and the home
        // screen is told to reload because it shows these pages too.
        NetManager.getInstance().deleteSettingCustomPage(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Toast.makeText(CustomPageListActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MainFefreshMessage());
                queryPages();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(CustomPageListActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        }, page.getId());
    }

    /**
     * A new page starts with the users ticked here and is then edited like an existing one.
     */
    private void chooseUsers() {
        showProgressDialog();
        NetManager.getInstance().queryUserList(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // A null user list becomes an empty one below, so the dialog still opens, just
                // with no rows.
                List<User> users = gson.fromJson(result, new TypeToken<List<User>>() {
                }.getType());
                // The new page is given to the adapter with the users, and the adapter's user map
                // supplies the ticked users on confirm.
                final CustomPage page = new CustomPage();
                final CustomPageAddUserAdapter adapter = new CustomPageAddUserAdapter(
                        CustomPageListActivity.this, users == null ? new ArrayList<User>() : users, page);
                ListView listView = new ListView(CustomPageListActivity.this);
                listView.setAdapter(adapter);
                new AlertDialog.Builder(CustomPageListActivity.this)
                        .setTitle(R.string.custom_page_users)
                        .setView(listView)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Whatever the adapter's map holds at the moment of confirm
                                // becomes the page's user list; Cancel drops the page entirely.
                                page.getUsers().addAll(adapter.getUserMap().values());
                                // isNew true sets pageChanged, so a new page is uploaded when the
                                // editor closes even if no device was added to it.
                                editPage(page, true);
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(CustomPageListActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void editPage(CustomPage page, boolean isNew) {
        // Only one edit is tracked at a time; starting another replaces both fields.
        editingPage = page;
        pageChanged = isNew;
        Intent intent = new Intent(this, CustomPageAddDeviceActivity.class);
        // The editor gets the page under the key "customPage"; its changes come back only through
        // onCustomPageChanged, not through the activity result.
        intent.putExtra("customPage", page);
        startActivityForResult(intent, REQUEST_EDIT_PAGE);
    }

    /**
     * CustomPageAddDeviceAdapter posts its copy of the page after each tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomPageChanged(CustomPage page) {
        // Each post replaces the tracked page, so the last page posted before the editor closes is
        // the one savePage uploads.
        editingPage = page;
        pageChanged = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device picker only closes, so any result ends the edit.
        if (requestCode == REQUEST_EDIT_PAGE && pageChanged && editingPage != null) {
            // Cleared before uploading so a later result with no new edit does not send the same
            // page again.
            pageChanged = false;
            savePage(editingPage);
        }
    }

    private void savePage(CustomPage page) {
        showProgressDialog();
        // The whole page is sent as JSON; success handling mirrors deletePage, with a list reload
        // and a home refresh message.
        NetManager.getInstance().saveCustomPageData(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Toast.makeText(CustomPageListActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MainFefreshMessage());
                queryPages();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                // A failed upload is not retried, because pageChanged was already cleared, and the
                // list keeps its last loaded state.
                Toast.makeText(CustomPageListActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        }, gson.toJson(page));
    }
}
