/*
 * Shows a list of remote controllers, one row per entry, each with a name and a brand icon. Each
 * entry is a map: the name comes from the "r_name" key and the icon number from the "brand" key.
 * getView reuses rows through a holder kept in the view tag, then hands the brand number to
 * setImage. setImage picks the icon from one of three numbering tables, chosen by the device
 * project number passed to the constructor. The same brand number can therefore show different
 * icons on different projects.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceRFConverterAdapter extends BaseAdapter {

	private Context context ;
	/**
	 * Held by reference, not copied. Every entry must carry a String under "r_name" and an Integer
	 * under "brand", because getView casts both.
	 */
	private ArrayList<HashMap<String , Object>> remotemaplist ;
	private LayoutInflater inflater;	
	/**
	 * Selects the brand table in setImage: 8 and 9 each have their own numbering, and any other
	 * value uses the general table.
	 */
	private int deviceProject;
	
	public DeviceRFConverterAdapter(Context context ,ArrayList<HashMap<String , Object>> remotemaplist , int DeviceProject){
		this.context = context;
		this.remotemaplist = remotemaplist;
		inflater  = LayoutInflater.from(context); 
		this.deviceProject = DeviceProject;
	}
	
	/**
	 * The list must be non-null, because size() is called on it directly.
	 */
	public int getCount() {
		return remotemaplist.size();
	}

	
	public Object getItem(int position) {
		return remotemaplist.get(position);
	}


	/**
	 * The id is just the position, so ids move when entries are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the two child views once per inflated row, so a recycled row skips findViewById.
	 */
	public class ViewHolder{
		 TextView textView ;
		 ImageView  imageView;
	}
	
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// With no view to recycle, a row is inflated and its children are looked up once and
		// stored in the tag. A recycled row already carries its holder.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView  = inflater.inflate(R.layout.remote_controller_manage_listview_item_new, null);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.iv_remote_controller);
			
			viewHolder.textView = (TextView)convertView.findViewById(R.id.listview_remotenametxt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}		
		
		// A value under "r_name" that is not a String throws ClassCastException here.
		viewHolder.textView.setText((String)remotemaplist.get(position).get("r_name"));
		// The Integer is unboxed to int for setImage, so a missing "brand" key throws
		// NullPointerException.
		setImage(viewHolder.imageView,(Integer)remotemaplist.get(position).get("brand"));		
		return convertView;
	}
	
	/**
	 * Maps a brand number to a drawable through the table for deviceProject. For example, brand 1
	 * gives remote_18_yet under project 8 but remote_1_beninca under project 9 or any other
	 * project.
	 */
	private void setImage(ImageView imageView,int brand) {
		// The brand numbering differs per device project
		
		if (deviceProject == 8) {
			switch(brand){
			case 0:
				imageView.setImageResource(R.drawable.remote_0_custom);
				break;
			case 1:
				imageView.setImageResource(R.drawable.remote_18_yet);
				break;
			case 2:
				imageView.setImageResource(R.drawable.remote_1_beninca);
				break;
			case 3:
				imageView.setImageResource(R.drawable.remote_2_doorhan);
				break;
			case 4:
				imageView.setImageResource(R.drawable.remote_5_nice_flor);
				break;
			case 5:
				imageView.setImageResource(R.drawable.remote_21_nice_smlio);
				break;
			case 6:
				imageView.setImageResource(R.drawable.remote_16_hiland);
				break;
			case 7:
				imageView.setImageResource(R.drawable.remote_17_faac);
				break;	
			// Under project 8, numbers 9 to 17 reach icons that project 9 places at 42 to 47 and
			// 56 to 58. For example, 9 gives remote_zt here and 42 gives it under project 9.
			case 8:
				imageView.setImageResource(R.drawable.remote_19_bft);
				break;	
			case 9:
				imageView.setImageResource(R.drawable.remote_zt);
				break;		
			case 10:
				imageView.setImageResource(R.drawable.remote_splt);
				break;	
			case 11:
				imageView.setImageResource(R.drawable.remote_rm);
				break;	
			case 12:
				imageView.setImageResource(R.drawable.remote_xsd);
				break;	
			case 13:
				imageView.setImageResource(R.drawable.remote_mr);
				break;	
			case 14:
				imageView.setImageResource(R.drawable.remote_kp);
				break;	
			case 15:
				imageView.setImageResource(R.drawable.remote_ossd);
				break;	
			case 16:
				imageView.setImageResource(R.drawable.remote_omk);
				break;	
			case 17:
				imageView.setImageResource(R.drawable.remote_ak);
				break;	
			case 18:
				imageView.setImageResource(R.drawable.remote_25_hs1527);
				break;	
			case 19:
				imageView.setImageResource(R.drawable.remote_26_ht6p20d);
				break;	
			case 20:
				imageView.setImageResource(R.drawable.remote_27_smc5326);
				break;	
			case 21:
				imageView.setImageResource(R.drawable.remote_28_pt2262);
				break;	
			}
			
		}else if (deviceProject == 9) {
			switch(brand){
			case 0:
				imageView.setImageResource(R.drawable.remote_0_custom);
				break;
			case 1:
				imageView.setImageResource(R.drawable.remote_1_beninca);
				break;
			case 2:
				imageView.setImageResource(R.drawable.remote_2_doorhan);
				break;
			case 3:
				imageView.setImageResource(R.drawable.remote_3_key);
				break;
			case 4:
				imageView.setImageResource(R.drawable.remote_4_gbd);
				break;
			case 5:
				imageView.setImageResource(R.drawable.remote_5_nice_flor);
				break;
			case 6:
				imageView.setImageResource(R.drawable.remote_6_dea);
				break;
			case 7:
				imageView.setImageResource(R.drawable.remote_7_peccinin);
				break;
			case 8:
				imageView.setImageResource(R.drawable.remote_8_fadini);
				break;
			case 9:
				imageView.setImageResource(R.drawable.remote_9_equo);
				break;
			case 10:
				imageView.setImageResource(R.drawable.remote_10_sommer);
				break;
			case 11:
				imageView.setImageResource(R.drawable.remote_11_horman_ecostar);
				break;
			case 12:
				imageView.setImageResource(R.drawable.remote_12_v2);
				break;
			case 13:
				imageView.setImageResource(R.drawable.remote_13_ata);
				break;
			case 14:
				imageView.setImageResource(R.drawable.remote_14_motorline);
				break;
			case 15:
				imageView.setImageResource(R.drawable.remote_15_centurion);
				break;
			case 16:
				imageView.setImageResource(R.drawable.remote_16_hiland);
				break;
			case 17:
				imageView.setImageResource(R.drawable.remote_17_faac);
				break;
			case 18:
				imageView.setImageResource(R.drawable.remote_18_yet);
				break;
			case 19:
				imageView.setImageResource(R.drawable.remote_19_bft);
				break;
			case 20:
				imageView.setImageResource(R.drawable.remote_20_alutech_at_4);
				break;
			case 21:
				imageView.setImageResource(R.drawable.remote_21_nice_smlio);
				break;
			case 22:
				imageView.setImageResource(R.drawable.remote_22_came_top_na);
				break;
			case 23:
				imageView.setImageResource(R.drawable.remote_23_came_top_ee);
				break;
			case 24:
				imageView.setImageResource(R.drawable.remote_24_came_top_ev);
				break;		
			case 25:
				imageView.setImageResource(R.drawable.remote_25_hs1527);
				break;
			case 26:
				imageView.setImageResource(R.drawable.remote_26_ht6p20d);
				break;
			case 27:
				imageView.setImageResource(R.drawable.remote_27_smc5326);
				break;
			case 28:
				imageView.setImageResource(R.drawable.remote_28_pt2262);
				break;
			case 29:
				imageView.setImageResource(R.drawable.remote_29_austdoor);
				break;
			case 30:
				imageView.setImageResource(R.drawable.remote_30_f9);
				break;
			case 31:
				imageView.setImageResource(R.drawable.remote_31_6225);
				break;
			case 32:
				imageView.setImageResource(R.drawable.remote_32_ys_1895r);
				break;
			case 33:
				imageView.setImageResource(R.drawable.remote_33_yh_1a2);
				break;
			case 34:
				imageView.setImageResource(R.drawable.remote_34_yh_1b2);
				break;
			case 35:
				imageView.setImageResource(R.drawable.remote_35_hy_26llc);
				break;
			case 36:
				imageView.setImageResource(R.drawable.remote_36_js_n23aa);
				break;
			case 37:
				imageView.setImageResource(R.drawable.remote_37_sj2010);
				break;
			case 38:
				imageView.setImageResource(R.drawable.remote_38_hd_08_js_909b);
				break;
			case 39:
				imageView.setImageResource(R.drawable.remote_39_yh_js979_a2);
				break;
			case 40:
				imageView.setImageResource(R.drawable.remote_40_hs_js_979_aa);
				break;
			case 41:
				imageView.setImageResource(R.drawable.remote_41_ty_js979_aa);
				break;

			case 42:
				imageView.setImageResource(R.drawable.remote_zt);
				break;		
			
			case 43:
				imageView.setImageResource(R.drawable.remote_splt);
				break;	
			case 44:
				imageView.setImageResource(R.drawable.remote_rm);
				break;	
			case 45:
				imageView.setImageResource(R.drawable.remote_xsd);
				break;	
			case 46:
				imageView.setImageResource(R.drawable.remote_mr);
				break;	
			case 47:
				imageView.setImageResource(R.drawable.remote_kp);
				break;	
			case 48:
				imageView.setImageResource(R.drawable.remote_somfy);
				break;	
			case 49:
				imageView.setImageResource(R.drawable.remote_liftmaster);
				break;	
			case 50:
				imageView.setImageResource(R.drawable.remote_doorhan_pro);
				break;	
			case 51:
				imageView.setImageResource(R.drawable.remote_merlin);
				break;	
			case 52:
				imageView.setImageResource(R.drawable.remote_rossi);
				break;	
			case 53:
				imageView.setImageResource(R.drawable.remote_beninca_wp);
				break;	
			case 54:
				imageView.setImageResource(R.drawable.remote_garrison);
				break;			
			case 55:
				imageView.setImageResource(R.drawable.remote_bs_t18);
				break;
			case 56:
				imageView.setImageResource(R.drawable.remote_ossd);
				break;	
			case 57:
				imageView.setImageResource(R.drawable.remote_omk);
				break;	
			case 58:
				imageView.setImageResource(R.drawable.remote_ak);
				break;	
			case 59:
				imageView.setImageResource(R.drawable.remote_dy);
				break;	
			// Any brand number outside 0 to 59 shows the custom icon, which is also the icon for
			// brand 0.
			default:
				imageView.setImageResource(R.drawable.remote_0_custom);
				break;		
			}
			
		}else {
			
			// The general table for any project other than 8 or 9 covers 0 to 41. For example,
			// brand 48 shows remote_somfy under project 9 but falls through to the custom icon
			// here.
			switch(brand){
			case 0:
				imageView.setImageResource(R.drawable.remote_0_custom);
				break;
			case 1:
				imageView.setImageResource(R.drawable.remote_1_beninca);
				break;
			case 2:
				imageView.setImageResource(R.drawable.remote_2_doorhan);
				break;
			case 3:
				imageView.setImageResource(R.drawable.remote_3_key);
				break;
			case 4:
				imageView.setImageResource(R.drawable.remote_4_gbd);
				break;
			case 5:
				imageView.setImageResource(R.drawable.remote_5_nice_flor);
				break;
			case 6:
				imageView.setImageResource(R.drawable.remote_6_dea);
				break;
			case 7:
				imageView.setImageResource(R.drawable.remote_7_peccinin);
				break;
			case 8:
				imageView.setImageResource(R.drawable.remote_8_fadini);
				break;
			case 9:
				imageView.setImageResource(R.drawable.remote_9_equo);
				break;
			case 10:
				imageView.setImageResource(R.drawable.remote_10_sommer);
				break;
			case 11:
				imageView.setImageResource(R.drawable.remote_11_horman_ecostar);
				break;
			case 12:
				imageView.setImageResource(R.drawable.remote_12_v2);
				break;
			case 13:
				imageView.setImageResource(R.drawable.remote_13_ata);
				break;
			case 14:
				imageView.setImageResource(R.drawable.remote_14_motorline);
				break;
			case 15:
				imageView.setImageResource(R.drawable.remote_15_centurion);
				break;
			case 16:
				imageView.setImageResource(R.drawable.remote_16_hiland);
				break;
			case 17:
				imageView.setImageResource(R.drawable.remote_17_faac);
				break;
			case 18:
				imageView.setImageResource(R.drawable.remote_18_yet);
				break;
			case 19:
				imageView.setImageResource(R.drawable.remote_19_bft);
				break;
			case 20:
				imageView.setImageResource(R.drawable.remote_20_alutech_at_4);
				break;
			case 21:
				imageView.setImageResource(R.drawable.remote_21_nice_smlio);
				break;
			case 22:
				imageView.setImageResource(R.drawable.remote_22_came_top_na);
				break;
			case 23:
				imageView.setImageResource(R.drawable.remote_23_came_top_ee);
				break;
			case 24:
				imageView.setImageResource(R.drawable.remote_24_came_top_ev);
				break;		
			case 25:
				imageView.setImageResource(R.drawable.remote_25_hs1527);
				break;
			case 26:
				imageView.setImageResource(R.drawable.remote_26_ht6p20d);
				break;
			case 27:
				imageView.setImageResource(R.drawable.remote_27_smc5326);
				break;
			case 28:
				imageView.setImageResource(R.drawable.remote_28_pt2262);
				break;
			case 29:
				imageView.setImageResource(R.drawable.remote_29_austdoor);
				break;
			case 30:
				imageView.setImageResource(R.drawable.remote_30_f9);
				break;
			case 31:
				imageView.setImageResource(R.drawable.remote_31_6225);
				break;
			case 32:
				imageView.setImageResource(R.drawable.remote_32_ys_1895r);
				break;
			case 33:
				imageView.setImageResource(R.drawable.remote_33_yh_1a2);
				break;
			case 34:
				imageView.setImageResource(R.drawable.remote_34_yh_1b2);
				break;
			case 35:
				imageView.setImageResource(R.drawable.remote_35_hy_26llc);
				break;
			case 36:
				imageView.setImageResource(R.drawable.remote_36_js_n23aa);
				break;
			case 37:
				imageView.setImageResource(R.drawable.remote_37_sj2010);
				break;
			case 38:
				imageView.setImageResource(R.drawable.remote_38_hd_08_js_909b);
				break;
			case 39:
				imageView.setImageResource(R.drawable.remote_39_yh_js979_a2);
				break;
			case 40:
				imageView.setImageResource(R.drawable.remote_40_hs_js_979_aa);
				break;
			case 41:
				imageView.setImageResource(R.drawable.remote_41_ty_js979_aa);
				break;	
			default:
				imageView.setImageResource(R.drawable.remote_0_custom);
				break;		
			}
			}

	}
}
