package net.zenradex.smarthome.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * EditText that reports the delete key to an OnDelKeyEventListener. Many soft keyboards never send
 * KEYCODE_DEL as a key event and delete through the input connection instead, and on an empty field
 * they send nothing at all, so both paths are caught here. While a listener is set, the delete is
 * consumed and the text itself is left unchanged.
 */
public class ImeDelBugFixedEditText extends AppCompatEditText {

    private OnDelKeyEventListener mDelKeyEventListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.mDelKeyEventListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new DelInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Hardware keyboards deliver the delete key here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && mDelKeyEventListener != null) {
            mDelKeyEventListener.onDeleteClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class DelInputConnection extends InputConnectionWrapper {

        DelInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && mDelKeyEventListener != null) {
                // Only the press counts, so one tap gives one callback.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mDelKeyEventListener.onDeleteClick();
                }
                return true;
            }
            return super.sendKeyEvent(event);
        }

        /**
         * A keyboard that deletes one character before the cursor is turned into a delete key
         * press.
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0 && mDelKeyEventListener != null) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public interface OnDelKeyEventListener {
        /**
         * Called once for each press of the delete key.
         */
        void onDeleteClick();
    }
}
