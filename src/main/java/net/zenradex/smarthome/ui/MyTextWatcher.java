package net.zenradex.smarthome.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that passes the finished text on to an EditTextChangeListener. The listener may be
 * null, in which case changes are only seen by subclasses that override afterTextChanged and call
 * super.
 */
public class MyTextWatcher implements TextWatcher {

    private final EditTextChangeListener mListener;

    public MyTextWatcher(EditTextChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mListener != null) {
            mListener.onTextChanged(s.toString());
        }
    }

    public interface EditTextChangeListener {
        /**
         * Receives the whole text after each change.
         */
        void onTextChanged(String text);
    }
}
