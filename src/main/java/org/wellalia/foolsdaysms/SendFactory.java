/*
 * Builds a contact list and hands messages to the system SMS composer. getContactFromSP serves
 * "name:number" strings. It reads them from the "contactData" preferences, or rebuilds them from
 * the contacts provider when the stored contact count differs from the live one. yijianSendSignle
 * and yijianSendGroup show those strings in a dialog and pass the chosen numbers to signleSend.
 * The preferences and editor are static fields set by getContactSizeFromSp, so it must run before
 * anything uses them. phoneNumber is static state shared by a dialog's item handler and its button
 * handler.
 */
package org.wellalia.foolsdaysms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SendFactory
{
	/**
	 * Holds the number picked in the latest single-send dialog; it is reset to null each time that
	 * dialog opens.
	 */
	protected static String phoneNumber = null;
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;

	/**
	 * Opens the SMS app's compose screen with the text and recipient filled in, rather than
	 * sending itself, so the user still confirms the send. It returns false in every case. For a
	 * group send, phoneNumber holds several numbers joined by ";", as in "smsto:123;456".
	 */
	public static boolean signleSend(Context context,String phoneNumber, MsgEntity msgEntity) 
	{// 消息发送主方法
		String message = msgEntity.getText();//获取消息文本;
		Intent it = new Intent();
		Uri uri = Uri.parse("smsto:" + phoneNumber);//构建收件人的电话号码
		it.setAction(Intent.ACTION_SENDTO);
		it.putExtra("sms_body", message);//消息体
		it.setType("vnd.android-dir/mms-sms");
		it.putExtra("compose_mode", false);//编辑模式关闭
		it.putExtra("exit_on_sent", false);//退出短信界面返回程序时是否直接退出
		it.setData(uri);
		context.startActivity(it);
		return false;
	}
	public static boolean yijianSendSignle(MsgEntity msg, Context context)
	{// 一键发送,一条消息发送给一个人
		final String[] itemArrayStr = getContactFromSP(context);
		phoneNumber = null;// 每次对话框重新选择
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("一键发送");
		b.setSingleChoiceItems(itemArrayStr, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String singlePhoneNumber = itemArrayStr[which];
						if (singlePhoneNumber != null) {
							// Entries have the form "name:number" as built in getContactFromCR, so
							// element 1 of the split is the number.
							String[] tempArray = singlePhoneNumber.split(":");
							phoneNumber = tempArray[1];
						} else 
						{
							Toast.makeText(context, "请选择号码", Toast.LENGTH_LONG).show();
						}
					}
				});
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// This sends to the static phoneNumber set by the item picked in this dialog; with
				// no pick, it asks for one and sends nothing.
				if (phoneNumber == null) {
					Toast.makeText(context, "请选择号码", Toast.LENGTH_LONG).show();
				} else {
					SendFactory.signleSend(context, phoneNumber,msg);
				}
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialogInterface, int i)
					{
					// 取消
					}
				});
		b.create().show();
		return false;
	}
	
	/**
	 * Returns the entries sorted as strings, which orders them by name first. The stored copy is
	 * rebuilt only when the contact count changes, so edits that keep the count the same are
	 * served from the old copy.
	 */
	public static String[] getContactFromSP(Context context)
	{// 从SP中获取联系人集合
		Set<String> tempphoneNumsSet = new HashSet<String>();
		int phoneContactSize = getContactSizeFromSp(context);
		// getContactSizeFromSp also sets sp and editor, and the clear and put calls below need
		// both.
		if (phoneContactSize != getContactSize(context))
		{// 判断是否坚持一致
			// Clearing drops the old phoneNumber keys, so a shorter new list leaves no stale keys
			// to be read back by the loop below.
			editor.clear();
			phoneContactSize = getContactSize(context);
			tempphoneNumsSet = getContactFromCR(context);
			int i = 0;
			for (String phoneNumber : tempphoneNumsSet)
			{
				// Keys run phoneNumber0, phoneNumber1 and so on with no gaps, which the read loop
				// depends on to find the end.
				editor.putString("phoneNumber" + i, phoneNumber).commit();
				i++;
			}
			editor.putInt("phoneContactSize", phoneContactSize).commit();// 记录联系人数量
		} 
		else 
		{
			// A contact may have several numbers or none, so the keys written are read until
			// one is missing, not counted by contacts.
			for (int i = 0; sp.contains("phoneNumber" + i); i++)
			{
				// The fallback string and empty values are both skipped, so neither reaches the
				// dialog.
				String tempPhoneNumber = sp.getString("phoneNumber" + i,
						"jinyankeji");
				if (!tempPhoneNumber.isEmpty()
						&& !tempPhoneNumber.equalsIgnoreCase("jinyankeji")) 
				{
					tempphoneNumsSet.add(tempPhoneNumber);
				}
			}
		}
		String[] phoneArrayStr = new String[tempphoneNumsSet.size()];
		int j = 0;
		for (String tempPhoneStr : tempphoneNumsSet)
		{
			phoneArrayStr[j] = tempPhoneStr;
			j++;
		}
		// HashSet iteration order is not fixed, so sorting is what keeps the dialog order stable
		// between calls.
		Arrays.sort(phoneArrayStr);
		return phoneArrayStr;
	}

	public static int getContactSizeFromSp(Context context) 
	{// 从SP中获取联系人大小
		sp = context.getSharedPreferences("contactData", Context.MODE_PRIVATE);
		editor = sp.edit();
		// -5 marks that no size was saved. A cursor count is never negative, so the first call
		// always rebuilds the list.
		int phoneContactSize = sp.getInt("phoneContactSize", -5);
		return phoneContactSize;
	}

	public static int getContactSize(Context context) 
	{// 从联系人界面获取联系人大小
		// Counts rows in the contacts table, not phone numbers, so it is only comparable with the
		// stored contact count.
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null,
				"display_name ASC ");
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public static Set<String> getContactFromCR(Context context)
	{// 获取联系人集合
		Set<String> tempphoneNums = new HashSet<String>();
		ArrayList<String> names = new ArrayList<String>();// 保存联系人姓名
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null,
				"display_name ASC ");
		while (cursor.moveToNext()) {
			// 获得联系人的ID
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// 获得联系人姓名
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			names.add(name);
			// 查看联系人有多少个号码，如果没有号码，返回0
			Cursor phones = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			while (phones.moveToNext()) {// 获取号码
				String phoneNumber = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// 加入电话号码
				// The set drops repeated name and number pairs, such as one contact that lists the
				// same number twice.
				tempphoneNums.add(name + ":" + phoneNumber);
				System.out.println(name.toString() + phoneNumber);// 打印信息
			}
			phones.close();
		}
		cursor.close();
		return tempphoneNums;
	}
	
	public static void yijianSendGroup(MsgEntity  selectSms,Context context){
	final String[] itemArrayStr = getContactFromSP(context);
	// The dialog writes each check change into this array, and the OK handler reads it back. All
	// items start unchecked.
	final boolean[] checkStatus = new boolean[itemArrayStr.length];
	AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("群发");
	b.setMultiChoiceItems(itemArrayStr, checkStatus, new DialogInterface.OnMultiChoiceClickListener() {
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			//选中和取消时会多次调用此方法
			}
	});
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			StringBuffer numbers = new StringBuffer();
			for (int i = 0; i < checkStatus.length; i++) {
			if (checkStatus[i]) {
			String[] phoneArray = itemArrayStr[i].split(":");
			// The ";" is skipped only after the list's final entry, not after the final checked
			// one. For example, checking items 0 and 2 of three gives "a;c".
			String phoneNumber = (i == checkStatus.length - 1) ? phoneArray[1] : phoneArray[1] + ";";
			numbers.append(phoneNumber);
			} 
			}
			// With nothing checked, the composer opens with an empty recipient.
			SendFactory.signleSend(context, numbers.toString(), selectSms);
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		b.create().show();
	}
}
