package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AddRemoteActivityTest.chooseNewRemote;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.nameAreaRepeater;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.open;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.saved;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.ui.WaveSideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAirPairRemoteActivityTest extends AppTestBase {

    @Test
    public void pairAnAirAndATvRemoteByBrand() {
        // One chooser screen serves both remotes; the TV half reopens from it without navigating
        // through settings again.
        ChooseNewRemoteActivity choose = chooseNewRemote(loginAs("admin", "admin123"));
        AddAirPairRemoteActivity air = (AddAirPairRemoteActivity) open(choose, R.id.tv_pair_remote);
        // The screen fills dataForm only after it has loaded, and the name row is not tapped
        // before that.
        waitUntil("the remote loaded", () -> air.dataForm != null);
        nameAreaRepeater(air, "Study air");
        // The pop-up tests the first model as soon as it opens, which is why one send is expected
        // before any button is tapped.
        View popup = pickBrand(air.findViewById(R.id.side_bar), air.findViewById(R.id.rv_air_brands), "B", "Boreal AC/Boreal");
        assertEquals("Boreal/Boreal AC 1/2", text(popup, R.id.current_brand_view) + " " + text(popup, R.id.current_model_view));
        waitUntil("model 1 tested", () -> gateway.getIrSends().size() == 1);
        // Moving to the next model sends a second frame, so the send list grows to two.
        tap(popup.findViewById(R.id.next_model_btn));
        waitUntil("model 2 tested", () -> gateway.getIrSends().size() == 2);
        // Boreal's models are lines 5 and 0 of ir_air_data_2.txt, sent as hex bytes
        assertEquals("[0326001F10040C0404, 0126005A2D05100505]", "[" + gateway.getIrSends().get(0).get("code") + ", "
                + gateway.getIrSends().get(1).get("code") + "]");
        // The frame goes to the hub and channel chosen in nameAreaRepeater, where the second
        // channel row was picked.
        assertEquals("dev-ir-hub/2", gateway.getIrSends().get(1).get("hub") + "/" + gateway.getIrSends().get(1).get("channel"));
        // OK keeps the model that was showing, so the saved way below carries the second send's
        // code, not the first.
        tap(popup.findViewById(R.id.ok_btn));
        assertEquals("BorealBoreal AC", text(air.getWindow().getDecorView(), R.id.air_model_view));
        tap(air.findViewById(R.id.btn_save));
        waitUntil("the air remote saved", () -> saved(gateway, "Study air") != null);
        JsonObject way = saved(gateway, "Study air").getAsJsonArray("deviceWayList").get(0).getAsJsonObject();
        // The saved irData equals the second send, the model on screen when OK was tapped.
        assertEquals("AIR_PAIR_REMOTE 0 0126005A2D05100505", way.get("functionType").getAsString() + " "
                + way.getAsJsonObject("remoteKey").get("index") + " " + way.getAsJsonObject("remoteKey").get("irData").getAsString());

        // The TV screen is opened from the same chooser; getIrSends still holds the two air sends,
        // so the TV counts continue at three.
        TvPairRemoteActivity tv = (TvPairRemoteActivity) open(choose, R.id.add_pair_tv_remote_btn);
        waitUntil("the remote loaded", () -> tv.dataForm != null);
        nameAreaRepeater(tv, "Study TV");
        popup = pickBrand(tv.findViewById(R.id.side_bar), tv.findViewById(R.id.rv_tv_brands), "B", "Beacon TV/Beacon");
        // Opening the TV pop-up sends one key at once, the third entry overall.
        waitUntil("the power key tested", () -> gateway.getIrSends().size() == 3);
        assertEquals("24231104", gateway.getIrSends().get(2).get("code").substring(0, 8)); // Beacon: line 2 of ir_tv_data.txt
        // withText returns the first view whose text matches the button label.
        tap(AddRemoteActivityTest.withText(popup, "Test volume +"));
        waitUntil("the volume key tested", () -> gateway.getIrSends().size() == 4);
        // Sends 2 and 3 carry different key values: the first from opening the pop-up, the second
        // from the volume button.
        assertEquals("[6, 5]", "[" + gateway.getIrSends().get(2).get("key") + ", " + gateway.getIrSends().get(3).get("key") + "]");
        tap(popup.findViewById(R.id.ok_btn));
        tap(tv.findViewById(R.id.btn_save));
        waitUntil("the TV remote saved", () -> saved(gateway, "Study TV") != null);
        // The saved TV remote holds one way per key of the paired brand, 26 in all.
        assertEquals(26, saved(gateway, "Study TV").getAsJsonArray("deviceWayList").size());
    }

    /** Touches the letter on the side bar, then taps the brand row it scrolled to the top; answers the pairing pop-up. */
    static View pickBrand(WaveSideBar bar, RecyclerView brands, String letter, String brand) {
        // The bar must be measured first: with a height of 0 every computed y would be 0 and any
        // letter would land on the first slot.
        layOut(bar.getRootView());
        // The bar is split into 27 equal slots, A to Z and then #, and y is the middle of the
        // letter's slot; for a bar 540 px high, B (index 1) gives 540 * 1.5 / 27 = 30.
        float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        // x is the bar's last pixel column, so the touch falls inside the bar whatever its width.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        // A second layout lets the RecyclerView apply the scroll the bar asked for before the
        // first visible row is read.
        layOut(bar.getRootView());
        int first = ((LinearLayoutManager) brands.getLayoutManager()).findFirstVisibleItemPosition();
        View row = brands.getLayoutManager().findViewByPosition(first);
        // The top row shows the section letter and then the brand text, so this confirms the
        // scroll landed on the wanted brand.
        assertEquals(letter + "\n" + brand + "\n", visibleTexts(row));
        tap(row.findViewById(R.id.item_name_layout));
        // The pop-up is not in the activity's view tree; Robolectric's application shadow keeps
        // the last PopupWindow shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lays the screen out on a 480x800 display. */
    static void layOut(View root) {
        // Both specs are EXACTLY, so the root takes exactly 480 by 800 whatever its layout
        // parameters ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
