/*
 * Sends HTTP requests with Apache HttpClient and parses the response body into a JSONObject. One
 * overload sends a form-encoded POST or a query-string GET; the other sends a multipart POST
 * carrying a file. Both read the whole body as UTF-8 line by line, keep the text in the json field
 * and the parsed object in jobj, and return null instead of throwing on any failure. Every call
 * overwrites these fields with the state of the latest request.
 */
package com.cydeno.emaitre.HTTP;

import android.text.TextUtils;

import com.cydeno.emaitre.Model.MainDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Response stream, raw body text and parsed object from the most recent call.
	 */
	InputStream is = null;
	JSONObject jobj = null;
	String json = "";
	
	public JSONParser(){
		
	}
	
	/**
	 * method must be exactly "POST" or "GET"; a null url or method returns null before any network
	 * work.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params){
		String result = "";
		if(url == null || method == null){
			return null;
		}
		
		try{
			
			if(method.equals("POST")){
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				// Parameters are sent as a UTF-8 form body.
				httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				HttpResponse httpresponse = httpclient.execute(httppost);
				HttpEntity httpentity = httpresponse.getEntity();
				is = httpentity.getContent();
			}else if(method.equals("GET")){
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// Parameters are appended as a form-encoded query string; for example, pairs a=1
				// and b="x y" give url?a=1&b=x+y.
				String turl = url + "?" + URLEncodedUtils.format(params, "utf-8");
				MainDefine.DEBUG_PRINTLN("-->JSONParser url: = " + turl);
				HttpGet httpget = new HttpGet(turl);
				HttpResponse httpresponse = httpclient.execute(httpget);
				HttpEntity httpentity = httpresponse.getEntity();
				is = httpentity.getContent();
			}
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
		
		try{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while((line = reader.readLine()) != null){
				// Each line is re-terminated with "\n", so the text gains a trailing newline;
				// JSONObject skips trailing whitespace.
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			json = result;
		}catch(Exception e){
			MainDefine.LOGE("Buffer Error", "Error converting result " + e.toString());
			e.printStackTrace();
			return null;
		}
		
		MainDefine.DEBUG_PRINTLN("-->JSONParser json: = " + json);
		
		try{
			// A body that is not a JSON object, such as an HTML error page or a top-level array,
			// returns null.
			jobj = new JSONObject(json);
		}catch(JSONException e){
			MainDefine.LOGE("JSON Parser", "Error parsing data " + e.toString());
			e.printStackTrace();
			return null;
		}
		
		return jobj;
	}
	
	/**
	 * An empty path or a file that does not exist returns null before any request is made.
	 */
	public JSONObject makeHttpRequest(String url, List<NameValuePair> params, String filepath){
		String result = "";
		
		if(TextUtils.isEmpty(filepath)){
			MainDefine.DEBUG_PRINTLN("->filepath is empty!");
			return null;
		}
		
		File file = new File(filepath);
		if(!file.exists()){
			MainDefine.DEBUG_PRINTLN("->file do not exist!");
			return null;
		}
		
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			
			MultipartEntity requestentity = new MultipartEntity();
			// Each pair becomes its own UTF-8 text part, keyed by the pair's name.
			for(int i = 0; i < params.size(); i++){
				requestentity.addPart(params.get(i).getName(), new StringBody(params.get(i).getValue(), Charset.forName("utf-8")));
			}
			
			// The file is sent under the part name "image_file" and labelled image/jpeg whatever
			// its actual format.
			requestentity.addPart("image_file", new FileBody(file, "image/jpeg"));
			httppost.setEntity(requestentity);
			
			HttpResponse httpresponse = httpclient.execute(httppost);
			HttpEntity httpentity = httpresponse.getEntity();
			is = httpentity.getContent();
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		try{
			// The response is read and parsed the same way as in the form overload.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while((line = reader.readLine()) != null){
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			json = result;
		}catch(Exception e){
			MainDefine.LOGE("Buffer Error", "Error converting result " + e.toString());
			e.printStackTrace();
			return null;
		}
		
		MainDefine.DEBUG_PRINTLN("-->JSONParser json: = " + json);
		
		try{
			jobj = new JSONObject(json);
		}catch(JSONException e){
			MainDefine.LOGE("JSON Parser", "Error parsing data " + e.toString());
			e.printStackTrace();
			return null;
		}
		return jobj;
	}
}
