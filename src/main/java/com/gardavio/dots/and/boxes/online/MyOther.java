/*
 * Shared helpers for game activities: an MD5 hex digest, one spinner progress dialog whose shown
 * flag and caller tag live in fields, sound and vibration alerts through one reused MediaPlayer
 * field, an APK download that fills a ProgressBar and then opens the package installer, and a
 * timed download of a URL. The two network jobs run as AsyncTask inner classes and report back
 * through UpdateAppFailed and PingDownloadTime_result, which are empty here so a subclass activity
 * can override them. ProgressDialogStart must run before ProgressDialogStop, which uses the dialog
 * it created.
 */
package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyOther extends Activity {
	
	ProgressDialog pd;
    /**
     * Cleared both by ProgressDialogStop and by the cancel listener, so it also turns false when a
     * cancelable dialog is dismissed by the user.
     */
    Boolean pdIsShowing=false;
    Integer pdid=0;
    MediaPlayer mp=null;
    
	/**
	 * Returns the lowercase hex of the MD5 of in's bytes in the platform default charset, or an
	 * empty string if MD5 is unavailable.
	 */
	public String md5(String in) {
	    MessageDigest digest;
	    try {
	        digest = MessageDigest.getInstance("MD5");
	        digest.update(in.getBytes());
	        byte[] bytes = digest.digest();
	        int len = bytes.length;
	        StringBuilder sb = new StringBuilder(len << 1);
	        for (int i = 0; i < len; i++) {
	            // bytes below 0x10 give a single hex digit (no zero padding)
	            sb.append(Integer.toHexString(bytes[i] & 0xff));
	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
    
    public void ProgressDialogStart(Activity activity,String MSG,Boolean Cancelable,Integer OptionalID) {

        pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(MSG);
		pd.setIndeterminate(false);
		pd.setCancelable(Cancelable);
		pdIsShowing=true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
	         @Override
	         public void onCancel(DialogInterface dialog) {
	             pdIsShowing=false;
	         }
		});
	    pdid=OptionalID;
		pd.show();
    }

    public void  ProgressDialogStop() {
    	pdIsShowing=false;
		pd.cancel();
    }
    
    public Boolean ProgressDialogIsShowing() {
    	return pdIsShowing; 
    }
    
    public Integer ProgressDialogOptionalID() {
    	return pdid; 
    }

    /**
     * PlayingState picks how an earlier sound is treated; SoundAddress is a raw resource id and
     * VibrateTime is in milliseconds, and either may be null to skip that part.
     */
    public void NotifyUser(Activity activity,Integer SoundAddress,Integer VibrateTime,Integer PlayingState) {	
		
		//*0 = independent  *1 = force sound_stop and sound_play new  *2 = force sound_play_if_not_playing_already
		if (PlayingState==2) {try { if (mp!=null && mp.isPlaying()) {return;}} catch (Exception e) {}}
		if (PlayingState==1) {try { if (mp!=null && mp.isPlaying()) {mp.stop(); mp.release();}} catch (Exception e) {}}
		
		if (SoundAddress!=null) {
			mp = MediaPlayer.create(activity, SoundAddress); 
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {mp.release();}
		    });
			mp.start();
		}
		if (VibrateTime!=null) {
			Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(VibrateTime);
		}
		
    }
    
	/**
	 * The three setters must be called before execute, since doInBackground reads their fields to
	 * place update.apk and compute progress.
	 */
	@SuppressWarnings("deprecation")
	public class UpdateApp extends AsyncTask<String,String,String> {

		private Context context;
		private String foldername;
		private Integer sizekb;
		
		public void setContext(Context contextf){
		    context = contextf;
		}
		
		public void setfoldername(String FolderName){
		    foldername = FolderName;
		}
		
		public void setfilesize(Integer SizeKB){
		    sizekb = SizeKB;
		}

		@Override
		protected String doInBackground(String... urls) {
			String s="failed";
			FileOutputStream fos = null;
			InputStream is = null;
			try {
		            URL url = new URL(urls[0]);
		            URLConnection c = url.openConnection();
		            c.connect();
		            //The app's own folder: no other app can replace the file before it is installed
		            String PATH = context.getDir(foldername, Context.MODE_PRIVATE) + "/";
		            File file = new File(PATH);
		            file.mkdirs();
		            File outputFile = new File(file, "update.apk");
		            if(outputFile.exists()){outputFile.delete();}
		            fos = new FileOutputStream(outputFile);
		            is = c.getInputStream();

		            byte[] buffer = new byte[1024];
		            int len1 = 0 ;
		            long total = 0;

		            while ((len1 = is.read(buffer)) != -1) {
		                total += len1 ;
		                // Percent assumes sizekb is the file size in KB: for sizekb 500 and 250000
		                // bytes read, 250000/(500*10) gives 50; a zero sizekb makes the division
		                // throw, and the task reports failed.
		                publishProgress(""+(int)(total/(sizekb*10)));
		                fos.write(buffer, 0, len1);
		            }
		            fos.close();
		            is.close();
		            outputFile.setReadable(true, false); //The installer reads it; only the app writes it
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType(Uri.fromFile(new File(PATH + "update.apk")), "application/vnd.android.package-archive");
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(intent);
		            pBar.setProgress(100);
		            s="ok";
		            return s;
		    } catch (Exception e) {
		    	// Either stream may still be null when the failure came earlier; the inner catches
		    	// absorb that.
		    	try {fos.close();} catch (Exception e2) {}
		    	try {is.close();} catch (Exception e2) {}
		    } 
			return s;      
		}
		@Override
        protected void onProgressUpdate(String... progress) {
			pBar.setProgress(Integer.parseInt(progress[0]));
        }
		
		@Override
		protected void onPostExecute(String result) {
			if (result.equals("failed")) { UpdateAppFailed(); }
		}

	}
	
	public void UpdateApp(Activity activity, String apkurl,String FolderName, Integer SizeKB,ProgressBar progressBar) {
		UpdateApp atualizaApp = new UpdateApp();
		atualizaApp.setContext(activity);
		atualizaApp.setfoldername(FolderName);
		atualizaApp.setfilesize(SizeKB);
	    atualizaApp.execute(apkurl);
		pBar = progressBar;
		pBar.setMax(100);
		pBar.setIndeterminate(false);
	}
	
	private ProgressBar pBar;

	public void UpdateAppFailed() {}
	
	public void PingDownloadTime(String URL_Is,Integer Max_Time_Allowed) {
		if (!URL_Is.contains("://")) {URL_Is="http://"+URL_Is;}
		PingDownloadTime_Async PDTA = new PingDownloadTime_Async();
		PDTA.execute(URL_Is + "?" + Math.random());
		// After Max_Time_Allowed ms the task is cancelled; AsyncTask then calls onCancelled
		// instead of onPostExecute, so a slow fetch reports -1, while a task that already finished
		// ignores the cancel.
		new Handler().postDelayed(new Runnable() { @Override public void run() {PDTA.cancel(true);}}, Max_Time_Allowed);
	}
	
	public void PingDownloadTime_result(Integer TimeIs) {}
	
	public class PingDownloadTime_Async extends AsyncTask<String , String , Integer> {
		@Override
		protected Integer doInBackground(String... urls) {
			// Times are cut to int; the wrapped subtraction still gives the right elapsed
			// milliseconds for any run under about 24 days.
			Integer BeforeTime = (int) System.currentTimeMillis();
			InputStream is = null;
			try {
	            URL url = new URL(urls[0]);
	            URLConnection c = url.openConnection();
	            c.connect();
	            is = c.getInputStream();
	            byte[] buffer = new byte[1024];
	            int len1 = 0 ;
	            long total = 0;

	            while ((len1 = is.read(buffer)) != -1) {
	                total += len1 ;
	            }
	            is.close();
	            
	        } catch (Exception e) {try {is.close();} catch (Exception e2) {} return -1;}
			Integer AfterTime = (int) System.currentTimeMillis();
			return AfterTime-BeforeTime;
		}
		@Override
		protected void onPostExecute(Integer result) {
			PingDownloadTime_result(result);
		}
		@Override
		protected void onCancelled() {
			PingDownloadTime_result(-1);
		}
	}

}
