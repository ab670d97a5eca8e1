/*
 * Reads one group's string array, picked by the groupId extra, and wraps each string in a
 * MsgEntity, then serves the list through an inner adapter that inflates the layout each entity
 * names. Tapping a row starts SmsWave with that group and the row position. A row's send button
 * passes its own MsgEntity to SendFactory. The menu's only item finishes the screen with result
 * 1234.
 */
package org.wellalia.foolsdaysms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The messages of one group, as SmsActivity asks for them (extras groupId, zero-based, and title),
 * one numbered row each, the rows alternating between list_left_item and list_right_item.
 */
public class SmsText extends Activity
{
	/**
	 * Indexed by the zero-based groupId, so only ids 0 to 5 have an array; any other value throws
	 * ArrayIndexOutOfBoundsException in onCreate.
	 */
	private int[] smsArrays = new int[]{R.array.smsMsg1,R.array.smsMsg2,R.array.smsMsg3,
			R.array.smsMsg4,R.array.smsMsg5,R.array.smsMsg6};
	private ArrayList<MsgEntity> msgList = new ArrayList<MsgEntity>();
	private int groupId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_text);

		Intent intent = getIntent();
		// A missing extra falls back to 0, the first group.
		groupId = intent.getIntExtra("groupId", 0);
		((TextView) super.findViewById(R.id.smsText)).setText(intent.getStringExtra("title"));

		String[] texts = getResources().getStringArray(smsArrays[groupId]);
		for (int i = 0; i < texts.length; i++)
		{// 左右交替显示
			MsgEntity msg = new MsgEntity();
			msg.setText(texts[i]);
			// num stays zero-based here; getView adds one, so message 0 shows as 1、.
			msg.setNum(i);
			// Even positions take the left layout and odd ones the right: positions 0, 1, 2 give
			// left, right, left.
			msg.setLayoutID(i % 2 == 0 ? R.layout.list_left_item : R.layout.list_right_item);
			msgList.add(msg);
		}
		ListView listView = (ListView) super.findViewById(R.id.list);
		listView.setAdapter(new MsgAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// SmsWave adds 1 to the zero-based groupId to get its spinner position.
				Intent intent = new Intent(getApplicationContext(), SmsWave.class);
				intent.putExtra("parent", "SmsText");
				intent.putExtra("groupId", groupId);
				// The row position is also the message's index in the group's array, because the
				// list keeps the array's order.
				intent.putExtra("itemId", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 1 is the id onOptionsItemSelected checks for.
		menu.add(0, 1, 1, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == 1)
		{// 结果1234让SmsActivity也关闭
			// The result has to be set before finish() so that it reaches the activity that
			// started this one.
			setResult(1234);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class MsgAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return msgList.size();
		}
		public Object getItem(int position)
		{
			return msgList.get(position);
		}
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public int getViewTypeCount()
		{
			// Must match the two values getItemViewType returns, 0 and 1.
			return 2;
		}
		@Override
		public int getItemViewType(int position)
		{// one view type for each row layout, so a recycled row keeps its side
			return msgList.get(position).getLayoutID() == R.layout.list_left_item ? 0 : 1;
		}
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final MsgEntity msg = msgList.get(position);
			// A recycled row already has the right layout, because the list only hands back rows
			// of the same view type.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(msg.getLayoutID(), parent, false);
			}
			((TextView) convertView.findViewById(R.id.message_row_num)).setText((msg.getNum() + 1) + "、");
			((TextView) convertView.findViewById(R.id.message_row_text)).setText(msg.getText());
			// The listener is set again on every bind, so a recycled row sends the message it
			// shows now and not the one it held before.
			convertView.findViewById(R.id.yijianmessage_send).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					SendFactory.yijianSendSignle(msg, SmsText.this);
				}
			});
			return convertView;
		}
	}
}
