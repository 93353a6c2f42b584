package net.zenradex.smarthome.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.CompanyTestRunner;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.home.CompanyHomeActivity;
import net.zenradex.smarthome.dialog.AddDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The company build, from its own launcher entry, against the gateway stand-in's enterprise account. */
@RunWith(CompanyTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CompanyBuildTest extends AppTestBase {

    /** The company build's launcher entry (the manifest's activity-alias of MainActivity). */
    public static Intent companyLaunchIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, pkg + ".activity.CompanyMain");
    }

    static AddDialogFragment addDialog(Activity screen) {
        waitUntil("the add-host dialog", () -> ((CompanyHomeActivity) screen).getSupportFragmentManager().findFragmentByTag("adddialog") != null);
        return (AddDialogFragment) ((CompanyHomeActivity) screen).getSupportFragmentManager().findFragmentByTag("adddialog");
    }

    static void type(DialogFragment dialog, String server, String comId, String password) {
        ((TextView) dialog.getView().findViewById(R.id.m_server_edit)).setText(server);
        ((TextView) dialog.getView().findViewById(R.id.m_comid_edit)).setText(comId);
        ((TextView) dialog.getView().findViewById(R.id.m_pass_edit)).setText(password);
        dialog.getView().findViewById(R.id.m_text_sure).performClick();
    }

    /** From the company start: adds the stand-in as the host, and waits for the areas' devices. */
    CompanyHomeActivity companyHome() {
        Activity screen = follow(start(companyLaunchIntent()));
        assertTrue(screen instanceof CompanyHomeActivity);
        type(addDialog(screen), GatewayServer.LOOPBACK + ":" + gateway.getHttpPort(), "corp", "corp123");
        RecyclerView list = screen.findViewById(R.id.m_recycler_view);
        try { waitUntil("the areas' devices", () -> list.getAdapter().getItemCount() > 0); } catch (AssertionError e) {
            System.out.println("TEXTS " + visibleTexts(screen.getWindow().getDecorView()) + " TOASTS " + org.robolectric.shadows.ShadowToast.shownToastCount() + ShadowToast.getTextOfLatestToast()); throw e; }
        return (CompanyHomeActivity) screen;
    }

    @Test
    public void startAddsHostAndShowsDevices() {
        CompanyHomeActivity home = companyHome();
        System.out.println(visibleTexts(home.getWindow().getDecorView()));
    }
}
