/*
 * Downloads one image from the server's upload area and writes it as a bitmap under a per-account
 * folder on external storage. startHTTPDownloadImageFile builds the URL and stores it, with the
 * file name, in fields. A DownloadImageTask then fetches and decodes the image in the background
 * and saves it only when decoding produced a bitmap. Nothing is shown to the user, and the outcome
 * is not passed back to the caller.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.Util.PhoneBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPDownloadImageFile
{
	//Private
	private JSONParser            jsonparser          = new JSONParser();
	
	private String                savepath;
	private String                fileurl;
	private String                filename;
	
	private Context               mContext;
	private SystemManager         sysManager;
	private Database              mDatabase;
	
	private CustomDialog          progressdialog;
	
	public HTTPDownloadImageFile(Context context)
	{
		mContext   = context;
		mDatabase  = new Database(mContext);
		sysManager = new SystemManager(context);
		// The path is fixed at construction from the account current at that moment. For example,
		// account "abc" gives the SD card path followed by /yet/images/abc, and later account
		// changes do not move it.
		savepath = PhoneBase.getSDCardPath() + "/yet/images/" + sysManager.getSharedCurrentAccount();
	}
	
	/******
	 * Start downloading an image file to the local save path.
	 ******/
	public void startHTTPDownloadImageFile(final String uploadpath, final String filename)
	{
		// For example, uploadpath "2" and filename "a.jpg" give the images upload URL followed by
		// /2/a.jpg. The same filename is reused as the saved file's name.
		fileurl = HTTPDefine.GetUploadUrl(sysManager.getSharedCurrentServerDomain(), "images") + "/"
				+ uploadpath + "/" + filename;
		this.filename = filename;
		MainDefine.DEBUG_PRINTLN("->download image url = " + fileurl);
		
		new DownloadImageTask().execute();
	}
	
	/**
	 * Returns null when opening or reading the connection throws, or when BitmapFactory cannot
	 * decode the bytes. doInBackground treats null as failure and skips saving.
	 */
	private Bitmap getNetworkBitmap(String imageurl)  
	{  
	    Bitmap bm = null;  
	    URL url = null;  
	    HttpURLConnection conn = null;  
	    InputStream in = null;  
	      
	    try 
	    {
	        url = new URL(imageurl);  
	        conn = (HttpURLConnection) url.openConnection();  
	        conn.setDoInput(true);  
	        conn.connect();  
	        in = conn.getInputStream();  
	          
	        bm = BitmapFactory.decodeStream(in);  
	        in.close();  
	    } 
	    catch (Exception e) 
	    {  
	        e.printStackTrace();  
	    }
	      
	    return bm;  
	}      
	
	/**********
	 * Download image file AsyncTask
 	 **********/
	class DownloadImageTask extends AsyncTask<String, Integer, Boolean> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... args) 
		{
			Bitmap downloadbitmap = getNetworkBitmap(fileurl);
			
			if(downloadbitmap != null)
			{
				PhoneBase.saveBitmapToSD(downloadbitmap, savepath, filename);
			}
			else
			{
				MainDefine.DEBUG_PRINTLN("->downloadbitmap == null");
			}
			
			// True only when a bitmap was decoded and handed to saveBitmapToSD.
			return (downloadbitmap != null);
		}
		protected void onProgressUpdate(Integer... uploadprogress)
		{			
			super.onProgressUpdate(uploadprogress);
		}
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
		}
	}

}
