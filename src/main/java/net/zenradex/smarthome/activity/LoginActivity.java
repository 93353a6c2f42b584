/*
 * Handles login for the home whose id is held in SnbAppContext, either from typed credentials or
 * automatically from credentials stored in DataRepository. doLogin sends the request through
 * NetManager, parses the JSON reply into UserValidationVo and posts a result code to the handler.
 * The handler runs on the main thread, closes the progress dialog, and either shows an error
 * dialog or records the login globally, starts SocketService and opens HomeActivity. Credentials
 * are stored only after a successful login with the auto-login box checked, and onStart reuses
 * them on later visits.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.socket.SocketService;
import net.zenradex.smarthome.util.UpdateTools;
import net.zenradex.smarthome.vo.ServerInfo;
import net.zenradex.smarthome.vo.UserValidationVo;

public class LoginActivity extends Activity {
	TextView usernameTextView;
	TextView passwordTextView;
	TextView homeNameTextView;
	Button loginButton;
	Button selectHouseBtn;
	CheckBox autoLoginCheckbox;
	/**
	 * Time of the last back press, used to require a second press within 2000 ms before the screen
	 * closes.
	 */
	private long exitTime = 0;
	DataRepository dataRepository;
	private ProgressDialog pd;
	protected String version = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_view);

		this.homeNameTextView = (TextView) this.findViewById(R.id.home_name);
		this.selectHouseBtn = (Button) this.findViewById(R.id.switch_house_btn);

		this.version = UpdateTools.getVerCode(getApplicationContext()) + "";
		this.loginButton = (Button) this.findViewById(R.id.login_button);
		this.loginButton.setOnClickListener(this.loginBtnListener);
		this.selectHouseBtn.setOnClickListener(this.selectHouseBtnListener);

		this.usernameTextView = (TextView) this.findViewById(R.id.usernameEditText);
		this.passwordTextView = (TextView) this.findViewById(R.id.passwordEditText);

		this.autoLoginCheckbox = (CheckBox) this.findViewById(R.id.auto_login_checkbox);
		this.dataRepository = new DataRepository(this);

		ImageView loginLogo = (ImageView) findViewById(R.id.login_logo);
		if (this.getPackageName().equals("net.zenradex.smarthome")) {
			loginLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo,null)	);
		}
		this.pd = new ProgressDialog(this);


		// Neither key listener checks the key action, so both the down and the up event of one
		// Enter press reach them. Enter here moves focus to the password field and tags it true,
		// so the event that then arrives at that field is recognised as coming from this move.
		this.usernameTextView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					LoginActivity.this.passwordTextView.setFocusable(true);
					LoginActivity.this.passwordTextView.requestFocus();
					LoginActivity.this.passwordTextView.setTag(true);
					return true;
				} else {
					return false;
				}
			}

		});

		this.passwordTextView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					// A true tag means focus has just come from the username field, so the
					// keyboard is not toggled for that event; the tag is then cleared so the next
					// Enter in this field toggles the keyboard. The tag must be a Boolean for the
					// cast below.
					if (LoginActivity.this.passwordTextView.getTag() == null) {
						LoginActivity.this.passwordTextView.setTag(false);
					}
					if (!(boolean) LoginActivity.this.passwordTextView.getTag()) {
						InputMethodManager imm = (InputMethodManager) LoginActivity.this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					}
					LoginActivity.this.passwordTextView.setTag(false);
					result =true;
				}
				return result;

			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a first press at 10,000 ms is more than 2000 ms after 0, so the time is
			// stored and a hint is shown; a second press at 11,500 ms is only 1,500 ms later, so
			// the activity finishes.
			if ((System.currentTimeMillis() - this.exitTime) > 2000) {

				this.exitTime = System.currentTimeMillis();
				Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.press_again), Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared on every start, so the flag is set again only when the handler receives a
		// successful login.
		SnbAppContext.isLogin = false;
		// 刷新房屋ID

		String homeNameStr = this.dataRepository.getServerName(SnbAppContext.id);
		// Falls back to the raw id when no name is stored for this home.
		if ("".equals(homeNameStr)) {
			homeNameStr = SnbAppContext.id;
		}
		this.homeNameTextView.setText(homeNameStr);
		// 退出登录
		boolean logout = getIntent().getBooleanExtra("logout", false);
		// Deletes the stored credentials and skips auto-login. The extra stays on this activity's
		// intent, so every later onStart repeats both steps.
		if (logout) {
			this.dataRepository.deleteLoginInfo(SnbAppContext.id);
			return;
		}
		// 刷新登录方式, 自动 or 手动
		ServerInfo serverInfo = this.dataRepository.getLoginInfo(SnbAppContext.id);
		// Stored credentials exist only if an earlier login succeeded with auto-login checked, so
		// their presence starts a login right away.
		if (serverInfo != null) {
			this.usernameTextView.setText(serverInfo.getUsername());
			this.passwordTextView.setText(serverInfo.getPassword());

			MyApp.getInstance().setLoginUser(serverInfo.getUsername());
			doLogin(serverInfo.getUsername(), serverInfo.getPassword());
			LoginActivity.this.loginButton.setEnabled(true);
			pd.setMessage(getString(R.string.logging_in));
			this.pd.show();

		}
	}

	View.OnClickListener loginBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String username = LoginActivity.this.usernameTextView.getText().toString();
			String password = LoginActivity.this.passwordTextView.getText().toString();

			doLogin(username, password);
			LoginActivity.this.loginButton.setEnabled(true);
			pd.setMessage(getString(R.string.logging_in));
			LoginActivity.this.pd.show();
			MyApp.getInstance().setLoginUser(username);
		}
	};

	View.OnClickListener selectHouseBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, SelectHouseActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Created during construction on the main thread, so its messages run there and can touch the
	 * views, after the network callback has posted them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoginActivity.this.pd.cancel();
			switch (msg.what) {
			case 1: // 登陆成功
				// Reads the fields again instead of using the values passed to doLogin; for
				// auto-login they were filled with the stored credentials beforehand.
				String username = LoginActivity.this.usernameTextView.getText().toString();
				String password = LoginActivity.this.passwordTextView.getText().toString();
				if (LoginActivity.this.autoLoginCheckbox.isChecked()) {
					LoginActivity.this.dataRepository.saveLoginInfo(new ServerInfo(SnbAppContext.id, username, password, SnbAppContext.homeName));
				}
				SnbAppContext.loginUser = username;
				SnbAppContext.isLogin = true;
				Intent socketIntent = new Intent(LoginActivity.this, SocketService.class);
				startService(socketIntent);
				goHome();

				break;
			case -1: // 网络错误
				new AlertDialog.Builder(LoginActivity.this).setTitle(LoginActivity.this.getString(R.string.failed)).setMessage(LoginActivity.this.getString(R.string.network_error))
						.setPositiveButton(LoginActivity.this.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
			case 0: // 用户名或密码不正确
				new AlertDialog.Builder(LoginActivity.this).setTitle(LoginActivity.this.getString(R.string.failed)).setMessage(LoginActivity.this.getString(R.string.unknown_username_or_bad_password))
						.setPositiveButton(LoginActivity.this.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
			case 2: // 服务器故障
				new AlertDialog.Builder(LoginActivity.this).setTitle(LoginActivity.this.getString(R.string.failed)).setMessage(LoginActivity.this.getString(R.string.server_offline))
						.setPositiveButton(LoginActivity.this.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
			}
		};
	};

	/**
	 * The reply's "result" field selects the code: "true" stores the sign key in
	 * SnbAppContext.key_v1 and posts 1, "false" posts 0, and any other value posts 2. An
	 * unparseable reply throws and also posts 2; an empty one makes Gson return null, and the
	 * resulting exception does the same.
	 */
	private void doLogin(final String username, final String password) {

		NetManager.getInstance().login(new OnNetListener() {

			@Override
			public void onSuccess(String result) {

				try {
					UserValidationVo uservalidationVo = new Gson().fromJson(result, UserValidationVo.class);
					if (!"true".equals(uservalidationVo.getResult())) {
						if ("false".equals(uservalidationVo.getResult())) {
							LoginActivity.this.handler.sendEmptyMessage(0);
						} else {
							LoginActivity.this.handler.sendEmptyMessage(2);
						}
					} else {
						SnbAppContext.key_v1 = uservalidationVo.getSignKey();
						LoginActivity.this.handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoginActivity.this.handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				// Every network failure is reported as code 2, whatever the error code.
				LoginActivity.this.handler.sendEmptyMessage(2);
			}
		}, username, password);
	}

	private void goHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Finishing here keeps the login screen from reappearing when the user goes back from the
		// home screen.
		finish();
	}
}
