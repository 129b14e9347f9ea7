/*
 * Builds three parallel lists of country display names, phone codes and country codes from a
 * countries JSON file read through JsonFileReader, keeping all three at the same index for each
 * country. The constructor reads and parses the file before it returns. Each name in the JSON is
 * the name of an R.string field, which reflection turns into a resource id and then into a
 * localized string. The default-country getters find the index of code "CN" and read that index
 * from the matching list.
 */
package com.cydeno.emaitre.Model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydeno.emaitre.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager {
    private static final String COUNTRIES_FILE = "countries.json";
    private static final String TAG_COUNTRIES = "countries";
    private static final String TAG_PHONE_CODE = "phonecode";
    private static final String TAG_COUNTRY_NAME = "countryname";
    private static final String TAG_COUNTRY_CODE = "countrycode";
    private ArrayList<String> countrynamelist, phonecodelist, countrycodelist;
    private JsonFileReaderHandler jsonfilereaderhandler;
    /**
     * Reflection target used to look up string resources by field name.
     */
    private Class<R.string> stringclass = R.string.class;
    private static final int JSON_PARSE_SUCCESS = 100;
    /**
     * Raw JSON stored by JsonParseThread and parsed later by JsonFileReaderHandler.
     */
    private String jsonstring;
    private Context mcontext;

    public CountryManager(Context mcontext) {
        this.mcontext = mcontext;
        countrynamelist = new ArrayList<>();
        phonecodelist = new ArrayList<>();
        countrycodelist = new ArrayList<>();

        JsonFileReader jsonfilereader = new JsonFileReader(this.mcontext);
        String json = jsonfilereader.readJsonFile(COUNTRIES_FILE);
        parseJsonToList(json);
    }

    /**
     * Appends to the lists and never clears them, so each call adds every country again.
     */
    private void parseJsonToList(String json) {
        try {
            JSONObject jsonobject = new JSONObject(json);
            JSONArray jsonarray = jsonobject.getJSONArray(TAG_COUNTRIES);
            // default name is China, 中国
            int countrynameindex = R.string.choose_country_region_chinese;
            // looping through all countries
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject countryjosnobject = jsonarray.getJSONObject(i);
                try {
                    // The countryname value must match an R.string field name exactly; the field
                    // is static, so getInt(null) reads its resource id.
                    Field field = stringclass.getDeclaredField(countryjosnobject.getString(TAG_COUNTRY_NAME));
                    countrynameindex = field.getInt(null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // The name is resolved through the current Resources, so it follows the device
                // locale.
                countrynamelist.add(mcontext.getResources().getString(countrynameindex));
                // getString throws JSONException when the key is missing, which jumps to the outer
                // catch and ends the loop.
                phonecodelist.add(countryjosnobject.getString(TAG_PHONE_CODE));
                countrycodelist.add(countryjosnobject.getString(TAG_COUNTRY_CODE));
            }
        } catch (JSONException
                e) {
            // A malformed file leaves the lists with the entries added before the error, or empty
            // when the top-level object cannot be read.
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself rather than a copy, so the caller's changes show up here.
     */
    public ArrayList<String> getCountriesName() {
        return countrynamelist;
    }

    public ArrayList<String> getPhoneCodes() {
        return phonecodelist;
    }

    public ArrayList<String> getCountryCodes() {
        return countrycodelist;
    }

    public String getDefaultCountryName() {
        return countrynamelist.get(getDefaultCountryIndex());
    }

    public String getDefaultCountryPhoneCode() {
        return phonecodelist.get(getDefaultCountryIndex());
    }

    public String getDefaultCountryCode() {
        return countrycodelist.get(getDefaultCountryIndex());
    }

    /**
     * Linear search with case-sensitive equals, returning the first index whose code is "CN".
     * Example: codes ["US", "CN"] give 1.
     */
    public int getDefaultCountryIndex() {
        int countryindex;
        for (countryindex = 0; countryindex < countrycodelist.size(); countryindex++) {
            if (countrycodelist.get(countryindex).equals("CN")) {
                break;
            }
        }
        MainDefine.DEBUG_PRINTLN("-->countryindex = " + countryindex);
        return countryindex;
    }

    /**
     * On JSON_PARSE_SUCCESS, parses jsonstring on the thread that owns this Handler's Looper.
     */
    public final class JsonFileReaderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == JSON_PARSE_SUCCESS) {
                parseJsonToList(jsonstring);
            }
        }
    }

    /**
     * Reads the file off the caller's thread and stores the text in jsonstring before sending the
     * message, so the handler reads the new text.
     */
    private class JsonParseThread extends Thread {
        @Override
        public void run() {
            JsonFileReader getjsonfile = new JsonFileReader(mcontext);
            jsonstring = getjsonfile.readJsonFile(COUNTRIES_FILE);

            Message msg = Message.obtain(jsonfilereaderhandler);
            msg.what = JSON_PARSE_SUCCESS;
            msg.sendToTarget();
        }
    }
}
