/*
 * Shows files as rows. The isImage flag given at construction decides the layout of every row. In
 * image mode a row shows the bitmap and bare name, and the size line is hidden. Otherwise the
 * picture is hidden, and name and size are shown as "label:value", with the labels taken from
 * string resources. Rows are reused through a holder stored in the view tag.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.R;

import java.util.ArrayList;

public class ImageVideoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageVideoBean> listItem;
	/**
	 * Fixed for the adapter's lifetime, because no setter exists, so switching modes needs a new
	 * adapter.
	 */
	private boolean isImage = true;

	public ImageVideoAdapter(Context context, ArrayList<ImageVideoBean> listItem,boolean isImage) {
		this.context = context;
		this.listItem = listItem;
		this.isImage = isImage;
	}

	public int getCount() {
		return listItem.size();
	}

	public Object getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {
		// Boxes and unboxes the position, so the id always equals the position.
		return Integer.valueOf(position);
	}

	class ViewHolder {
		private ImageView ivPhoto;
		private TextView tvName;
		private TextView tvSize;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = null;
		// A new row is inflated only when there is none to recycle; a LayoutInflater is fetched
		// from the context each time.
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.image_video_list_item, null);
			holder.ivPhoto = (ImageView) v.findViewById(R.id.iv_photo);
			holder.tvName = (TextView) v.findViewById(R.id.tv_name);
			holder.tvSize = (TextView) v.findViewById(R.id.tv_size);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the visibility of both the photo and the size views, so a recycled row
		// never keeps the other mode's visibility.
		if(isImage) {
			holder.ivPhoto.setVisibility(View.VISIBLE);
			holder.ivPhoto.setImageBitmap(listItem.get(position).getBitmap());
			holder.tvSize.setVisibility(View.GONE);
			holder.tvName.setText(listItem.get(position).getName());
		}else {
			holder.ivPhoto.setVisibility(View.GONE);
			holder.tvSize.setVisibility(View.VISIBLE);
			// With a size of 2 MB and a file_size label "Size", the result is "Size:2 MB". The
			// label is looked up from resources on every bind.
			holder.tvSize.setText(String.format("%s:%s",context.getString(R.string.file_size),listItem.get(position).getSize()));
			holder.tvName.setText(String.format("%s:%s",context.getString(R.string.file_name),listItem.get(position).getName()));
		}

		return v;
	}

}
