/*
 * Shows a list of nine place pictures, each with a label, and returns the user's pick to the
 * calling activity with result code 4. Picking any of the first eight rows returns its position in
 * the extra manage_place_choose_image. Picking the last row opens a system chooser for an image,
 * and the returned content URI comes back as a string with position 8. The image and label arrays
 * are parallel, so a row's position is its index into both.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ManagePlaceChooseImageActivity extends BaseUI implements OnClickListener {
	
	private SystemManager sysManager;
	private ImageButton backbtn;
	private ListView imagelistview;
	
	/**
	 * Parallel to mnames: entry i of each array makes row i, and that row position is the value
	 * returned to the caller. Reordering either array changes what the returned numbers mean. The
	 * custom entry must stay last, because the click handler treats position mimages.length - 1 as
	 * the gallery choice.
	 */
	private int[] mimages = { R.drawable.place_sitting_room, R.drawable.place_bed_room, R.drawable.place_kitchen, R.drawable.place_bath_room, R.drawable.place_study_room, 
							  R.drawable.place_dining_room, R.drawable.place_garage, R.drawable.place_courtyard, R.drawable.place_default_room };
	private int[] mnames = { R.string.manage_place_choose_image_sitting_room, R.string.manage_place_choose_image_bed_room, R.string.manage_place_choose_image_kitchen,
			 				R.string.manage_place_choose_image_bath_room, R.string.manage_place_choose_image_study_room, R.string.manage_place_choose_image_dining_room,
			 				R.string.manage_place_choose_image_garage, R.string.manage_place_choose_image_courtyard, R.string.manage_place_choose_image_custom };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_place_choose_image);
		
		initSystemManager();
		initView();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.manage_place_choose_image_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}
	
	private void initView() {
		
		backbtn = (ImageButton)findViewById(R.id.manage_place_choose_image_back);
		if(backbtn != null)
			backbtn.setOnClickListener(this);
		
		imagelistview = (ListView)findViewById(R.id.manage_place_choose_image_list_view);
		ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
		
		// Loops over the length of mnames but also indexes mimages, so the two arrays must have
		// the same length; a shorter mimages would throw ArrayIndexOutOfBoundsException.
		for(int i = 0; i < mnames.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", mimages[i]);
			item.put("ItemName", getResources().getString(mnames[i]));
			listitem.add(item);
		}
		
		// SimpleAdapter binds each map by key: ItemImage, an Integer drawable id, fills the image
		// view listview_placeimage, and ItemName, the resolved label text, fills
		// listview_placename.
		SimpleAdapter listitemadapter = new SimpleAdapter(this, listitem, 
				R.layout.manage_place_choose_image_listview_item, 
				new String[] { "ItemImage", "ItemName" }, 
				new int[] { R.id.listview_placeimage, R.id.listview_placename });
		imagelistview.setAdapter(listitemadapter);
		imagelistview.setOnItemClickListener(chooseimageitemlistener);
	}
	
	private OnItemClickListener chooseimageitemlistener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The last entry is the custom image, picked from the gallery
			if(position == mimages.length - 1) {
				selectImage();
			}
			else {
				// With nine entries, only positions 0 to 7 reach here; for example, tapping the
				// kitchen row returns 2.
				Intent intent = new Intent();
				intent.putExtra("manage_place_choose_image", position);
				setResult(4, intent);
				finish();
			}
		}
	};
	
	private void selectImage() {
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 124 matches the reply from this chooser to its case in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Choose Image"), 124);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// If the chooser is cancelled, this screen stays open so the user can pick another row.
		if(resultCode != RESULT_OK) return;
		
		switch(requestCode) {
		case 124:
			if(data != null) {
				Uri uri = data.getData();
				if(uri != null) {
					MainDefine.DEBUG_PRINTLN("-->Place uri = " + uri);
					Intent intent = new Intent();
					// 8 is the position of the custom entry in the nine-row list, so the caller
					// gets the same index a tap on that row would give, plus the URI string.
					intent.putExtra("manage_place_choose_image", 8);
					intent.putExtra("manage_place_choose_image_uri", uri.toString());
					setResult(4, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
		
	}
}
