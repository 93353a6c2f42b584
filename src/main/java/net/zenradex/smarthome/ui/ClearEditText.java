/*
 * Builds an input row from an optional title, an edit box and a clear icon that empties the box.
 * setProperty applies a CollectEntity's visibility, title, enabled state, hint and change
 * listener. It also ties the clear icon's visibility to focus and content, so the icon appears
 * only when there is text to clear.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zenradex.smarthome.R;

/**
 * 可清空编辑框
 */
public class ClearEditText extends LinearLayout {
    private Context context;
    private TextView titleTV;
    private EditText editText;
    private ImageView clearIV;
    public ClearEditText(Context context) {
        // Delegates with null attributes so that both constructors share one setup path.
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as the root attaches the layout's children to this LinearLayout, and the
        // returned view is this same object.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.common_clear_edit_layout, this);

        titleTV = (TextView) layoutView.findViewById(R.id.edit_layout_title);
        editText = (EditText) layoutView.findViewById(R.id.edit_layout_input);
        clearIV = (ImageView) layoutView.findViewById(R.id.edit_layout_clear);
        // Emptying the text fires afterTextChanged, which hides the icon once setProperty has
        // added its watcher.
        clearIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * 设置属性
     *
     */
    public void setProperty(CollectEntity collectEntity){
    	// Each call adds one more text watcher, so repeated calls stack watchers, while the focus
    	// listener is simply replaced.
    	this.setVisibility(collectEntity.isShow()?View.VISIBLE:View.GONE);
    	
    	// A null or empty title hides the title view entirely.
    	titleTV.setVisibility(TextUtils.isEmpty(collectEntity.getTitle())?View.GONE:View.VISIBLE);
    	titleTV.setText(collectEntity.getTitle());

    	editText.setEnabled(collectEntity.isEnabled());
    	editText.setHint(collectEntity.getHint());
    	// A disabled box is greyed through its text color as well as disabled.
    	if(collectEntity.isEnabled()){
    		editText.setTextColor(context.getResources().getColor(R.color.black));
    	}else{
    		editText.setTextColor(context.getResources().getColor(R.color.grayer));
    	}
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The icon shows only when the box has focus and already holds text; losing focus
				// always hides it.
				if (hasFocus && !TextUtils.isEmpty(editText.getText())) {
					clearIV.setVisibility(VISIBLE);
				} else {
					clearIV.setVisibility(GONE);
				}
			}
		});
		// The entity's listener is handed to MyTextWatcher, and the super call keeps that base
		// handling before the icon update runs.
		editText.addTextChangedListener(new MyTextWatcher(collectEntity.getTextChangeListener()) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Reacts to content only, so typing can show the icon again without regard to
				// focus.
				if (TextUtils.isEmpty(s)) {
					clearIV.setVisibility(GONE);
				} else {
					clearIV.setVisibility(VISIBLE);
				}
			}
		});
    }
    
    /** 获取显示的title **/
	public TextView getTitleTV() {
		return titleTV;
	}
	/** 获取输入内容 **/
	public EditText getEditText() {
		return editText;
	}
	/** 获取清除按钮 **/
	public ImageView getClearIV() {
		return clearIV;
	}

	/**
	 * 采集的数据
	 */
	public static class CollectEntity {
		/** 是否显示 **/
		private boolean isShow = true;
		/** 是否可用 **/
		private boolean isEnabled = true;
		/** 标题 **/
		private String title = "";
		/** 输入框提示文字 **/
		private String hint = "";
		
		/** 监听 **/
		private MyTextWatcher.EditTextChangeListener textChangeListener;

		/**
		 * All five values come from the caller and override the field defaults.
		 */
		public CollectEntity(boolean isShow, boolean isEnabled, String title, String hint, MyTextWatcher.EditTextChangeListener textChangeListener) {
			super();
			this.isShow = isShow;
			this.isEnabled = isEnabled;
			this.title = title;
			this.hint = hint;
			this.textChangeListener = textChangeListener;
		}
		public boolean isShow() {
			return isShow;
		}
		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}
		public boolean isEnabled() {
			return isEnabled;
		}
		public void setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getHint() {
			return hint;
		}
		public void setHint(String hint) {
			this.hint = hint;
		}
		public MyTextWatcher.EditTextChangeListener getTextChangeListener() {
			return textChangeListener;
		}
		public void setTextChangeListener(MyTextWatcher.EditTextChangeListener textChangeListener) {
			this.textChangeListener = textChangeListener;
		}
	}
}
