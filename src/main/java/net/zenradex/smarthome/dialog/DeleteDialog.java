/*
 * Delete-confirmation dialog with confirm and cancel buttons. Both buttons only forward to the
 * ChooseOnClickListener, so closing the dialog after a button is up to the listener. Back always
 * closes it.
 */
package net.zenradex.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ChooseOnClickListener;

/**
 * 删除确认的Dialog
 */
public class DeleteDialog extends Dialog {

    /**
     * Without a listener, neither button has any effect, not even closing the dialog.
     */
    private ChooseOnClickListener mChooseOnClickListener;
    TextView affirm;
    TextView cancel;


    public DeleteDialog(Context base) {
        super(base, R.style.mydialogstyle);
        customDialog();
    }

    /**
     * Both buttons forward only; neither calls dismiss().
     */
    private void customDialog() {
        setContentView(R.layout.custom_dialog_view);
        cancel = (TextView) findViewById(R.id.cancel);
        affirm = (TextView) findViewById(R.id.affirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseOnClickListener != null) {
                    mChooseOnClickListener.cancel();
                }
            }
        });
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseOnClickListener != null) {
                    mChooseOnClickListener.affirm();
                }
            }
        });
    }

    public void setChooseOnClickListener(ChooseOnClickListener mChooseOnClickListener) {
        this.mChooseOnClickListener = mChooseOnClickListener;
    }


    /**
     * super cancels only a cancelable dialog; the extra dismiss() makes back close it even after
     * setCancelable(false).
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
