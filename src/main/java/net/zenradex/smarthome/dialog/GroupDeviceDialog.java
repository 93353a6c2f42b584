/*
 * Confirmation dialog with a message and confirm and cancel buttons. The fields are public so the
 * caller can set the text and handle confirm. Cancel is the only button wired here, and it
 * dismisses.
 */
package net.zenradex.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.zenradex.smarthome.R;

public class GroupDeviceDialog extends Dialog {
    public TextView tv_content;
    public TextView affirm;
    public TextView cancel;

    public GroupDeviceDialog(Context base) {
        super(base, R.style.mydialogstyle);
        customDialog();
    }

    private void customDialog() {
        setContentView(R.layout.group_device_dialog_layout);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // No click listener is set here; the caller must attach one through this public field.
        affirm = (TextView) findViewById(R.id.affirm);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
