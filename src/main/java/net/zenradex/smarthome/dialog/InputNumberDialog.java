/*
 * Dialog with a text field for entering a number, plus confirm and cancel buttons that forward to
 * a ChooseOnClickListener. affirm() receives no value, so the listener reads et_input itself. Back
 * always closes the dialog.
 */
package net.zenradex.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ChooseOnClickListener;

public class InputNumberDialog extends Dialog {

    private ChooseOnClickListener mChooseOnClickListener;
    private TextView cancel;
    private TextView affirm;

    /**
     * Public so the listener can read the entered text when affirm() is called.
     */
    public EditText et_input;

    public InputNumberDialog(Context base) {
        super(base, R.style.mydialogstyle);
        customDialog();
    }

    private void customDialog() {
        setContentView(R.layout.input_number_dialog_layout);
        cancel = (TextView) findViewById(R.id.cancel);
        affirm = (TextView) findViewById(R.id.affirm);
        et_input = (EditText) findViewById(R.id.et_input);
        // Neither button closes the dialog; that is left to the listener.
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
     * Dismisses even when the dialog is not cancelable, because super only cancels cancelable
     * dialogs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
