/*
 * Builds the invite screen in code as one vertical LinearLayout. Its rows, from top to bottom,
 * are: a search row, the tick-all box, a two-column friends grid and the invite button. The fields
 * are package-visible and final, so the activity and its test can wire and read the widgets
 * directly. Nothing here attaches listeners or adapters.
 */
package com.pelleren.vtcid.lib.openid;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * The invite screen: the search box and button, the tick-all box, the friends grid and the
 * invite button.
 */
final class VTCLoginFacebookLayout
{
	final LinearLayout layout;
	final EditText txtSearch;
	final Button btnSearch;
	final CheckBox chkAll;
	final GridView gridInvite;
	final Button btnInvite;

	VTCLoginFacebookLayout(Context context)
	{
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout searchRow = new LinearLayout(context);
		txtSearch = new EditText(context);
		txtSearch.setHint("Tìm bạn bè");
		// A width of 0 with weight 1 makes the text box take all the row's width that the search
		// button leaves.
		searchRow.addView(txtSearch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btnSearch = new Button(context);
		btnSearch.setText("Tìm");
		searchRow.addView(btnSearch);
		layout.addView(searchRow);
		chkAll = new CheckBox(context);
		chkAll.setText("Chọn tất cả");
		layout.addView(chkAll);
		gridInvite = new GridView(context);
		// Two friends per row.
		gridInvite.setNumColumns(2);
		// A height of 0 with weight 1 lets the grid fill the height left by the other rows, which
		// keeps the invite button at the bottom.
		layout.addView(gridInvite, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		btnInvite = new Button(context);
		btnInvite.setText("Mời bạn bè");
		layout.addView(btnInvite);
	}
}
