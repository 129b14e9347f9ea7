/*
 * Supplies rows for a single-choice list of remote controller types, where each item is an Integer
 * code that getView turns into a fixed label and matching drawable. mSelectItem marks the one
 * checked row. setSelectItem and refreshData set it from code, and onItemClick sets it from taps
 * when the adapter is the list's item click listener, then passes the index to
 * OnSingleAdapterListener.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupRemoteControllerDialogAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener
{
	public static class ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;
		public CheckBox mCheckBox;
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so clear() also empties the list the caller passed in.
	 */
	private List<Integer> mObjects = new ArrayList<Integer>();
	
	private OnSingleAdapterListener mSingleAdapterListener;
	
	private int mCheckBoxResourceID = 0;
	private int mSelectItem = 0;//默认选择第一项
	
	public RadioGroupRemoteControllerDialogAdapter(Context context, List<Integer> objects, int resourceID) {
		init(context, resourceID);
		if (null != objects)
			mObjects = objects;
	}
	
	private void init(Context context, int resourceID) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCheckBoxResourceID = resourceID;
	}
	
	/**
	 * A new list resets the selection to row 0 unless it is empty, in which case setSelectItem's
	 * range check keeps the old index.
	 */
	public void refreshData(List<Integer> objects) {
		if (null != objects) {
			mObjects = objects;
			setSelectItem(0);
		}
	}
	
	public void setSelectItem(int selectItem) {
		if (selectItem >= 0 && selectItem < mObjects.size()) {
			mSelectItem = selectItem;
			notifyDataSetChanged();
		}
	}
	
	public int getSelectItem() {
		return mSelectItem;
	}
	
	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Integer getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (null == convertView) {
			// Recycled rows get their holder back from the view tag; the checkbox drawable is
			// applied once here, as mCheckBoxResourceID is fixed after construction.
			convertView = mInflater.inflate(R.layout.custom_radio_group_dialog_item_layout, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.iamgeview);
			holder.mTextView = (TextView) convertView.findViewById(R.id.textview);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
			if (mCheckBoxResourceID != 0)
				holder.mCheckBox.setButtonDrawable(mCheckBoxResourceID);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		int remotecontrollertype = mObjects.get(position);
		// Only codes 20, 2, 50 and 46 set text and image here.
		switch(remotecontrollertype) {
		case 20:
			holder.mTextView.setText("Alutech(AT-4)");
			holder.mImageView.setImageResource(R.drawable.remote_20_alutech_at_4);
			break;
		case 2:
			holder.mTextView.setText("DoorHan(Transmit Ter4)");
			holder.mImageView.setImageResource(R.drawable.remote_2_doorhan);
			break;
		case 50:
			holder.mTextView.setText("DoorHan Pro(Trnamsitter 2 Pro)");
			holder.mImageView.setImageResource(R.drawable.remote_doorhan_pro);
			break;
		case 46:
			holder.mTextView.setText("门人");
			holder.mImageView.setImageResource(R.drawable.remote_mr);
			break;
		}
		// Only the row at mSelectItem shows checked and every other row is unchecked, so a reused
		// view never keeps an earlier check.
		holder.mCheckBox.setChecked(mSelectItem == position);
		return convertView;
	}
	
	public void setOnSingleAdapterListener(OnSingleAdapterListener listener) {
		mSingleAdapterListener = listener;
	}
	
	public interface OnSingleAdapterListener {
		/*
		 * position : index of which is clicked
		 */
		public void onClick(int position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the already selected row skips the redraw but still calls the listener, which
		// must be registered beforehand.
		if (position != mSelectItem) {
			mSelectItem = position;
			notifyDataSetChanged();
		}
		mSingleAdapterListener.onClick(mSelectItem);
	}
}
