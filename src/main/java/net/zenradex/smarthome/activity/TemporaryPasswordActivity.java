/*
 * Collects an eight-character temporary password and a start/end validity window, then returns
 * them to the calling activity as a result. Each character sits in one slot of mPasswordArr and is
 * mirrored into the TextView at the same index of mViewArr, with "-" marking an empty slot. A
 * hidden edit field keeps only the first character; the text watcher moves each newly typed
 * character into the next empty slot, and the delete-key listener clears the last filled one.
 * Dates come from a wheel picker dialog. Saving checks both dates, their order and that all eight
 * slots are filled before finishing with RESULT_OK.
 */
package net.zenradex.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.dialog.SlideDateTimeListener;
import net.zenradex.smarthome.ui.ImeDelBugFixedEditText;
import net.zenradex.smarthome.util.ToastUtils;

public class TemporaryPasswordActivity extends BaseActivity {

    /**
     * Start of the validity window; null until the start picker is opened or a date listener sets
     * it.
     */
    private Date mStartDate;

    private Date mEndDate;

    TextView mTitleName;

    Button mBackBtn;

    /**
     * One single-character string per slot, null when empty; its length of 8 sets how many slot
     * views are built and how long a valid password must be.
     */
    private String[] mPasswordArr;

    /**
     * Display views parallel to mPasswordArr, with the same index and length.
     */
    private TextView[] mViewArr;

    ImeDelBugFixedEditText mInputView;

    TextView mLvSave;

    TextView mTvStartDateLeft;
    TextView mTvStartDateRight;

    TextView mTvEndDateLeft;
    TextView mTvEndDateRight;

    LinearLayout mLayoutInput;

    /**
     * Formats a chosen date to minute precision for the date labels; seconds are not shown.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private SlideDateTimeListener startListener = new SlideDateTimeListener() {


        @Override
        public void onDateTimeSet(Date date) {
            mStartDate = date;
            mTvStartDateRight.setText(sdf.format(date));
        }

        @Override
        public void onDateTimeCancel() {

        }


    };




    private SlideDateTimeListener endListener = new SlideDateTimeListener() {


        @Override
        public void onDateTimeSet(Date date) {
            mEndDate = date;
            mTvEndDateRight.setText(sdf.format(date));
        }

        @Override
        public void onDateTimeCancel() {

        }


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_password);
        ButterKnife.bind(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        //密码固定为8位
        mPasswordArr = new String[8];
        mViewArr = new TextView[mPasswordArr.length];
        for (int i = 0; i < mViewArr.length; i++) {
            // Each slot view starts as "-", the empty marker that clearPassword and the delete
            // handler also restore.
            TextView view = (TextView)inflater.inflate(R.layout.textview, null);
            view.setText("-");
            // Zero width with weight 1 splits the row's width equally among the eight slot views.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            mLayoutInput.addView(view, param);
            mViewArr[i] = view;
        }

        // Typed characters go through the watcher, which ignores a text that shrinks to empty, so
        // deletions arrive through the separate delete-key callback.
        mInputView.addTextChangedListener(this.textWatcher);
        //监听回删键事件
        mInputView.setDelKeyEventListener(onDelKeyEventListener);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_start_date_left:
            case R.id.tv_start_date_right:
                // Seeding the field with the current time means the null check on save only fires
                // if this picker was never opened.
                if (mStartDate == null) mStartDate = new Date();
                initTimePickerView(true).show();
                break;
            case R.id.tv_end_date_left:
            case R.id.tv_end_date_right:
                if (mEndDate == null) mEndDate = new Date();
                initTimePickerView(false).show();
                break;
            // Tapping the slot row focuses the hidden edit field and raises the keyboard, since
            // the slot views themselves take no input.
            case R.id.layout_input:
                forceInputViewGetFocus();
                break;
            case R.id.lvSave:
                //验证时间和密码信息
                if (mStartDate == null) {
                    ToastUtils.showToast(this, getString(R.string.toast_choose_start_date));
                    return;
                }
                if (mEndDate == null) {
                    ToastUtils.showToast(this, getString(R.string.toast_choose_end_date));
                    return;
                }
                // Equal start and end pass; only an end strictly earlier than the start is
                // rejected.
                if (mEndDate.before(mStartDate)) {
                    ToastUtils.showToast(this, getString(R.string.date_time_limit));
                    return;
                }
                String passwd = this.getPassWord();
                // getPassWord skips empty slots, so its length is 8 only when every slot holds a
                // character; e.g. three typed digits give length 3 and a toast.
                if (passwd.length() < 8) {
                    ToastUtils.showToast(this, getString(R.string.password_limit));
                    return;
                }
                //返回密码及有效时间
                Intent intent = new Intent();
                // The caller reads "password" as a String and "start" and "end" as Serializable
                // Date extras.
                intent.putExtra("password", passwd);
                intent.putExtra("start", mStartDate);
                intent.putExtra("end", mEndDate);
                this.setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Builds a new picker dialog on each call; true writes the picked time to the start date and
     * its label, false to the end date. The picker shows year through minute wheels that wrap
     * around, and a tap outside does not dismiss it.
     */
    private TimePickerView initTimePickerView(final boolean isRight) {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month argument 1 is the second month; both bounds
        // keep the current seconds and milliseconds because set() leaves those fields unchanged.
        startDate.set(2019,1,1,1,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030,1,1,1,1);
        // Runs only when the user confirms; on cancel the date keeps the value onClick seeded, so
        // the field is non-null either way.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (isRight) {
                    mTvStartDateRight.setText(getTime(date));
                    mStartDate = date;
                } else {
                    mTvEndDateRight.setText(getTime(date));
                    mEndDate = date;
                }
            }
        })

                .setCancelText(getString(R.string.btn_cancel))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setSubmitText(getString(R.string.ok))
                .setContentTextSize(18)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(Color.GRAY)
                .setTitleSize(20)
                .setTitleText("日期")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setTitleBgColor(0xFF666666)
                .setBgColor(0xFF333333)
                .setRangDate(startDate,endDate)
                .setLabel("年","月","日","时","分","秒")
                .isDialog(true)
                .build();
        return pvTime;

    }

    /**
     * Same pattern as sdf, but a fresh formatter is made on each call.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 强制输入框获取焦点并弹出软键盘
     *
     */
    private void forceInputViewGetFocus() {
        // Makes the field focusable, including in touch mode, before requesting focus;
        // SHOW_IMPLICIT asks the input method to show the keyboard as an implicit request.
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        mInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Joins the filled slots in index order, skipping nulls; with slots "1","2",null,... it
     * returns "12".
     */
    public String getPassWord() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPasswordArr.length; i++) {
            if (mPasswordArr[i] != null) {
                sb.append(mPasswordArr[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Resets every slot to null and every view to "-".
     */
    public void clearPassword() {
        for (int i = 0; i < mPasswordArr.length; i++) {
            mPasswordArr[i] = null;
            mViewArr[i].setText("-");
        }
    }

    /**
     * Loads text one character per slot from index 0; characters past the eighth are ignored, so
     * "123456789" fills the slots with "12345678". Null or empty text leaves all slots cleared.
     */
    public void setPassword(String text) {
        this.clearPassword();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        char[] chr = text.toCharArray();
        for (int i = 0; i < chr.length; i++) {
            if (i >= mPasswordArr.length) continue;
            mPasswordArr[i] = "" + chr[i];
            mViewArr[i].setText(mPasswordArr[i]);
        }
    }

    /**
     * 密码框删除键事件监听
     */
    private ImeDelBugFixedEditText.OnDelKeyEventListener onDelKeyEventListener = new ImeDelBugFixedEditText.OnDelKeyEventListener() {
        @Override
        public void onDeleteClick() {
            // Scans from the last slot backwards, re-marking empty slots with "-", and clears only
            // the highest filled slot; with slots 0 to 2 filled, slot 2 is cleared and the loop
            // stops.
            for (int i = mPasswordArr.length-1; i >=0; i --) {
                if (mPasswordArr[i] != null) {
                    mPasswordArr[i] = null;
                    mViewArr[i].setText("-");
                    break;
                } else {
                    mViewArr[i].setText("-");
                }
            }
        }
    };


    /**
     * 对账号密码框的改变事件的监听,输入数字或字符,对应num下标要往后增加一个
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if( charSequence == null) {
                return;
            }
            String text = charSequence.toString();
            // A one-character field text is written to slot 0, replacing any value already there.
            if (text.length() == 1) {
                mPasswordArr[0] = text;
                mViewArr[0].setText(text);
            } else if (text.length() == 2) {
                //只截取后一位
                text = text.substring(1);
                // The new character goes into the lowest empty slot; if all eight are full it is
                // dropped.
                for (int j = 0; j < mPasswordArr.length; j++) {
                    if (mPasswordArr[j] == null) {
                        mPasswordArr[j] = text;
                        mViewArr[j].setText(text);
                        break;
                    }
                }
                // The listener is detached while the field is reset to slot 0's character, so this
                // setText does not re-enter onTextChanged; the field thus holds one character
                // again, e.g. "12" becomes "1" with "2" stored in slot 1.
                mInputView.removeTextChangedListener(this);
                mInputView.setText(mPasswordArr[0]);
                if (mInputView.getText().length() >= 1) {
                    // Places the cursor after that character so the next keystroke again yields a
                    // two-character text.
                    mInputView.setSelection(1);
                }
                mInputView.addTextChangedListener(this);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * 增加输入框的键盘事件监听，回删键等
     */
    @Deprecated
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Forwards a delete key press to the same handler as the edit field's delete callback
            // and consumes it; key-up events and other keys fall through.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                onDelKeyEventListener.onDeleteClick();
                return true;
            }
            return false;
        }
    };
}
