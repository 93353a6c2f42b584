/*
 * Action menu shown while editing a remote control, offering rename, reorder, set image, delete
 * and cancel. The constructor wires each row. The four action rows forward to the listener, if one
 * is set, and leave the dialog open. Cancel only dismisses it. chooseId is stored for the caller
 * and is not read anywhere in this class.
 */
package net.zenradex.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.CustomRemoteListener;

/**
 * 编辑遥控器界面上得dialog
 */
public class CustomRemoteDialog extends Dialog {
    TextView edit_name;
    TextView edit_order;
    TextView set_image;
    TextView cancel;
    TextView delete;

    private String chooseId;

    /**
     * Receives the four action callbacks; with none set, those rows do nothing.
     */
    private CustomRemoteListener customRemoteListener;

    public void addCustomRemoteListener(CustomRemoteListener customRemoteListener2){
        this.customRemoteListener = customRemoteListener2;
    }

    public CustomRemoteDialog(Context base) {
        super(base, R.style.mydialogstyle);
        customDialog();
    }

    /**
     * Runs from the constructor, so every row is wired before the dialog is first shown.
     */
    void customDialog() {
        setContentView(R.layout.custom_remote_dialog_layout);
        edit_name = (TextView) findViewById(R.id.edit_name);
        cancel = (TextView) findViewById(R.id.cancel);
        set_image = (TextView) findViewById(R.id.set_image);
        edit_order = (TextView) findViewById(R.id.edit_order);
        delete = (TextView) findViewById(R.id.delete);

        set_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customRemoteListener != null) {
                    customRemoteListener.addImage();
                }
            }
        });

        edit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customRemoteListener != null) {
                    customRemoteListener.editOrder();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customRemoteListener != null) {
                    customRemoteListener.delete();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        edit_name.setOnClickListener(v -> {
            if (customRemoteListener != null) {
                customRemoteListener.editName();
            }
        });
    }

    public String getChooseId() {
        return chooseId;
    }

    /**
     * Holds the id of the item the menu was opened for, so the listener can read it back through
     * getChooseId().
     */
    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }
}
