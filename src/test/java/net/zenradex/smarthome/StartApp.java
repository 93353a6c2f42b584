package net.zenradex.smarthome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.activity.company.CompanyBuildTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the manifest's launcher (with -Dapp=company the company build's) under Robolectric with the
 * gateway stand-in running, prints the screen it reaches and saves a picture of it under target/.
 */
@RunWith(CompanyTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GatewayServer gateway = new GatewayServer(GatewayServer.readSeedFile(), 0, 0, GatewayServer.DISCOVERY_PORT, 0).start();
        try {
            AppTestBase.pointAppAt(gateway);
            boolean company = "company".equals(System.getProperty("app"));
            // the company home sizes its columns for a tablet
            if (company) RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
            int width = company ? 1280 : 480;
            Activity screen = company ? AppTestBase.follow(AppTestBase.start(CompanyBuildTest.companyLaunchIntent())) : AppTestBase.launch();
            // the screens look for the gateway in the background: give them a moment
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                screen = AppTestBase.follow(screen);
                Thread.sleep(50);
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("== screen: " + screen.getClass().getName());
            System.out.print(AppTestBase.visibleTexts(root));
            try {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, 800);
                Bitmap bitmap = Bitmap.createBitmap(width, 800, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== picture: target/screen.png");
            } catch (Throwable t) {
                System.out.println("== no picture: " + t);
            }
        } finally {
            gateway.stop();
        }
    }
}
