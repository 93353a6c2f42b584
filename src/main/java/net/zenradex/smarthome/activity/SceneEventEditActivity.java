/*
 * Edits the on/off state and delay of one event passed in by SceneEventAsoActivity. initData loads
 * the radio buttons, seek bar and delay text from the event. Radio changes write onOff straight
 * into mEvent, and seek bar moves rewrite the delay text. Confirm copies that text into the
 * event's delay. Confirm and cancel-association both return the event, a confirm flag and the row
 * position with RESULT_OK.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Event;

/**
 * 编辑event的开关和延迟事件Activity
 */
public class SceneEventEditActivity extends BaseActivity {

    private RadioGroup mGroupView;
    private RadioButton mRadioOpen, mRadioClose;
    private SeekBar mSeekBar;
    private TextView mTimeText;
    private Button mConfirmBtn, mCancleAsoBtn;
    /**
     * The event being edited; the radio listener and the confirm button change it in place before
     * it is returned.
     */
    private Event mEvent;
    /**
     * Row index from the caller, echoed back unchanged so the caller can refresh that row.
     */
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_on_off);
        initView();
        initActionBar();
        initData();
    }

    private void initView() {
        mGroupView = (RadioGroup) findViewById(R.id.radio_group_view);
        mRadioOpen = (RadioButton) findViewById(R.id.radio_open);
        mRadioClose = (RadioButton) findViewById(R.id.radio_close);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mCancleAsoBtn = (Button) findViewById(R.id.cancle_aso_btn);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mTimeText = (TextView) findViewById(R.id.time_text);
        // This listener is registered before initData checks a button, so that first check can
        // already write onOff into mEvent.
        mGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Open maps to onOff 1; any other checked id maps to 0.
                if (checkedId == mRadioOpen.getId()) {
                    mEvent.setOnOff(1);
                } else {
                    mEvent.setOnOff(0);
                }
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delay is parsed from the displayed number, which comes either from initData
                // or from the seek bar.
                mEvent.setDelay(Integer.valueOf(mTimeText.getText().toString()));
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_ARGE_ONE", mEvent);
                intent.putExtra("BUNDLE_ARGE_TWO", true);
                intent.putExtra("BUNDLE_ARGE_THR", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // This button is visible only for associated events; it returns false so the caller
        // removes the association.
        mCancleAsoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_ARGE_ONE", mEvent);
                intent.putExtra("BUNDLE_ARGE_TWO", false);
                intent.putExtra("BUNDLE_ARGE_THR", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled by 3/10 with integer division, so progress 50 shows 15 and
                // progress 7 shows 2.
                mTimeText.setText("" + seekBar.getProgress() * 3 / 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        mEvent = (Event) bundle.getSerializable("BUNDLE_ARGE_ONE");
        // The position is read under BUNDLE_ARGE_TWO, the key the list screen sends it under.
        position = bundle.getInt("BUNDLE_ARGE_TWO");
        if (mEvent == null) return;
        if (mEvent.isAsso()) {
            mCancleAsoBtn.setVisibility(View.VISIBLE);
        } else {
            mCancleAsoBtn.setVisibility(View.GONE);
        }
        // An event that is not associated always starts on "open". An associated one shows "close"
        // only when its onOff is 0.
        if (!mEvent.isAsso() || mEvent.getOnOff() != 0) {
            mRadioOpen.setChecked(true);
        } else {
            mRadioClose.setChecked(true);
        }
        // The inverse scaling loses precision: delay 2 gives progress 6, which maps back to 1. The
        // text is therefore set after the progress so it keeps the exact delay (2).
        mSeekBar.setProgress(mEvent.getDelay() * 10 / 3);
        mTimeText.setText("" + mEvent.getDelay());
        TextView title = (TextView) findViewById(R.id.titleName);
        title.setText(mEvent.getName());
    }

    protected void initActionBar() {
        View mLeftView = findViewById(R.id.back_btn);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
