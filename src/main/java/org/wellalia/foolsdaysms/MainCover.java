package org.wellalia.foolsdaysms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class MainCover extends Activity {
	private  Handler myHandler;
	private  Button enterButton = null;
	private int[] images = new int[]{R.drawable.foolsdaymaincover,R.drawable.foolsdaymaincover1};
	private int pos = 0;
	private Timer timer = new Timer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_cover);
		
		enterButton = (Button) findViewById(R.id.enterButton);

		enterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainCover.this,
						SmsActivity.class);
				MainCover.this.startActivity(intent);
				MainCover.this.finish();
			}
		});
		
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) 
			{//处理消息的方法
				if(msg.what == 0x1234){//更新图片
					// pos steps through images, so with two drawables the button shows 0, 1, then
					// pos resets to 0.
					enterButton.setBackgroundResource(images[pos++]);
					if(pos >= images.length)
					{
						pos = 0;
						// This runs each time the image cycle wraps: with two images at 600 ms per
						// tick, the contacts are refreshed every 1200 ms.
						SendFactory.getContactFromSP(MainCover.this);//预初始化联系人信息数据
					}
				}
				super.handleMessage(msg);
			}
		};
		
		// The timer runs on its own thread, first at once and then every 600 ms, until onDestroy
		// cancels it. Posting to myHandler moves the background change onto the UI thread.
		timer.schedule(new TimerTask(){//添加一个TimerTask任务。
			public void run(){
				Message msg = new Message();
				msg.what = 0x1234;//标记消息
				myHandler.sendMessage(msg);//向Handler发送消息，更新图片
			}
		}, 0, 600);
	}
	  @Override
	protected void onDestroy() 
	{
		  timer.cancel();
		  finish();//销毁Activity
		  System.gc();//释放资源
		super.onDestroy();
	}
}
