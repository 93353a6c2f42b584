package net.zenradex.smarthome.scratch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import net.zenradex.smarthome.AppTestBase;

public class Shot {
    public static void shot(Activity screen, String name) {
        View root = screen.getWindow().getDecorView();
        System.out.println("== screen " + name + ": " + screen.getClass().getSimpleName());
        System.out.print(AppTestBase.visibleTexts(root));
        shot(root, name);
    }
    public static void shot(View root, String name) {
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable t) {
            System.out.println("== no picture: " + t);
        }
    }
}
