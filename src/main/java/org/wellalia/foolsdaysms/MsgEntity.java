package org.wellalia.foolsdaysms;

/**
 * One text message as the screens hand it on: its text, the group and item it comes from, its
 * number within the group, and the row layout (list_left_item or list_right_item) that shows it.
 */
public class MsgEntity
{
	private String text;
	private int groupId;
	private int itemId;
	private int num;
	private int layoutID;

	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text = text;
	}
	public int getGroupId()
	{
		return groupId;
	}
	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}
	public int getItemId()
	{
		return itemId;
	}
	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}
	public int getNum()
	{
		return num;
	}
	public void setNum(int num)
	{
		this.num = num;
	}
	public int getLayoutID()
	{
		return layoutID;
	}
	public void setLayoutID(int layoutID)
	{
		this.layoutID = layoutID;
	}
}
