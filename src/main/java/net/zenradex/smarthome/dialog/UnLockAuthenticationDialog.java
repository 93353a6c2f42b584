/*
 * Password prompt for unlocking, with confirm and cancel buttons that forward to an
 * UnlockChooseOnClickListener. Confirm passes the trimmed text from et_input. Neither button
 * closes the dialog, but back always does.
 */
package net.zenradex.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.UnlockChooseOnClickListener;

public class UnLockAuthenticationDialog extends Dialog {

    private UnlockChooseOnClickListener mChooseOnClickListener;

    private TextView cancel;
    private TextView affirm;

    /**
     * Public so callers can preset, clear or read the input outside the confirm flow.
     */
    public EditText et_input;

    public UnLockAuthenticationDialog(Context base) {
        super(base, R.style.mydialogstyle);
        customDialog();
    }

    private void customDialog() {
        setContentView(R.layout.unlock_authentication_dialog);
        cancel = (TextView) findViewById(R.id.cancel);
        affirm = (TextView) findViewById(R.id.affirm);
        et_input = (EditText) findViewById(R.id.et_input);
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
                    // Trims surrounding whitespace, so "  1234 " is passed as "1234" and blank
                    // input is passed as "".
                    String psd = "";
                    psd += et_input.getText().toString().trim();
                    mChooseOnClickListener.affirm(psd);
                }
            }
        });
    }

    public void setChooseOnClickListener(UnlockChooseOnClickListener mChooseOnClickListener) {
        this.mChooseOnClickListener = mChooseOnClickListener;
    }


    /**
     * Back closes the dialog without notifying the listener, unlike the cancel button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
