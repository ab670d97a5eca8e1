/*
 * Shows one greeting-style text message at a time from six string-array resources, either picked
 * at random or chosen by the caller's intent, and lets the user edit it, add a signature, or send
 * it. The spinner picks the group: position 0 means all groups, and positions 1 to 6 map to array
 * index position minus one. waveText picks a random entry, and setMsgText shows a given entry.
 * Both build the final text the same way and store it in msgEntity, which the send buttons, the
 * edit dialog and the signature dialog all read. User edits and the signature live in the "config"
 * SharedPreferences, and they are read again every time a message is shown.
 */
package org.wellalia.foolsdaysms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SmsWave extends Activity {
	// 定义声明所需要的变量
	private Button returnButton = null;
	private Button refreshButton = null;
	private TextView msgTextView = null;
	private TextView textNum = null;
	private TextView textTitle = null;
	private Spinner spinner = null;
	/**
	 * The order here sets the global numbering: in the all-groups view, an item's overall position
	 * counts every item in the arrays before it.
	 */
	private int smsArrays[] = { R.array.smsMsg1, R.array.smsMsg2,
			R.array.smsMsg3, R.array.smsMsg4, R.array.smsMsg5, R.array.smsMsg6, };
	/**
	 * Holds the size of each array, filled once in onCreate so the overall position can be worked
	 * out without loading every array again.
	 */
	private int smsSizes[] = new int[smsArrays.length];
	/**
	 * The single message that is currently shown; it is overwritten each time a message is shown
	 * and read by the send, edit and signature actions.
	 */
	private MsgEntity msgEntity = new MsgEntity();
	private Button yijiansingle = null;
	private Button yijiangroup = null;

	/**
	 * The sum of all six array sizes, used as the denominator in the all-groups counter.
	 */
	int total = 0;// 总的信息数量
	private String title;// 分组标题
	/**
	 * Holds the spinner position, not the array index: 0 means all groups, and n means smsArrays[n
	 * - 1].
	 */
	private int groupId = 0;// 记录信息所在组的id

	/**
	 * When false, the next spinner selection event only records the group and title, and does not
	 * pick a random message.
	 */
	private boolean waveOnSelection = false;

	private SensorManager sensorManager;// 摇一摇感应器
	private static final int SENSOR_SHAKE = 10;// 摇一摇标识符
	private Vibrator vibrator;// 震动效果

	/**
	 * Keys used here: "autographOffOn" (the signature switch), "autographText" (the signature),
	 * and the group's title plus item index (a user-edited message that replaces the array text).
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_wave);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		returnButton = (Button) super.findViewById(R.id.returnback);
		refreshButton = (Button) super.findViewById(R.id.refresh);
		msgTextView = (TextView) super.findViewById(R.id.msgWave_text);
		spinner = (Spinner) super.findViewById(R.id.msgSpinner);
		textNum = (TextView) super.findViewById(R.id.msgWave_num);
		textTitle = (TextView) super.findViewById(R.id.msgWave_title);

		sp = getSharedPreferences("config", MODE_PRIVATE);
		editor = sp.edit();

		// 信息单发按钮
		yijiansingle = (Button) super.findViewById(R.id.yijiansignle);
		yijiansingle.setOnClickListener(new MyOnClickListener());
		// 信息群发按钮
		yijiangroup = (Button) super.findViewById(R.id.yijiangroup);
		yijiangroup.setOnClickListener(new MyOnClickListener());

		msgTextView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 修改信息长点信息框时，弹出自定义对话框
				changeDialog(msgEntity);
				// 修改完成后，把信息显示到TextView中
				setMsgText(msgEntity.getGroupId(), msgEntity.getItemId());
				// Returning false leaves the event unconsumed; the click listener has no case for
				// this view, so nothing more happens.
				return false;
			}
		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps groupId and title in step with the spinner, so later lookups use this
				// group's preference keys.
				groupId = position;
				title = parent.getAdapter().getItem(position).toString();

				// The first selection event after a jump from a list item is skipped, so the
				// requested item stays on screen; every later selection shows a random message.
				if (waveOnSelection) {
					waveText();
				}
				waveOnSelection = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 刷新按键
		// 设置按键监听接口
		refreshButton.setOnClickListener(new MyOnClickListener());
		returnButton.setOnClickListener(new MyOnClickListener());
		msgTextView.setOnClickListener(new MyOnClickListener());

		// This has to run before the intent handling below, because both waveText and setMsgText
		// read smsSizes and total.
		for (int i = 0; i < smsArrays.length; i++) {
			smsSizes[i] = getResources().getStringArray(smsArrays[i]).length;
			total += smsSizes[i];

		}

		Intent intent = getIntent();
		String parent = intent.getStringExtra("parent");
		// The caller sends a zero-based group index; adding 1 moves past spinner position 0, the
		// all-groups entry. The "parent" extra must be present, or the equals call below throws.
		groupId = intent.getIntExtra("groupId", 0) + 1;

		if (parent.equals("SmsActivity")) {
			waveText();

			downAlterDialog(this);
			waveOnSelection = true;
		} else {
			spinner.setSelection(groupId);
			// The spinner reports the selection only after layout, so the title is taken here.
			title = spinner.getItemAtPosition(groupId).toString();
			// If no item index is supplied, item 1 is shown, which is the second entry of the
			// group.
			int itemId = intent.getIntExtra("itemId", 1);
			// 点击信息条目后跳转至此将页面sp选择设为对应位置
			setMsgText(groupId, itemId);
			waveOnSelection = false;
		}

	}

	/**
	 * One shared listener for all buttons, told apart by view id; the send actions pass the
	 * current msgEntity to SendFactory.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.returnback:
				setResult(1234);
				finish();
				break;
			case R.id.yijiangroup:
				SendFactory.yijianSendGroup(msgEntity, SmsWave.this);
				break;
			case R.id.yijiansignle:
				SendFactory.yijianSendSignle(msgEntity, SmsWave.this);
				break;
			case R.id.refresh:// 点击刷新时产生新的随机数。
				waveText();
				break;
			}
		}

	}

	// 注册传感器监听
	@Override
	protected void onResume() {
		super.onResume();

		// Registering in onResume and unregistering in onPause keeps shake detection active only
		// while this screen is in the foreground.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	// 取消传感器监听
	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}

	}

	/**
	 * 传感器事件持续响应函数
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		// 重力感应器监听函数实现
		public void onSensorChanged(SensorEvent event) {

			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;
			// Values are in m/s² and include gravity, so a phone lying still reads about 9.8 on
			// one axis.
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正

			// With gravity alone under this threshold, only a sharp movement on some axis, above
			// 15 m/s², counts as a shake.
			int medumValue = 15;// 判定为摇晃的加速度阈值
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				vibrator.vibrate(200);
				// The shake is handed to the handler, which then calls waveText on the thread the
				// handler was built on.
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}

		// 传感器精度更改时的回调
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * 动态更改TextView控件
	 */
	Handler handler = new Handler() {

		// Messages come only from the shake listener; any what other than SENSOR_SHAKE is ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SENSOR_SHAKE:// 摇一摇监测事件
				waveText();
				break;
			}
		}
	};

	private int Count = 0;

	// 提示下载正式版的对话框
	public void showAlterDialog() {

		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("请下载正式版")
				.setMessage("请您下载正式版，谢谢！").setNegativeButton("关闭", null)
				.setIcon(R.drawable.newyearsmssmall).create();
		alertDialog.show();
	}

	// 当刷新随机显示短信条目时
	private void waveText() {
		// num is the zero-based position shown in the counter, and len is the size used after the
		// slash.
		int num = 0, len = 0;
		String text = "";
		if (groupId == 0) {// 查询所有的情况
			// Math.random() is in [0, 1), so scaling and truncating gives a group index from 0 to
			// 5; the item index is picked the same way within that array.
			int tempGroupNum = (int) (Math.random() * smsArrays.length);
			String[] temparray = getResources().getStringArray(
					smsArrays[tempGroupNum]);
			int tempItemNum = (int) (Math.random() * temparray.length);
			num = tempItemNum;
			// 加上前面各组的短信数量
			for (int num2 = 0; num2 < tempGroupNum; num2++) {
				// Turns the local index into an overall position: with array sizes 10 and 8, item
				// 3 of group 1 gives 3 + 10 = 13.
				num += smsSizes[num2];
			}

			len = total;

			String autograph = sp.getString("autographText", "samplekeji");
			// The preference key is the picked group's spinner title plus the local item index. If
			// this returns the sentinel default, the item has never been edited, so the array text
			// is used.
			String editedText = sp.getString(
					spinner.getItemAtPosition(tempGroupNum + 1) + "" + tempItemNum, "samplekeji");

			// An edited text replaces the array text and never gets the signature; array text gets
			// " " plus the signature only when the switch is on and a signature was saved.
			if (editedText.equals("samplekeji")) {
				text = temparray[tempItemNum];
				if (sp.getBoolean("autographOffOn", false)
						&& !autograph.equals("samplekeji")) {
					text += (" " + autograph);
				} else {
					text = temparray[tempItemNum];

				}
			} else {
				text = editedText;
			}

			msgEntity.setText(text);
			// The group picked, as setMsgText's all-groups branch reads it: an array index.
			msgEntity.setGroupId(tempGroupNum);
			msgEntity.setItemId(tempItemNum);
			msgEntity.setNum(tempItemNum);

			// Shows position plus one over length; for example, item 13 with total 60 shows
			// "14/60".
			textNum.setText(String.valueOf(num + 1) + "/" + len);// 短信总数小计
			textTitle.setText(title);
			msgTextView.setText(text);// 显示短信正文
		} else {// 按组来查询
			String[] temparray = getResources().getStringArray(
					smsArrays[groupId - 1]);
			// Picks a random item only inside the selected group; the counter then counts within
			// that group.
			int num1 = (int) (Math.random() * temparray.length);

			num = num1;
			len = temparray.length;

			String autograph = sp.getString("autographText", "samplekeji");
			String editedText = sp.getString(title + num1, "samplekeji");

			if (editedText.equals("samplekeji")) {
				text = temparray[num1];
				if (sp.getBoolean("autographOffOn", false)
						&& !autograph.equals("samplekeji")) {
					text += (" " + autograph);
				} else
					text = temparray[num1];
			} else {
				text = editedText;
			}

			msgEntity.setText(text);
			msgEntity.setGroupId(groupId);
			msgEntity.setItemId(num1);
			msgEntity.setNum(num1);

			textNum.setText(String.valueOf(num + 1) + "/" + len);// 短信总数小计
			textTitle.setText(title);
			msgTextView.setText(text);// 显示短信正文

		}
	}

	// 能够根据groupID和itemId请求显示特定条目的短信正文
	private void setMsgText(int groupID, int itemID) {
		int num = 0, len = 0;
		String text = "";

		if (groupId == 0) {// 查询所有的情况
			// In this branch the groupID parameter is used directly as the array index, while the
			// branch test reads the groupId field.
			String[] temparray = getResources().getStringArray(
					smsArrays[groupID]);
			// 加上前面各组的短信数量
			for (int num2 = 0; num2 < groupID; num2++) {
				num += smsSizes[num2];
			}
			// Adds the item index to the sizes of the earlier arrays, the same way waveText
			// computes its overall position.
			num += itemID;
			len = total;

			String autograph = sp.getString("autographText", "samplekeji");
			String editedText = sp.getString(
					spinner.getItemAtPosition(groupID + 1) + "" + itemID, "samplekeji");

			if (editedText.equals("samplekeji")) {
				text = temparray[itemID];
				if (sp.getBoolean("autographOffOn", false)
						&& !autograph.equals("samplekeji")) {
					text += (" " + autograph);
				} else
					text = temparray[itemID];
			} else {
				text = editedText;
			}

			msgEntity.setText(text);
			msgEntity.setGroupId(groupID);
			msgEntity.setItemId(itemID);
			msgEntity.setNum(itemID);

			textNum.setText(String.valueOf(num + 1) + "/" + len);
			textTitle.setText(title);
			msgTextView.setText(text);
		} else {// 按组来查询
			// Here the array comes from the groupId field, and the groupID parameter is stored in
			// msgEntity only.
			String[] temparray = getResources().getStringArray(
					smsArrays[groupId - 1]);

			num = itemID;
			len = temparray.length;// 记住字符数组的长度

			String autograph = sp.getString("autographText", "samplekeji");
			String editedText = sp.getString(title + itemID, "samplekeji");

			if (editedText.equals("samplekeji")) {
				text = temparray[itemID];
				if (sp.getBoolean("autographOffOn", false)
						&& !autograph.equals("samplekeji")) {
					text += (" " + autograph);
				} else {
					text = temparray[itemID];

				}
			} else {
				text = editedText;
			}

			msgEntity.setText(text);
			msgEntity.setGroupId(groupID);
			msgEntity.setItemId(itemID);
			msgEntity.setNum(itemID);

			textNum.setText(String.valueOf(num + 1) + "/" + len);
			textTitle.setText(title);
			msgTextView.setText(text);

		}
	}

	// 为系统菜单按键设定相应的选项
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 are the values that onOptionsItemSelected switches on.
		menu.add(0, 1, 1, "修改");
		menu.add(0, 2, 2, "签名");
		menu.add(0, 3, 3, "关于");
		menu.add(0, 4, 4, "退出");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:// 修改信息内容
			changeDialog(msgEntity);
			break;
		case 2:// 短信签名
			showAutograph();
			break;
		case 3:// 关于软件版本说明、作者介绍
			Intent intent = new Intent(SmsWave.this, About.class);
			startActivity(intent);
			break;
		case 4:

			// Result code 1234 is passed back to the starting activity before the screen closes.
			setResult(1234);
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// 程序退出时
	@Override
	protected void onDestroy() {
		// Every way of closing this screen sets result code 1234 and then finishes.
		setResult(1234);
		finish();
		super.onDestroy();
	}

	/**
	 * 短信签名设置对话框
	 */
	private void showAutograph() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SmsWave.this);
		builder.setTitle("设置短信签名");
		builder.setIcon(R.drawable.newyearsmssmall);
		LinearLayout autoGraphForm = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.autograph, null);
		final EditText autographEditText = (EditText) autoGraphForm
				.findViewById(R.id.autographEditText);
		final ImageButton autographOnOffButton = (ImageButton) autoGraphForm
				.findViewById(R.id.autographImageButton);
		final TextView isAutographTextView = (TextView) autoGraphForm
				.findViewById(R.id.isAutographTextView);
		// A missing signature comes back as null, so the field shows the hint.
		String autograph = sp.getString("autographText", null);

		// 当开关打开的时候，
		if (sp.getBoolean("autographOffOn", false)) {
			// The dialog opens showing the saved switch state, and the text field can be edited
			// only while the switch is on.
			autographOnOffButton.setBackgroundResource(R.drawable.autograph_on);
			autographEditText.setEnabled(true);
			if (autograph == null) {
				autographEditText.setHint("如张三送");
			} else {
				autographEditText.setText(autograph);
			}

		} else {
			autographEditText.setEnabled(false);
		}

		autographOnOffButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch is saved with commit as soon as it is tapped, so pressing Cancel
				// afterwards does not undo it.
				if (sp.getBoolean("autographOffOn", false)) {
					autographOnOffButton
							.setBackgroundResource(R.drawable.autograph_off);
					editor.putBoolean("autographOffOn", false).commit();

					autographEditText.setHint("如张三送");
					isAutographTextView.setText("添加短信签名");
					autographEditText.setEnabled(false);

				} else {
					autographOnOffButton
							.setBackgroundResource(R.drawable.autograph_on);
					autographEditText.setEnabled(true);
					isAutographTextView.setText("删除短信签名");
					editor.putBoolean("autographOffOn", true).commit();
				}

			}

		});

		builder.setView(autoGraphForm);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				if (sp.getBoolean("autographOffOn", false)) {
					String tempText = autographEditText.getText().toString()
							.trim();
					// The entry is trimmed first, so input made only of spaces counts as empty and
					// is rejected with a toast.
					if (tempText == "" || tempText.isEmpty()) {
						Toast.makeText(SmsWave.this, "短信签名不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						editor.putString("autographText", tempText).commit();
						msgEntity
								.setText(msgEntity.getText() + " " + tempText);
					}
				} else {
					Toast.makeText(SmsWave.this, "没有添加签名", Toast.LENGTH_LONG)
							.show();
				}
				// Rebuilds the shown text from preferences, so the newly saved signature is added
				// once, from the stored value.
				setMsgText(msgEntity.getGroupId(), msgEntity.getItemId());
				msgTextView.setText(msgEntity.getText());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		builder.create().show();
	}

	// 自定义修改短信内容对话框
	private void changeDialog(final MsgEntity msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SmsWave.this);
		builder.setTitle("修改短信");
		final LinearLayout changeForm = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.changesms, null);
		final EditText changeEditText = (EditText) changeForm
				.findViewById(R.id.changeEditText);
		final TextView changeNum = (TextView) changeForm
				.findViewById(R.id.change_num);
		// Shows a one-based item number; msg.getNum() holds the local index within the group.
		changeNum.setText(String.valueOf(msg.getNum() + 1) + "、");

		if (msg.getLayoutID() == R.layout.list_left_item) {
			changeForm.setBackgroundResource(R.drawable.left);
		} else {
			changeForm.setBackgroundResource(R.drawable.right);
		}

		// The editor starts with the current text, which may already include the signature.
		changeEditText.setText(msg.getText());

		builder.setView(changeForm);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String temptext = changeEditText.getText().toString().trim();
				if (temptext == "" || temptext.isEmpty()) {
					Toast.makeText(SmsWave.this, "短信内容不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					// Saved under the message's group title plus item index, the key that waveText
					// and setMsgText look up first. After this, that item shows the edited text in
					// place of the array entry.
					String groupTitle = groupId == 0 ? spinner.getItemAtPosition(
							msg.getGroupId() + 1).toString() : title;
					editor.putString(groupTitle + msg.getNum(), temptext).commit();
					msgEntity.setText(temptext);
				}

				// Shown again from preferences so the screen matches the stored edit; after an
				// empty entry, the previous text is shown again.
				setMsgText(msgEntity.getGroupId(), msgEntity.getItemId());

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		builder.create().show();

	}

	public void downAlterDialog(final Context context) {
		// Each link lines up by index with buttonId below, so the two arrays must keep the same
		// length and order.
		String[] url = {
				"http://a.10086.cn/ad.do?adCode=&cntid=300002740547",
				"http://a.10086.cn/ad.do?adCode=&cntid=300002739866",
				"http://a.10086.cn/ad.do?adCode=&cntid=300002761004",
				"http://a.10086.cn/ad.do?adCode=&cntid=300002781736",
				"http://a.10086.cn/ad.do?adCode=&cntid=300002783005" };
		ScrollView downView = (ScrollView) getLayoutInflater().inflate(
				R.layout.downview, null);
		int buttonId[] = { R.id.downButton0, R.id.downButton1,
				R.id.downButton2, R.id.downButton3, R.id.downButton4 };
		for (int i = 0; i < buttonId.length; i++) {
			Button downButton = (Button) downView.findViewById(buttonId[i]);
			// A separate final copy is made on each pass, so each anonymous listener keeps the
			// link for its own button.
			final String temp = url[i];
			downButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(Intent.ACTION_VIEW,
							Uri.parse(temp));
					// Pins the intent to the stock browser component; where that component is not
					// installed, the system chooses a browser.
					it.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					try {
						context.startActivity(it);
					} catch (ActivityNotFoundException e) {
						it.setComponent(null);
						context.startActivity(it);
					}
				}
			});
		}

		// Built with the given context rather than this activity, so the caller chooses which
		// window the dialog attaches to.
		Dialog alertDialog = new AlertDialog.Builder(context).setTitle("谢谢你使用本软件")
				.setView(downView).setNegativeButton("关闭", null).create();
		alertDialog.show();
	}

}
