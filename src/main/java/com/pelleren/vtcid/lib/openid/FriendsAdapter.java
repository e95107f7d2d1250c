/*
 * Feeds the invite grid one CheckBox per FriendsItem. Each box mirrors its item's check flag and
 * keeps VTCLoginFacebookActivity.idList in step as the player ticks and unticks. The list holds
 * each friend id at most once, in the order the boxes were ticked.
 */
package com.pelleren.vtcid.lib.openid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * One tick box a friend. Ticking one adds its id to VTCLoginFacebookActivity.idList, and
 * unticking removes it.
 */
public class FriendsAdapter extends BaseAdapter
{
	private final Activity activity;
	/**
	 * Package-visible, so other classes in the package can reach the items behind the grid.
	 */
	final ArrayList<FriendsItem> items;

	public FriendsAdapter(Activity activity, ArrayList<FriendsItem> items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are stable only while the list is not changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final FriendsItem item = items.get(position);
		// A recycled box is reused as is, which is why its old listener is detached next.
		CheckBox box = convertView == null ? new CheckBox(activity) : (CheckBox) convertView;
		// Without this, setChecked on a recycled box would fire the previous item's listener and
		// change that item and idList.
		box.setOnCheckedChangeListener(null);
		box.setText(item.name_friends);
		box.setChecked(item.check);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean check) {
				item.check = check;
				// Removing first keeps the id from appearing twice. Unticking and then reticking
				// moves the id to the end; for example, ticking 11 and then 13 gives [11, 13].
				VTCLoginFacebookActivity.idList.remove(item.id_friends);
				if (check)
					VTCLoginFacebookActivity.idList.add(item.id_friends);
			}
		});
		return box;
	}

	/**
	 * Returns the ids of the ticked items in the list's own order, independent of idList.
	 */
	public ArrayList<String> getIdList(ArrayList<FriendsItem> list)
	{
		ArrayList<String> ids = new ArrayList<String>();
		for (FriendsItem item : list)
			if (item.check)
				ids.add(item.id_friends);
		return ids;
	}
}
