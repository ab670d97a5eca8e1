/*
 * Lists the message groups and starts the screens that show them. Each row is built from an entry
 * of the smsTitles array, split at "#" into two labels, plus a count taken from the matching
 * smsMsg array. Tapping a row opens SmsText for that group with request code 2345. When SmsText
 * answers with result 1234, this activity closes as well. The back key asks for confirmation
 * before closing.
 */
package org.wellalia.foolsdaysms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsActivity extends Activity 
{
	private ListView smsListView = null; 
	private SimpleAdapter smsAdapter = null;
	private ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String,String>>();
	private String[] smsTitles = null;
	/**
	 * Indexed in step with smsTitles, so row i reads smsArrays[i]. There must be at least as many
	 * arrays here as there are titles.
	 */
	private int[] smsArrays = new int[]{R.array.smsMsg1,R.array.smsMsg2,R.array.smsMsg3,
			R.array.smsMsg4,R.array.smsMsg5,R.array.smsMsg6};
	private String title = null;
	
	private Button waveButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_list);
		
		smsListView = (ListView) super.findViewById(R.id.smsListView);
		initSimpleAdapter();//初始化simpleAdapter
		smsListView.setAdapter(smsAdapter);//设置adapter
	
		smsListView.setOnItemClickListener(new MyOnItemClickListener());
	
		waveButton = (Button)super.findViewById(R.id.waveButton);
		waveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SmsWave.class);
				intent.putExtra("parent", "SmsActivity");
				// onActivityResult only acts on request 2345, so whatever this screen returns
				// never closes the list.
				startActivityForResult(intent, 1234);
			}
		});
		
	}
	  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// This closes the list only when SmsText reports result 1234. Any other request or result
		// leaves it open.
		if(requestCode == 2345 && resultCode == 1234){
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	 protected void onDestroy() 
	{
		 finish();
		 super.onDestroy();
	}
private void initSimpleAdapter()
{// 初始化smsAdapter
	smsTitles = getResources().getStringArray(R.array.smsTitles);
	for(int i=0 ; i<smsTitles.length; i++)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// Each title must contain "#". For example, "A#B" as the first title gives enText "1、A"
		// and cnText "  \tB".
		String[] titleTemp = smsTitles[i].split("#");
		// The count shown in the row is the number of messages in that group's array, e.g. "12个"
		// for twelve entries.
		int msgCount = getResources().getStringArray(smsArrays[i]).length;
		map.put("enText", (i+1) + "、" + titleTemp[0]);
		map.put("cnText", "  \t"+titleTemp[1]);
		map.put("totalNum", msgCount+"个");
		listMap.add(map);
	}
	smsAdapter = new SimpleAdapter(
			getApplicationContext(), 
			listMap, 
			R.layout.listitem, 
			new String[] { "enText", "cnText","totalNum" },
			new int[] { R.id.enShow, R.id.cnShow,R.id.totalNum });
}
private class MyOnItemClickListener implements AdapterView.OnItemClickListener
{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(getApplicationContext(), SmsText.class);
			// The list position is sent as groupId; it equals the index into both smsTitles and
			// smsArrays.
			intent.putExtra("groupId", position);
			// Keeps only the text before the first "#", which is the label shown as enText without
			// its leading number.
			title = smsTitles[position].substring(0,smsTitles[position].indexOf("#"));
			intent.putExtra("title", title);
			SmsActivity.this.startActivityForResult(intent, 2345);
		}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	switch(keyCode)
	{
		case KeyEvent.KEYCODE_BACK:
			Toast.makeText(this, "退出", Toast.LENGTH_SHORT).show();
			exitDialog();
			// The back key is taken here, so only the dialog's "是" closes the activity.
			return true;
	}
	return super.onKeyDown(keyCode, event);
}

public void exitDialog() {
	// Choosing "否" passes a null listener, so the dialog just closes and the activity stays open.
	Dialog dialog = new AlertDialog.Builder(this)
			.setTitle("退出")
			.setMessage("你确定要退出吗？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton("否", null)
			.setIcon(R.drawable.newyearsmssmall)
			.create();
	dialog.show();
}
}
