/*
 * Supplies rows for a single-choice device list where each item is a SparseArray keyed by the
 * SPARSE_DEVICE_* constants: the type bytes pick an icon, the MAC entry becomes the label, and the
 * checkbox marks the one selected row. mSelectItem holds that row's index. setSelectItem and
 * refreshData change it from code. onItemClick changes it from taps once the adapter is registered
 * as the list's item click listener, then reports the index to OnSingleAdapterListener.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.util.SparseArray;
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

public class RadioGroupDialogAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener
{
	public static class ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;
		public CheckBox mCheckBox;
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<T> mObjects = new ArrayList<T>();
	
	private OnSingleAdapterListener mSingleAdapterListener;
	
	/**
	 * Keys into each item's SparseArray; getView reads only the type and MAC entries.
	 */
	public static final int SPARSE_DEVICE_TYPE = 0;
	public static final int SPARSE_DEVICE_MAC = 1;
	public static final int SPARSE_DEVICE_IP = 2;
	
	/**
	 * Zero keeps the checkbox's own button drawable; any other value is applied as its drawable
	 * when a row is first inflated.
	 */
	private int mCheckBoxResourceID = 0;
	private int mSelectItem = 0;//默认选择第一项
	
	public RadioGroupDialogAdapter(Context context, List<T> objects, int resourceID) {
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
	 * A new list always resets the selection to row 0. On an empty list setSelectItem rejects 0 (0
	 * < 0 fails), so the old index stays and no redraw is requested.
	 */
	public void refreshData(List<T> objects) {
		if (null != objects) {
			mObjects = objects;
			setSelectItem(0);
		}
	}
	
	/**
	 * Out-of-range indexes are ignored: with 3 items, 3 or -1 leaves the selection unchanged.
	 */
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
	public T getItem(int position) {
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
		// Whatever T is, each item must be a SparseArray whose type entry is a byte array of at
		// least two bytes and whose MAC entry is non-null.
		SparseArray<Object> itemdata = (SparseArray<Object>) getItem(position);
		byte sparse1[] = (byte[])itemdata.get(SPARSE_DEVICE_TYPE);
		// Byte 1 chooses the icon. For value 1, only a byte 0 of 1 or 5 to 9 sets an image; other
		// values leave the image as it is.
		switch (sparse1[1]) {
		case 1://网关
			if (sparse1[0] == 1) {
				holder.mImageView.setImageResource(R.drawable.device_icon_smartgateway);
			}
			else if (sparse1[0] == 5 || sparse1[0] == 6 || sparse1[0] == 7 || sparse1[0] == 8 || sparse1[0] == 9) {
				//xSmartGateway
				holder.mImageView.setImageResource(R.drawable.device_icon_smartgateway);
			}
			break;
		case 8://摄像头
			holder.mImageView.setImageResource(R.drawable.device_icon_ipcamera);
			break;
			
		default:
			break;
		}
		holder.mTextView.setText(itemdata.get(SPARSE_DEVICE_MAC).toString());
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
		// Redraws only when the tapped row differs, yet the listener is told on every tap,
		// including a repeat of the selected row; a listener must be set before the first tap.
		if (position != mSelectItem) {
			mSelectItem = position;
			notifyDataSetChanged();
		}
		mSingleAdapterListener.onClick(mSelectItem);
	}
}
