package net.zenradex.smarthome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import net.zenradex.gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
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
            Activity screen = "company".equals(System.getProperty("app"))
                    ? AppTestBase.follow(AppTestBase.start(net.zenradex.smarthome.activity.company.CompanyBuildTest.companyLaunchIntent())) : AppTestBase.launch();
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
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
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
