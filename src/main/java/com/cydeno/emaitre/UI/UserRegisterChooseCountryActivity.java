/*
 * Lists every country name from CountryManager, filters the list as the user types in the search
 * box, and returns the tapped country's index in the full list. countriesmap maps a row position
 * in the shown list to that full-list index, so a filtered row still returns the right country.
 * Tapping a row sets result 1 with the index under the extra key the calling screen reads; the
 * back button finishes with no result.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Model.CountryManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRegisterChooseCountryActivity extends BaseUI implements View.OnClickListener {
	
	private CountryManager countrymanager;
	private ArrayList<String> countriesnamelist;
	/**
	 * Keyed by shown row position, valued by index in countriesnamelist; filled as an identity map
	 * in initView and rewritten by searchItem.
	 */
	private HashMap<Integer, Integer> countriesmap;
	
	private ArrayList<HashMap<String, Object>> countrieslist;
	
	private ImageButton backbtn;
	private SearchView countrysearchview;
	private ListView countrylistview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register_choose_country);
		StatusBarUtil.transparentStatusBar(this);
		initCountries();
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.user_register_choose_country_back:
			finish();
			break;
		}
	}
	
	
	private void initCountries() {
		countrymanager = new CountryManager(this);
		countriesnamelist = countrymanager.getCountriesName();
	}
	
	@SuppressLint("UseSparseArrays")
	private void initView() {
		backbtn = (ImageButton) findViewById(R.id.user_register_choose_country_back);
		if(backbtn != null) {
			backbtn.setOnClickListener(this);
		}
		
		countrysearchview = (SearchView) findViewById(R.id.user_register_choose_country_search_view);
		if(countrysearchview != null) {
			countrysearchview.setOnQueryTextListener(querytextlistener);
		}
		
		countrylistview = (ListView) findViewById(R.id.user_register_choose_country_list_view);
		countrieslist = new ArrayList<HashMap<String, Object>>();
		
		// With the full list shown, row i holds country i, so each key equals its value.
		int key = 0;
		countriesmap = new HashMap<Integer, Integer>();
		for(int i = 0; i < countriesnamelist.size(); i++) {
			HashMap<String, Object> countrymap = new HashMap<String, Object>();
			countrymap.put("ItemName", countriesnamelist.get(i));
			countrieslist.add(countrymap);
			countriesmap.put(key++, i);
		}
		
		SimpleAdapter countriesadapter = new SimpleAdapter(this, countrieslist, 
				R.layout.user_register_choose_country_listview_item, 
				new String[] {"ItemName"}, new int[] {R.id.listview_areaname});
		countrylistview.setAdapter(countriesadapter);	
		countrylistview.setOnItemClickListener(choosecountryitemlistener);
	}
	
	/**
	 * 设置国家列表项的点击监听事件
	 */
	private AdapterView.OnItemClickListener choosecountryitemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent countryintent = new Intent();
			// Translates the tapped row into the full-list index through countriesmap, which
			// matters once a search has filtered the rows.
			countryintent.putExtra("user_register_choose_country_area", countriesmap.get(position));
            setResult(1, countryintent);		    
            finish();
		}		
	};
	
	/**
	 * SearchView搜索国家列表的文本变化监听事件
	 */
	private SearchView.OnQueryTextListener querytextlistener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves submit handling to the SearchView itself; filtering already
			// happened as the text changed.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Runs on each text change, including clearing the box; an empty query matches every
			// name because indexOf of an empty string is 0, which restores the full list.
			ArrayList<HashMap<String, Object>> searchedcountries = searchItem(newText);
			updateLayout(searchedcountries);
			
			return false;
		}
		
	};
	
	/**
	 * 查询所有国家列表中含有指定字符串的国家选项
	 */
	private ArrayList<HashMap<String, Object>> searchItem(String newText) {
		ArrayList<HashMap<String, Object>> searchcountrieslist = new ArrayList<HashMap<String, Object>>();
		int key = 0;
		
		for(int i = 0; i < countriesnamelist.size(); i++) {
			// Case-insensitive substring match. Example: with names Australia, Austria and China,
			// the query ch matches only China, so key 0 is set to 2 and tapping the single row
			// returns 2. Keys at or above the match count keep older values, but no shown row
			// reaches them.
			if(countriesnamelist.get(i).toLowerCase().indexOf(newText.toLowerCase()) != -1) {
				HashMap<String, Object> countrymap = new HashMap<String, Object>();
				countrymap.put("ItemName", countriesnamelist.get(i));
				searchcountrieslist.add(countrymap);
				countriesmap.put(key++, i);
			}
		}
		
		return searchcountrieslist;
	}
	
	/**
	 * 根据搜索修改国家列表界面
	 */
	private void updateLayout(ArrayList<HashMap<String, Object>> searchedcountries) {			
		// Each search installs a new adapter over the filtered list, so row positions restart at 0
		// to match the keys searchItem wrote.
		SimpleAdapter countriesadapter = new SimpleAdapter(this, searchedcountries, 
				R.layout.user_register_choose_country_listview_item, 
				new String[] {"ItemName"}, new int[] {R.id.listview_areaname});
		countrylistview.setAdapter(countriesadapter);	
	}
	
}
