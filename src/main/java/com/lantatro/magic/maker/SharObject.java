/*
 * Shares app content to Facebook. A stored flag decides whether sharing is on, an image file can
 * be uploaded on a background thread, and a status update made from the upload's reply text and
 * the current time is posted once publish permission is held. Worker threads report back through
 * the Handler given to the constructor, as Messages whose Bundle holds an int under "msg". The
 * progress dialog kept in the dialog field is shown before an upload or post and is dismissed on
 * the paths that end it. Each method that takes a Context replaces mContext, so later dialogs,
 * toasts and the permission request use the last Context passed in.
 */
package com.lantatro.magic.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevik.facebook.FacebookRequestError;
import com.brivevik.facebook.Request;
import com.brivevik.facebook.Response;
import com.brivevik.facebook.Session;
import com.brivevik.facebook.internal.Utility;
import com.brivevik.facebook.model.GraphObject;
import com.brivevik.facebook.widget.LoginManage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SharObject {

	/**
	 * Tag used by the Log calls in this class.
	 */
	private String LOG = "SharObject";
	private Context mContext;
	private AlertDialog.Builder alertDialog;
	SimpleDateFormat dateFormat;
	Date date;
	Handler mhandler;
	/**
	 * Holds the progress dialog most recently created by showPDialog; each call replaces it, and
	 * the worker threads and publish callbacks dismiss whichever one it holds at that moment.
	 */
	public Dialog dialog;
	private LoginManage lmanage;
	/**
	 * Image path set by onUpImage and read by TakeScreenShot.run on its own thread.
	 */
	private String mpath;
	/**
	 * Starts empty, so a status posted before any successful upload has nothing between its two
	 * pairs of spaces.
	 */
	private String shar_str = "";
	/**
	 * Whether Facebook sharing is enabled; getSFB loads it, SaveSFB persists it, and onCheckSharFB
	 * and onSharFB branch on it.
	 */
	public boolean FBchecked;
	SharedPreferences sharedata;
    SharedPreferences.Editor sharedataEditor;
	
	
	
	/**
	 * Reads the saved flag at construction, so FBchecked reflects the stored value (false if none
	 * was ever saved) before any share call.
	 */
	public SharObject(Context context,Handler handler) {
		mContext = context;
		mhandler=handler;
		getSFB();
	}
	
	/**
	 * 儲存FB狀態
	 */
	void SaveSFB(){
		
		// Writes to the same "save_fb" file and "FBchecked" key that getSFB reads; commit writes
		// synchronously, so a following getSFB sees the new value.
		if(mContext!=null){
			sharedata =mContext.getSharedPreferences("save_fb", Context.MODE_PRIVATE);
	        sharedataEditor = sharedata.edit();
	        sharedataEditor.putBoolean("FBchecked",FBchecked);
	        sharedataEditor.commit();
		}
	}
	
	/**
	 * 取得FB狀態
	 */
	void getSFB(){
		if(mContext!=null){
			sharedata =mContext.getSharedPreferences("save_fb", Context.MODE_PRIVATE);
	        FBchecked = sharedata.getBoolean("FBchecked", false);
		}
        
	}
	
	/**
	 * 上傳imge
	 * @param path
	 */
	public void onUpImage(String path){
		// Does nothing if the handler or the path is null, because the upload thread reports only
		// through mhandler.
		if(mhandler!=null){
			if(path!=null){
				mpath=path;
				showPDialog(mContext, "Loading", "Please wait...");
				TakeScreenShot sendImage = new TakeScreenShot();
				sendImage.start();
			}
		}
		
		
	}
	
	public void onCheckSharFB(Context context){
		mContext=context;
		if(mContext!=null){
			// When sharing is off, the active session is closed and its token cleared, Facebook
			// cookies are removed, and the user is asked whether to open Facebook.
			if(FBchecked){
				onSharFB(mContext);
			}else{
				Session session = Session.getActiveSession();
				if(session!=null){
					session.closeAndClearTokenInformation();
					Session.getActiveSession().close();
					}
					
					Utility.clearFacebookCookies(mContext.getApplicationContext());
					showOptDialog("share on facebook");
				}
		} 
	}
	
	/**
	 * 開啟facebook login
	 * @param context
	 */
	public void onOpenFB(Context context){
		mContext=context;
		if(mContext!=null){
			if (lmanage == null) {
				lmanage = new LoginManage(mContext);
			}
			// LoginManage is attached, opened and detached in that order, inside a single call.
			lmanage.onAttachedToWindow();
			lmanage.onOpen();
			lmanage.onDetachedFromWindow();
		}
			
	}
	
	/**
	 * 詢問視窗
	 * @param title
	 */
	void showOptDialog(final String title) {
		if(mContext!=null){
			ContextThemeWrapper dialogContext = new ContextThemeWrapper(mContext, android.R.style.Theme_Light);
			builder = new AlertDialog.Builder(dialogContext);
			View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_shareopt, null);
			TextView tv = (TextView) textEntryView.findViewById(R.id.dialog_shareopt_TextView);
			tv.setText("Hi, You will now be taken to the Facebook login page to pre-register so that you save precious time in event.");
			builder.setTitle(title);
			builder.setView(textEntryView);
			builder.setPositiveButton("go to facebook", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int whichButton) {
					Log.v(LOG, "title=" + title);
					OpenThread rub = new OpenThread();
					// Runs the connectivity check off the UI thread; if it succeeds, the handler
					// receives msg 12.
					rub.start();
				}
			});
			builder.setNegativeButton("not now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.show();
		}
			
	}
	/**
	 * Builder used by showOptDialog; each call creates a new one.
	 */
	private AlertDialog.Builder builder;
	/**
	 * 執行分享
	 * @param context
	 */
	public void onSharFB(Context context){
		mContext=context;
		if(mContext!=null){
			if(FBchecked){ 
				if (lmanage == null) {
					lmanage = new LoginManage(context);
				}
				lmanage.onAttachedToWindow();
				// The session is only logged here; performPublish reads Session.getActiveSession()
				// instead.
				Session session =lmanage.sessionTracker.getOpenSession();
				Log.v(LOG, "session="+ session);
				showPDialog(context, "Loading", "Please wait...");
				// Just update status.
					onClickPostStatusUpdate();
			}else{
				showalertdilog(context, "Warning", "Please enable share on facebook first.", "OK");
			}
		}
			
	}

	private enum PendingAction {
	        NONE,
	        POST_PHOTO,
	        POST_STATUS_UPDATE
	    }
	    private PendingAction pendingAction = PendingAction.NONE;

	private class OpenThread extends Thread{

	public OpenThread(){

	}

	public void run()  
	{   
	if(mContext!=null){
	Log.e("aa", "http://www.facebook.com/");
	try  
	{  
	String url = "http://www.facebook.com/";  
	URLEncoder.encode(url,"UTF-8");  
	HttpGet httpRequest = new HttpGet(url);
	HttpClient httpClient = new DefaultHttpClient();  
	HttpResponse httpResponse = httpClient.execute(httpRequest);  
	// Only a 200 reply dismisses the dialog and sends msg 12; any other status sends nothing.
	if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		if(dialog!=null)dialog.dismiss();
		Message msg=mhandler.obtainMessage();
		Bundle b=new Bundle();
		b.putInt("msg", 12);
		msg.setData(b);
		mhandler.sendMessage(msg);
		}  
	}  
	catch (Exception e)  
	{  
	if(dialog!=null)dialog.dismiss(); 
	// The warning is a dialog, so it is shown from the main thread.
	mhandler.post(new Runnable() {
		public void run() {
			showalertdilog(mContext, "Warning", "Connection Error", "OK");
		}
	});
	}
	}
	}  
	}

	public class TakeScreenShot extends Thread {  
		DataOutputStream outStream;
		String path = "http://upload.example/share/file.aspx?ext=png";
		String Filetype;
		HttpURLConnection conn;
		File f;
		public TakeScreenShot() {
			
		}  
		public void run() {
		   // A single Message is obtained up front, and each branch below puts its code into b and
		   // sends this message.
		   Message msg=mhandler.obtainMessage();
		   Bundle b=new Bundle();

		   f = new File(mpath);
		  // If the file is missing, no connection is made and the handler gets code 100.
		  if(f.exists()){

		   try{      
		     Log.e("url", "path="+path);
		     // data holds the bytes B64.getFileToByte returns for f, and the whole array becomes
		     // the raw POST body.
		     byte[] data = B64.getFileToByte(f);//file to bate
		     //-----conn to http -----
		     URL url = new URL(path);//path
		     conn = (HttpURLConnection) url.openConnection(); // 建立連線
		     conn.setDoOutput(true); // 在開啟連線下寫資料
		     conn.setUseCaches(false); // 取得的資料不會被快取
		     conn.setRequestMethod("POST"); // Post 
		     conn.setRequestProperty("Connection", "Keep-Alive"); // 保持連線
		     conn.setRequestProperty("Content-Type","application/octet-stream");
		     outStream = new DataOutputStream(conn.getOutputStream());
		     outStream.write(data, 0, data.length);
		     outStream.flush();//write to http
		     
		     //------get http Response
		     
		     if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		      InputStream inputStream = conn.getInputStream();
		      byte[] getdata = readStream(inputStream);
		      // The reply body is decoded as UTF-8 and, if it is not empty, kept as the share
		      // text.
		      String strResult = new String(getdata, "UTF-8");
		      Log.e("url", "strResult=" + strResult);
		      dialog.dismiss(); 
		      if(strResult!=null&&!strResult.equals("")){
		    	  // Each successful upload replaces the reply text, and postStatusUpdate puts it into
		    	  // the status message.
		    	  shar_str = strResult;
		       // The handler reads the "msg" int: 11 means the server returned a non-empty body,
		       // 102 means an empty body or a non-200 status, and 100 means an exception was
		       // thrown or the file is missing.
		       b.putInt("msg", 11);//ok
		      }else{
		       b.putInt("msg", 102);//fail
		      }
		      msg.setData(b);
		      mhandler.sendMessage(msg);
		      
		     }else{
		    	 dialog.dismiss(); 
		      b.putInt("msg", 102);
		      msg.setData(b);
		      mhandler.sendMessage(msg);
		     }
		    
		   }catch(Exception e){
		    dialog.dismiss(); 
		    b.putInt("msg", 100);
		    msg.setData(b);
		    mhandler.sendMessage(msg);
		   }
		   // Runs on every path that tried the upload, after the result message has been sent.
		   System.gc();//call gc
		  }else{
		   dialog.dismiss();
		   b.putInt("msg", 100);
		   msg.setData(b);
		   mhandler.sendMessage(msg);
		  }
		}
		 
		/**
		 * Reads at most 1024 bytes per call until read returns -1, then closes both streams; a
		 * 2500-byte body read in full chunks takes three writes: 1024, 1024 and 452.
		 */
		public byte[] readStream(InputStream inStream) throws Exception {
		  ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		  byte[] buffer = new byte[1024];
		  int len = -1;
		  while( (len=inStream.read(buffer))!=-1 ){
		   outStream.write(buffer, 0, len);
		  }
		  outStream.close();
		  inStream.close();
		  return outStream.toByteArray();
		}
		 
	} 

    // Post Status

    private void onClickPostStatusUpdate() {
    Log.e("onClickPostStatusUpdate", "PendingAction.POST_STATUS_UPDATE");
        performPublish(PendingAction.POST_STATUS_UPDATE);

    }
    
    /**
     * 權限設定
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * publish_actions權限並處理分享失敗成功
	 * @param action
	 */
	private void performPublish(PendingAction action) {
	// Without an active session nothing is published and pendingAction is left as it was.
	Session session =Session.getActiveSession();
	if (session != null) {
		pendingAction = action;
	    Log.v(LOG, "hasPublishPermission()=" + hasPublishPermission());
	    System.out.println("hasPublishPermission()=" + hasPublishPermission());
		if (hasPublishPermission()) {
		    // We can do the action right away.
		    handlePendingAction();
		 } 
		else 
		{
			  // We need to get new permissions, then complete the action when we get called back.
		    	dialog.dismiss();
		    	if(mContext!=null){
		    		System.out.println("PERMISSIONS="+PERMISSIONS);
		    		// mContext must be an Activity here, because the permission request casts it
		    		// and throws ClassCastException otherwise.
		    		session.requestNewPublishPermissions(new Session.NewPermissionsRequest((Activity) mContext,PERMISSIONS));
		    	}
		}
	}
	}

	/**
	 * 檢查權限功能
	 * @return
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		Log.v(LOG, "Session.getActiveSession()="+Session.getActiveSession());
		Log.v(LOG, "session.getPermissions()="+session.getPermissions());
		System.out.println();
		// Permission means the session's permission list contains "publish_actions", the only
		// entry in PERMISSIONS.
		return session != null && session.getPermissions().contains("publish_actions");
	}
	/**
	 * 執行已登入分享
	 */
	private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        // These actions may re-set pendingAction if they are still pending, but we assume they
        // will succeed.
        pendingAction = PendingAction.NONE;
        System.out.println("previouslyPendingAction="+previouslyPendingAction);
        switch (previouslyPendingAction) {
	            // A pending photo post only closes the progress dialog; only status updates are
	            // published.
	            case POST_PHOTO:
	                dialog.dismiss();
	                break;
	            case POST_STATUS_UPDATE:
	                postStatusUpdate();
	                break;
            default:
	        }
	}

	/**
	 * 訊息分享
	 */
	private void postStatusUpdate() {
		// Permission is checked again, so a session that lost publish_actions does not send the
		// request.
		if (hasPublishPermission()) {
			if(mContext==null){
				dialog.dismiss();
			}else{
				// Built from the shar_FB string, two spaces, the upload reply, two spaces and
				// getTime(); at 14:05:09 the message ends in "14.05.09".
				final String message = mContext.getString(R.string.shar_FB)+"  "+shar_str+"  "+ getTime();
		        Request request = Request
		                        .newStatusUpdateRequest(Session.getActiveSession(), message,
		                        new Request.Callback() {
		                            @Override
		                            public void onCompleted(Response response) {
		                                showPublishResult(message, response.getGraphObject(), response.getError());
		                            }
		                        });
		        // The callback runs when the request completes and reports the outcome through
		        // showPublishResult.
		        request.executeAsync();
		        Log.v(LOG, "request="+request);
			}
			} else {
	                    dialog.dismiss();
						// Marks the status update as still pending, after the dialog is closed.
						pendingAction = PendingAction.POST_STATUS_UPDATE;
			}
	}

	/**
	 * 顯示分享pop
	 * @param message
	 * @param result
	 * @param error
	 */
	private void showPublishResult(String message, GraphObject result, FacebookRequestError error) {
			dialog.dismiss();
			
			if(mContext!=null){
				// Success or failure is decided only by whether the response carried an error.
				if (error == null) {
					Toast.makeText(mContext, "Posted successfully on facebook",
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(mContext, "Posting failed on facebook",
							Toast.LENGTH_LONG).show();
				}
			}
			
	}
	/**
	 * 取得時間
	 * @return
	 */
	public String getTime(){
		 date = new Date(System.currentTimeMillis());
		 // The pattern uses dots in the time, so 14:05:09 is formatted as "14.05.09" after the
		 // year-month-day part.
		 dateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
		return dateFormat.format(date);
			  
	}
	
	
	/**
	 * 顯示alertdilog
	 * @param title
	 * @param msg
	 * @param button
	 */
	void showalertdilog(Context context,String title,String msg,String button){
		alertDialog=new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		// The single button only closes the alert; it has no action of its own.
		alertDialog.setNegativeButton(button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
				
					}
				});
		alertDialog.show();
		
	}
	void showPDialog(Context context,String title,String msg){
		dialog=ProgressDialog.show(context, title,  msg );
		// Not cancelable, so the user cannot dismiss it; only code that calls dialog.dismiss()
		// removes it.
		dialog.setCancelable(false);
	}

	public String getFileName(){
		 date = new Date(System.currentTimeMillis());
		 dateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
		// Uses the same pattern as getTime with ".png" added, so 14:05:09 gives a name ending in
		// "14.05.09.png".
		return dateFormat.format(date)+".png";
			  
	}

}
