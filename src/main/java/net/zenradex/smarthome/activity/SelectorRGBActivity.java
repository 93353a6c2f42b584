/*
 * Lets the user pick a colour and hands it back to the caller as the int extra "color_rgb" with
 * RESULT_OK, then closes. The colour comes either from the picker view's listener or from tapping
 * one of the swatch children of llColorList, and both paths end in ok(). The fields are filled by
 * ButterKnife through the binding class.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.ui.colorpickerview.ColorListener;
import net.zenradex.smarthome.ui.colorpickerview.ColorPickerView;

public class SelectorRGBActivity extends BaseNavigationBarActivity {

    FrameLayout flRgb;

    ColorPickerView colorPickerView;
    LinearLayout llColorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_rgb_selector);
        // Binding looks views up in the inflated layout, so it must follow setContentView; the
        // fields are null until then.
        ButterKnife.bind(this);
        flRgb.setVisibility(View.GONE);
        colorPickerView.setACTON_UP(true);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                ok(color);
            }
        });
        for (int i = 0; i < llColorList.getChildCount(); i++) {
            llColorList.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every child of llColorList needs a plain colour background, because any
                    // other drawable makes this cast throw.
                    ColorDrawable background = (ColorDrawable) v.getBackground();
                    ok(background.getColor());
                }
            });
        }
    }


    private void ok(int color) {
        Intent data = new Intent();
        data.putExtra("color_rgb", color);
        setResult(RESULT_OK, data);
        finish();
    }

}
