/*
 * Shows the play history. onCreate queries the play-record content provider and binds the rows
 * through a CursorAdapter, showing each name and formatted watched time. The adapter, playVideo
 * and deleteRecord share one cursor, with list positions used directly as cursor positions, and
 * onDestroy closes it. Tapping a row plays it through PlayerAdapter, the context menu deletes one
 * row, and the clean button asks for confirmation and then deletes them all.
 */
package com.cyvolio.kankan;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.player.assistant.PlayerAdapter;
import com.cyvolio.kankan.provider.PlayRecordTable;
import com.cyvolio.kankan.util.Util;

public class PlayRecordActivity extends KankanActivity {
	private LayoutInflater mInflater;

	private TextView mCountView;

	private Button mBackBtn;

	private Button mCleanButton;

	/**
	 * Group and item ids passed to menu.add and matched in onContextItemSelected.
	 */
	private static final int  CONTEXT_MENU_GROUP = 0; // 组ID
	private static final int CONTEXT_MENU_PLAY_VIDEO_ID = 1;
	private static final int CONTEXT_MENU_DELETE_RECORD_ID = 2;
	private static final int CONTEXT_MENU_CANCEL_ID = 3;

	private ListView mListView;
	private KankanCursorAdapter mAdapter;
	/**
	 * The projection fixes the column order that every method reads by index: 0 name, 1 time, 2
	 * _id, 3 length.
	 */
	private Cursor mCursor;
	private Uri mUri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play_record);

        String title = getIntent().getStringExtra("back_2_where");
		mBackBtn = (Button) findViewById(R.id.btn_play_record_back);
		if (StringEx.isNullOrEmpty(title)) {
			mBackBtn.setText(getString(R.string.back));
		} else {
			mBackBtn.setText(title);
		}
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeFlowViewFromTab();
			}
		});

		mInflater = LayoutInflater.from(this);
		
		mCountView = (TextView) findViewById(R.id.play_record_count);
		mCleanButton = (Button) findViewById(R.id.play_record_clean);
		mCleanButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlertDialog(R.string.play_record_clear_warn);
				
			}
		});
		mListView = (ListView) findViewById(R.id.play_record_list);
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The menu offers only delete and cancel.
				menu.setHeaderTitle(getResources().getString(
						R.string.context_menu_title));
				menu.add(CONTEXT_MENU_GROUP, CONTEXT_MENU_DELETE_RECORD_ID,
						Menu.NONE, getResources().getString(
								R.string.context_menu_delete));
				menu.add(CONTEXT_MENU_GROUP, CONTEXT_MENU_CANCEL_ID, Menu.NONE,
						getResources().getString(R.string.context_menu_cancel));
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				playVideo(position);
			}
		});
		
		ContentResolver cr = getContentResolver();
		String uristring =  "content://com.cyvolio.kankan.provider/normal_play_record";
		mUri = Uri.parse(uristring);
		// Asks for rows by date_time descending, with the limit of 20 carried inside the sort
		// argument.
		mCursor =  cr.query(mUri, new String[]{"vedio_name", "vedio_time", "_id", "vedio_length"}, null, null, " date_time DESC limit 0,20");
		// With a null cursor the list gets no adapter, and every method that checks mCursor does
		// nothing.
		if(mCursor != null)
		{
			mAdapter = new KankanCursorAdapter(this,mCursor);
			// Registers the cursor on mUri, so changes made through the resolver there can refresh
			// the list.
			mCursor.setNotificationUri(cr, mUri);
			mListView.setAdapter(mAdapter);		
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean bReturn = false;

		// The list position equals the cursor position, because the adapter maps rows one-to-one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case CONTEXT_MENU_PLAY_VIDEO_ID:
			playVideo(info.position);
			bReturn = true;
			break;
		case CONTEXT_MENU_DELETE_RECORD_ID:
			// With no break here, this case continues into the cancel case, which sets the same
			// true result.
			deleteRecord(info.position);
			bReturn = true;
		case CONTEXT_MENU_CANCEL_ID:
			bReturn = true;
			break;
		}
		return bReturn;
	}
	
	@Override
    public void onDestroy(){
		super.onDestroy();
		if(mCursor != null){
			mCursor.close();
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onServiceRegistered() {

	}

	@Override
	protected void onServiceUnregistered() {
		
	}
	
	private void playVideo(long idx)
	{
		if(mCursor != null){
			// moveToPosition returns false for an out-of-range index, so nothing is played.
			if(mCursor.moveToPosition((int)idx))
			{
				// Column 2 is _id, so the record id is what goes out as MOVIE_ID.
				String movieName = mCursor.getString(2);
				Intent intent = new Intent();
				intent.putExtra("MOVIE_ID", movieName);
				intent.putExtra("PLAY_MODE", 3);
				// 判断是否可以播放视频
				if(PlayerAdapter.getInstance().isAble2Play(this.getParent())){
					PlayerAdapter.getInstance().startActivity(intent, this.getParent(), true);
					
					StatClickStatData data = new StatClickStatData(117506305, 0, movieName);
					Util.dataReport(mService, data);					
				}
					
			}
		}
	}
	
	private void deleteRecord(long idx)
	{
		if(mCursor != null){
			if(mCursor.moveToPosition((int)idx))
			{
				String moveid = mCursor.getString(2);
				ContentResolver cr = getContentResolver();
				// Deletes the row whose _id equals the quoted value read from column 2.
				cr.delete(mUri, " _id = '" + moveid +"'", null);
			}
		}
	}
	
	private void deleteAllRecord()
	{
		// Skipped when the list is empty, so an empty clean sends no stat.
		if(mCursor != null && mCursor.getCount()>0){
			ContentResolver cr = getContentResolver();
			cr.delete(mUri, null, null);	
			
			StatClickStatData data = new StatClickStatData(117506306, 0, "");
			Util.dataReport(mService, data);
		}
	}
	
	public void showAlertDialog(int warnId) {

		// The dialog is built on the parent activity; only the positive button deletes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage(warnId);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteAllRecord();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private class KankanCursorAdapter extends  CursorAdapter{

		public KankanCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}
		
		@Override
		public int getCount() {
			int supCount = super.getCount();
			// Updates the count label each time the list asks for the count, so the label follows
			// the cursor size after any refresh.
			mCountView.setText(String.format(getResources().getString(R.string.play_record_count), supCount));
			return  supCount;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			if(cursor == null || cursor.getCount() == 0)
				return;
			
			TextView fileNameView = (TextView) view.findViewById(R.id.play_record_item_name);
			TextView playTimeView = (TextView) view.findViewById(R.id.play_record_item_time);
			// Reads mCursor, the same cursor the adapter has already moved to this row before
			// calling bindView.
			fileNameView.setText(mCursor.getString(0));
			int PlayType = PlayerAdapter.getInstance().getCurPlayerType();
			// Both branches format the text the same way, from column 1 (time) and column 3
			// (length).
			if (1 == PlayType) {
				playTimeView.setText(PlayRecordTable.getVideoTime(mCursor.getInt(1), mCursor.getInt(3)));
		    }
			else {
				playTimeView.setText(PlayRecordTable.getVideoTime(mCursor.getInt(1), mCursor.getInt(3)));
			}
			
		}
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v = mInflater.inflate(R.layout.play_record_item, null);
			return v;
		}
	}
	
	private void add()
	{
		ContentValues newRow = new ContentValues();
		// Inserts a fixed sample row with _id "1111" into the same provider URI.
		newRow.put("_id", "1111");
		newRow.put("vedio_name", "变形金刚");
		newRow.put("vedio_time", "观看5分钟");

		ContentResolver cr = getContentResolver();
		
		cr.insert(mUri, newRow);
		newRow.clear();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity.
		return true;
	}
}
