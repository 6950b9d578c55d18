/*
 * Runs the client side of a tagged-text protocol with a game server over HTTP and is meant to be
 * subclassed by an Activity that overrides the empty *_Result, *_result and *_Done hooks.
 * IntroConnections fetches a server list, pings the candidates, posts device and app details to
 * the chosen server, loads up to two WebView banners and may show a server message dialog; OnUrl_
 * and the login and register URLs it sets are needed by every later call. SWay_Login sends through
 * the single DE_Login exchanger, whose reply handler reads each answer according to StateIs_ and
 * hands login and listening replies to Login_Async or Listening_Async. Each parsed listening reply
 * sends the next listen request, so sign-in becomes a repeating long-poll loop until SReset clears
 * the state. The __ sender helpers build one request string each, post it with a name, version and
 * country trailer, and resend that same string after one second on no_response while a user is
 * signed in.
 */
package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyNetwork extends Activity
{
	//Define signs
	static String
		KeyCharIs = "\u0398",
		IMES = KeyCharIs+"!",
		AndroidIDS = KeyCharIs+"#",
		ManufacturerS = KeyCharIs+"$",
		ModelS = KeyCharIs+"%",
		VersionS = KeyCharIs+"&",
		NameS = KeyCharIs+"(",
		SoftwareVerS = KeyCharIs+")",
		BannerS = KeyCharIs+"*",
		Banner2S = KeyCharIs+"~",
		Banner2TimeOutS = KeyCharIs+"€",
		ExtraInfoS = KeyCharIs+"5",
		NewVersionS = KeyCharIs+"0",
		ForceMessageS = KeyCharIs+"1",
		CountryS = KeyCharIs+"3",
		CountryCodeS = KeyCharIs+"+",
		IdS = KeyCharIs+"4",
		NetworkTypeS = KeyCharIs+"…",
		OperatorS = KeyCharIs+"†",
		LanguageS = KeyCharIs+"‡",
		DisplayS = KeyCharIs+"‰",
		UserNameS = KeyCharIs+"6",
		PassS = KeyCharIs+"7",
		EmailS = KeyCharIs+"8",
		WonS = KeyCharIs+"9",
		LostS = KeyCharIs+"=",
		ScoreS = KeyCharIs+":",
		StarsS = KeyCharIs+"<",
		PeopleListS = KeyCharIs+">",
		NumberOfPeopleS = KeyCharIs+"?",
		MyPublicData1S = KeyCharIs+"@",
		MyPublicData2S = KeyCharIs+"J",
		MyPublicData3S = KeyCharIs+"K",
		MyPublicData4S = KeyCharIs+"L",
		DelayTimeS = KeyCharIs+"A",
		RnumericS = KeyCharIs+"G",
		RCharS = KeyCharIs+"H",
		LastLoginS = KeyCharIs+"I",
		PeopleBlockS = KeyCharIs+"M",
		LastFeedbackS = KeyCharIs+"N",
		IsBusyS = KeyCharIs+"p",
		CountryNameS = KeyCharIs+"Q",
		SessionIDS = KeyCharIs+"R",
		NewLogS = KeyCharIs+"S",
		ConvertTimeS = KeyCharIs+"X",
		RandomAcknowledgementS = KeyCharIs+"Y",
		RegisteredOnS = KeyCharIs+"Z",
		SetPortAS = KeyCharIs+"[",
		SetPortBS = KeyCharIs+"]",
		SessionTimeOutS = KeyCharIs+"_",
		UserRankS = KeyCharIs+"{",
		PrivateCharS = KeyCharIs+"}",
		VIPS = KeyCharIs+"ƒ",
		AdminLevelS = KeyCharIs+"Š",
		UpdateFileS = KeyCharIs+"‹",
		LoginRequestA = KeyCharIs+"B",
		ListenToPeopleA = KeyCharIs+"C",
		LoggedInAsGuestA = KeyCharIs+"D",
		NullAmountA = KeyCharIs+"E",
		ExitA = KeyCharIs+"F",
		PeopleDataA = KeyCharIs+"O",
		InsertA = KeyCharIs+"T",
		EditMyPublicDataA = KeyCharIs+"U",
		EditAchievementsA = KeyCharIs+"V",
		RequestAchievementsA = KeyCharIs+"W",
		UploadPhotoA = KeyCharIs+"‚";
	
	
	/**
	 * Static, so every instance shares it; after intro it holds DE's client, and DE_Login and
	 * DE_NewAccount are given it before they post.
	 */
	static DefaultHttpClient GeneralHttpClient = null;
	/**
	 * Static too, so once any instance has received an id, later IntroConnections calls return at
	 * once without doing anything.
	 */
	static Boolean ErrorOnConnection_ = true; //Stays true until the server returns an id
	/**
	 * Stays empty until GetText_result picks a server; CreateNewAccount and SWay_Login do nothing
	 * while it is empty.
	 */
	static String OnUrl_ = ""; //URL of the server that is being used
	
	/**
	 * Shared helper used for MD5 hashing of passwords and for the progress dialog shown during
	 * account creation.
	 */
	MyOther MO = new MyOther();
	
	
	/**
	 * Set only by IntroConnections; SWay_Login builds its progress dialog from it and reads
	 * strings through it, so IntroConnections must run first.
	 */
	Activity Activity_;
	/**
	 * Created once on the first SWay_Login and reused; login results and Login_Async dismiss it.
	 */
	ProgressDialog pd_;
	
	/**
	 * DE handles server discovery and the device-info post. DE_Login carries every login, listen
	 * and exit request; it is created on the first SWay_Login, and SReset calls it, so SWay_Login
	 * must have run once before SReset or SWay_Exit.
	 */
	MyDataExchanger DE;
	MyDataExchanger DE_Login;
	
    /**
     * The banner wait loop polls this every 500 ms and only goes on once it is no longer empty.
     */
    String webview_content = ""; //Banner page content, filled from the page script

    
	//Login and signup form details
	String
		FolderName = "jcs2",
		OnUrl_Login = "", //Website to the login page
		login_page_name = "/" + FolderName + "/login.php",
		OnUrl_Register = "", //Website to the register page
		register_page_name = "/" + FolderName + "/register.php";
	
	
	/**
	 * Filled during intro; every sender appends name, version and country code as the third
	 * Post_Start argument.
	 */
	String
		MySoftwareName = "",
		MySoftwareVersion = "",
		MyCountryCode = "";
	
	/**
	 * Becomes true only after banner 1 has been read and sized without an exception.
	 */
	Boolean
		BannerExist = false; //No banner exist yet
		
	//Used for synchronize between the contents in the device and the contents on this server
	String
		StateIs_ = "",
		MyUserNameIs_ = "", //User name of the signed in user
		LastFeedback_ = "",
		FirstFeedback_ = "",
		SessionID_ = "";
	
	/**
	 * Login_Async stores seven entries per person (three leading fields, then MyPublicData1-4 with
	 * absent ones as null); only Listening_Async adds the leading state entry shown here.
	 */
	String
		fetchit_people[] = new String[0], //Per person when listening: [0]State(1-Customize data, 0-Left) [1]Username [2]CountryName [3]IsBusy [4-7]MyPublicData1-4
		fetchit_LastChats[] = new String[0], //Two entries per chat
		fetchit_ReceivedLogs[] = new String[0], //Three entries per received log
		fetchit_OpponentAchievements[] = new String[0]; //[0]Username [1]Won [2]Lost [3]Score [4]Stars [5]Rn [6]Rc [7]LastLogin [8]RegisterOn [9]UserRank
	/**
	 * GroupNumber is the index, so it must be 0 to 19 or storing the request throws
	 * ArrayIndexOutOfBoundsException. SReset sets every slot to "", which also stops pending group
	 * retries because they compare against the slot.
	 */
	String	
		SendLogGroup[] = new String[20], //Latest request of each group, only the latest one is resent
		SetMyPublicDatasGroup[] = new String[20],
		SetAchievementsGroup[] = new String[20],
		RequestAchievementsGroup[] = new String[20];
	
	//Latest PortA and PortB requests, only the latest one is resent
	String	
		PortA,
		PortB;
	
	
	/**
	 * Set by Login_Async from the server's value in seconds times 1000, so 30 gives 30000; it
	 * stays null until a login has been parsed.
	 */
	Integer
		SessionTimeOut_; //Milliseconds after a lost connection before we count as signed out
	
	/**
	 * Volatile because the parse tasks write it on a background thread while SReset spins on it on
	 * another.
	 */
	volatile Boolean
		Async_Is_Running_ = false; //Set by a parse task while it reads in the background
	AsyncTask<String, Void, String[]>
		Parse_Async_; //The last Login_Async or Listening_Async, cancelled on a reset
	/**
	 * CutOffRunning_ is true only while SReset runs; SPLN drops sends and both parse tasks skip
	 * their results during that time. De_Login_Is_Running_ is true while DE_Login's reply handler
	 * runs.
	 */
	Boolean
		CutOffRunning_ = false,
		De_Login_Is_Running_ = false,
		Login_Canceled_ = false, //Used when press logout during login
		First_Time_Execute = true, //The dialog and the login exchanger are only created the first time
		ConnectionLost_ = false; //For tracking if the connection failed and 'SessionTimeOut_' has pass
	/**
	 * Posts ConnectionLost_Runnable_ once SessionTimeOut_ has passed; ConnectionLost_StopCountDown
	 * removes it when a real reply arrives.
	 */
	Handler
		ConnectionLost_Handler_ = new Handler();
	Runnable
		ConnectionLost_Runnable_ = new Runnable() {
			@Override
			public void run() {
			    SWay_Result(0, 0, 0, null, null, null, null); //Report that we have signed out
			    
			    SReset();
			}
		};
	/**
	 * Used to send the listen request again one second after a no_response or an unreadable reply.
	 */
	Handler 
		TryToListening_Handler_ = new Handler();
	Runnable
		TryToListening_Runnable_ = new Runnable() {
			@Override
			public void run() {
				if (StateIs_.equals("Listening")) //Only listen again while in "Listening" state
				{
					// Sends the latest feedback and session id, so the server receives the
					// position reached by the last parsed reply.
					SPLN(ListenToPeopleA + LastFeedbackS + LastFeedback_ + LastFeedbackS + SessionIDS + SessionID_ + SessionIDS);
				}
			}
		};
	/**
	 * Relogin_StartCountDown replaces the runnable on each call, and Relogin_StopCountDown removes
	 * the current one.
	 */
	Handler
		Relogin_Handler_ = new Handler();
	Runnable
		Relogin_Runnable_;
	
	
	//Device and software information sent to the server on connecting
	String
		deviceinfo,
		AppInfo;
	
	
 
	/**
	 * Does nothing once ErrorOnConnection_ is false. Otherwise it gathers device and app details,
	 * then DE.GetText starts a chain that continues in DE's GetText_result (server choice) and
	 * Post_result (reply parsing, banners, message) and ends with IntroConnections_result.
	 */
	protected void IntroConnections(final String SoftwareName, final Integer VersionCode, Activity activity, final WebView wv, final WebView wv2, final DisplayMetrics dm, final Integer message_layout, Boolean NewVersionAlarm) { //message_layout is the layout for messages from the server, NewVersionAlarm shows the new version message
		
		if (ErrorOnConnection_){
			Activity_ = activity;
			
			//Checking if we are on mobile network or wifi network
				String networktype = "";
				ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
					// Mobile is tested first, so with both networks connected the type is "M";
					// with neither it stays empty.
					if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) //null on a device without that network
						networktype = "M";
					else if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
						networktype = "W";
					
				
				//Getting the mobile operator
				TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				String carrierName = manager.getNetworkOperatorName();
				
				
				//Getting the size of the device
				String DisplayString = "W:"+String.format("%.1f", (dm.widthPixels / dm.xdpi) * (Double)2.54) + " H:" + String.format("%.1f", (dm.heightPixels / dm.ydpi) * (Double)2.54) + " D:" + String.format("%.1f", Math.sqrt(Math.pow((dm.heightPixels / dm.ydpi), 2)+Math.pow((dm.widthPixels / dm.xdpi), 2))) + " (" + String.valueOf(dm.widthPixels) + "*" + String.valueOf(dm.heightPixels) + ")";
				
			
			//Prepare to send to the server, user information
			deviceinfo =
				ManufacturerS+Build.MANUFACTURER+ManufacturerS +
				ModelS+Build.MODEL+ModelS +
				VersionS+Build.VERSION.RELEASE+VersionS +
				IMES+((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()+IMES +
				AndroidIDS+Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)+AndroidIDS + //Uniqe ID
				NetworkTypeS+networktype+NetworkTypeS +
				OperatorS+carrierName+OperatorS +
				LanguageS+Locale.getDefault().getDisplayLanguage()+LanguageS +
				DisplayS+DisplayString+DisplayS;
		
			
			//Prepare to send to the server, software information
			AppInfo =
				NameS+SoftwareName+NameS +
				SoftwareVerS+Integer.toString(VersionCode)+SoftwareVerS;
			// Kept as fields because every later sender rebuilds the trailer from them.
			MySoftwareVersion = Integer.toString(VersionCode);
			MySoftwareName = SoftwareName;
			
			
			// GetText_result runs first with the server list, and Post_result runs after one of
			// its Post_Start calls returns.
			DE = new MyDataExchanger(){
				@Override
				protected void GetText_result(String s) {
					// i is the zero-based index of the last server found; -1 means the list held
					// none.
					Integer i = -1;
					// Fixed at 20 slots; servers_speed gets filled by ping callbacks, and a slot
					// stays null until its ping reports.
					String[] servers = new String[20];
					Integer[] servers_speed = new Integer[20];
					
					//Catch all the servers
					while (s.split("<" + String.valueOf(i+2) + ">").length-1 > 1){
						i++;
						servers[i] = ReadText(s, ("<" + String.valueOf(i+1) + ">"));
					}
					
					//Check for errors
					if (i == -1){
						OnUrl_ = "http://a";
						DE.Post_Start(OnUrl_, "", "");
					}
					else if (i == 0){
						OnUrl_ = servers[0];
						if (OnUrl_.contains("://") == false){
							OnUrl_ = "http://" + OnUrl_;
						}
						DE.Post_Start(OnUrl_+ "/" +FolderName+ "/insertinfo.php", deviceinfo, AppInfo);
					}
					else{
						// With several servers each one is pinged with a 10000 ms limit; each
						// callback writes its time into that server's slot, and -1 marks a failed
						// ping.
						for (Integer i2 = 0; i2<=i; i2++){
							final Integer i2_temp = i2;
							MyOther mo_temp = new MyOther(){
								@Override
								public void PingDownloadTime_result(Integer TimeIs) {
									servers_speed[i2_temp] = TimeIs;
								}
							};
							mo_temp.PingDownloadTime(servers[i2] + "/ping", 10000);
						}
						
						// The first check runs 500 ms after the pings start; later checks repeat
						// every 500 ms.
						final Integer i_temp = i;	
						(new Handler()).postDelayed(new Runnable() {
							Runnable WaitForServer_Runnable = new Runnable() {
							@Override
						    public void run() {
								// Takes the lowest-index server whose ping has succeeded so far,
								// not the fastest. For example, speeds [null, -1, 120] give
								// servers_until_now 1 and pick servers[2] at once.
								Boolean server_found = false;
								Integer servers_until_now = -1;
								for (int i2 = 0; i2<=i_temp; i2++){
									if (servers_speed[i2] != null){
										servers_until_now++;
										if (servers_speed[i2] != -1){
											server_found = true;
											OnUrl_ = servers[i2];
											if (OnUrl_.contains("://") == false){
												OnUrl_ = "http://" + OnUrl_;
											}
											DE.Post_Start(OnUrl_+ "/" +FolderName+ "/insertinfo.php", deviceinfo, AppInfo);
											break;
										} //Jump out if you found the server
									}
								}
								// Keeps waiting while some pings have not reported. Once all have
								// reported without a success, such as [-1, -1, -1] with
								// servers_until_now equal to i_temp 2, it falls back to the fixed
								// address.
								if (!server_found && servers_until_now != i_temp){
									(new Handler()).postDelayed(WaitForServer_Runnable, 500);
								}
								else if (!server_found){
									OnUrl_ = "http://a";
									DE.Post_Start(OnUrl_, "", "");
								} //No server was found
								
							}};
							@Override
						    public void run() {
								(new Handler()).postDelayed(WaitForServer_Runnable, 1);
							}
						}, 500);
					}
				}
				
				@Override
				protected void Post_result(String s) {
					String
						myid = "",
						country = "",
						banner2_timeout = "",
						ExtraInfo = "";
					String
						update[] = new String[]{"", ""};
					
					if (s != "no_response"){
						String
							banurl = ReadText(s, BannerS),
							ban2url = ReadText(s, Banner2S),
							verinfo = ReadText(s, NewVersionS),
							msginfo = ReadText(s, ForceMessageS);
						    ExtraInfo = ReadText(s, ExtraInfoS);
						myid = ReadText(s, IdS);
						country = ReadText(s, CountryS);
						banner2_timeout = ReadText(s, Banner2TimeOutS);
						// The update entry is a block of its own, with "[link]" and "[size]" tags
						// read from inside the UpdateFileS section.
						update[0] = 
								ReadText(
								ReadText(
								s, UpdateFileS), "[link]");
						update[1] = ReadText(
								ReadText(
								s, UpdateFileS), "[size]");
						    MyCountryCode = ReadText(s, CountryCodeS);
						
						// A non-empty id is the only thing that marks the connection as good.
						if (myid.equals("")==false){
							ErrorOnConnection_ = false;
						}
						// Relative paths are joined to the chosen server, so "b/x.html" becomes
						// OnUrl_ + "/b/x.html"; full URLs are kept as they are.
						if ((banurl.contains("://") == false) && banurl != ""){
							banurl = OnUrl_ + "/" +banurl;
						}
						if ((ban2url.contains("://") == false) && ban2url != ""){
							ban2url = OnUrl_ + "/" +ban2url;
						}
						if ((update[0].contains("://") == false) && update[0] != ""){
							update[0] = OnUrl_ + "/" +update[0];
						}
						
						//Load banner1
						if (banurl != ""){
		                	wv.getSettings().setBuiltInZoomControls(false);
		    				wv.getSettings().setSupportZoom(false);
		    				wv.getSettings().setUseWideViewPort(false);
		    				wv.getSettings().setBuiltInZoomControls(false);
		                    
		    				wv.getSettings().setJavaScriptEnabled(true);
		    				wv.setFocusable(false);
		    				wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		    				wv.setVerticalScrollBarEnabled(false);
		    				wv.setHorizontalScrollBarEnabled(false);
		    				// Returning true only for ACTION_MOVE consumes drags so the banner
		    				// cannot scroll, while taps still reach the page.
		    				wv.setOnTouchListener(
		                        new View.OnTouchListener() {
		                            public boolean onTouch(View v, MotionEvent event) {
		                                return (event.getAction() == MotionEvent.ACTION_MOVE);
		                            }});
		    				
		    				wv.setWebViewClient(
		    					new WebViewClient() {
		    						//Links inside the banner are opened in the web browser
		    						
		                            @Override
		                            public void onPageFinished(WebView view, String url){
		                                super.onPageFinished(view, url);

		                                // Sends the page's HTML out through a JavaScript prompt
		                                // whose default value is "droid"; onJsPrompt below catches
		                                // it and stores it in webview_content.
		                                wv.loadUrl("javascript:prompt(document.getElementsByTagName('html')[0].innerHTML, 'droid');");
		                            
		            					(new Handler()).postDelayed(new Runnable() {
		            						Runnable WaitForBannerPage_Runnable = new Runnable() {
		            						@Override
		            					    public void run() {
		            							if (webview_content == ""){
		                							(new Handler()).postDelayed(WaitForBannerPage_Runnable, 500);
		            							}
		            							else {
		                							// The page must carry its completion marker after
		                							// the first character; otherwise the banner stays
		                							// unsized and BannerExist stays false.
		                							if (webview_content.indexOf("[[[progress Complete]]]") > 0){
		                								try {
                        									String
                        										ExtraInfo = ReadText(webview_content, "[Extra]"),
                        										banwidth = ReadText(ExtraInfo, "[width]"),
                        										banheightratio = ReadText(ExtraInfo, "[height-ratio]"),
                        										banscale = ReadText(ExtraInfo, "[scale]");
                        									// The [Extra] block must give numeric width,
                        									// height-ratio and scale; a parse failure lands in
                        									// the empty catch and skips sizing.
                        									Float BannerScaleOnWidth = Float.valueOf(banscale); //Scale of the banner on the screen width, given by the banner page
                        									// For example, a 1080 px screen, banwidth 320 and
                        									// scale 1 give sca 337.5 and sca2 337. The rounding
                        									// loss is round((1080 / 337.5) × 0.5) = round(1.6) =
                        									// 2, so the width is 1078, and a height-ratio of 6
                        									// gives 1078 / 6 = 179 by integer division.
                        									Float sca = ((float)dm.widthPixels/ Float.valueOf(banwidth)) * (float)100;
                        									Integer sca2 = (int) (sca / BannerScaleOnWidth);
                        									Integer extra = Math.round(
                        										((float)dm.widthPixels / sca) * ((sca/BannerScaleOnWidth)-((float)sca2))
                        									); //Width lost by rounding the initial scale down
                        									wv.setInitialScale(sca2);	
                        									
			        										ViewGroup.LayoutParams params = wv.getLayoutParams();
	    					    	                        	params.width = (int)(dm.widthPixels / BannerScaleOnWidth) - extra;
	    					    	                        	params.height = params.width / Integer.valueOf(banheightratio);
	    					    	                        	wv.setLayoutParams(params);
	    					    	                        	
	    					    	                        	wv.setVisibility(View.VISIBLE);
	    					    	                        	
	    					    	    						BannerExist = true;
                        									
	                							} catch (Exception e){}
		                							}
		            							}
		            							
		            						}};
		            						@Override
		            					    public void run() {
		            							(new Handler()).postDelayed(WaitForBannerPage_Runnable, 1);
		            						}
		            					}, 300);
		            				}
		            				
		                            @Override
		                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                                boolean urlOutsideYourConstraints = false;
		                                if(url != null && url.startsWith("http://"))
		                                {
		                                    view.getContext().startActivity(
		                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		                                    urlOutsideYourConstraints = true;
		                                }

		                                return urlOutsideYourConstraints;
		                            }});
		    				
		    				wv.setWebChromeClient(
			    					new WebChromeClient()
			    					    {
			    					        @Override
			    					        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			    					        	// Only prompts tagged "droid" are captured and
			    					        	// confirmed; any other prompt gets the default
			    					        	// WebChromeClient handling.
			    					        	if ("droid".equals(defaultValue)) {
			    					        		webview_content = (message != null) ? message : "";
			    					        		result.confirm();
			    					        		return true;
			    					        	}
			    					        	return super.onJsPrompt(view, url, message, defaultValue, result);
			    					        }
			    					    }
			    					);
		    				
	
		    				wv.loadUrl(banurl);
						}
						
						//Load Banner2
						if (ban2url != ""){
		                	// Banner 2 gets the same zoom and scroll settings as banner 1, but no
		                	// touch listener, page client or prompt capture.
		                	wv2.getSettings().setBuiltInZoomControls(false);
		                	wv2.getSettings().setSupportZoom(false);
		                	wv2.getSettings().setUseWideViewPort(false);
		                	wv2.getSettings().setBuiltInZoomControls(false);
		                	wv2.getSettings().setJavaScriptEnabled(true);
		                	wv2.setFocusable(false);
		                	wv2.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		    				
		                	final String ban2url_copy = ban2url; //ban2url is reassigned above, so the runnable needs a final copy
		    				(new Handler()).post(new Runnable() {
		    						Runnable ReloadBanner2_Runnable = new Runnable() {
		    						@Override
		    					    public void run() {
		    							if (activity.isFinishing()) return; //Stop reloading once the activity is closed
		    							wv2.loadUrl(ban2url_copy);
		    							(new Handler()).postDelayed(ReloadBanner2_Runnable, 600000); //Reload every 10 min
		    						}};
		    						@Override
		    					    public void run() {
		    							(new Handler()).post(ReloadBanner2_Runnable);
		    						}
		    					});
						}
						
						
						
						//If the timeout is not set manually, we set it
						if (banner2_timeout == ""){
							// A reply without a banner-2 timeout passes "0" to
							// IntroConnections_result.
							banner2_timeout = "0";
						}
	    				
	    				
	    				//Handle the message that we send to all users
	    				if (msginfo != ""){
	    					HandleMessageForm(msginfo, activity, dm, message_layout);
	    				}
	    				else if (verinfo != "" && NewVersionAlarm){
	    					HandleMessageForm(verinfo, activity, dm, message_layout);
	    				}
					}
					
					// Built even after a failed intro, from whatever OnUrl_ holds at this point.
					OnUrl_Login = OnUrl_+login_page_name;
					OnUrl_Register = OnUrl_+register_page_name;
					
					// Called once per intro reply; error_on_connection stays true when the reply
					// held no id.
					IntroConnections_result(ErrorOnConnection_, OnUrl_, myid, country, banner2_timeout, ExtraInfo, update);
					
					// Shares DE's HTTP client with later exchangers through the static field.
					if (OnUrl_.equals("") == false){
						GeneralHttpClient = new DefaultHttpClient();
						GeneralHttpClient = DE.httpClient;
					}
				}
			};
			// Starts the chain by fetching the server list as text; GetText_result above handles
			// the reply.
			DE.GetText("http://gamehost.example/servers/list");
		}
	}
	
	
	
	/**
	 * Empty hook for subclasses, called from DE's Post_result.
	 */
	protected void IntroConnections_result(Boolean error_on_connection, String onurl, String myid, String country, String banner2_timeout, String extra_info, String[] update){
	}
	
	
	
    /**
     * Turns server markup into dialog rows. Each <li>…</li> item becomes one TextView, and the
     * format tags inside an item set its alignment, weight, colour, size, margins and link.
     * TrimText adds up the length of every tag it handles and then cuts that many characters off
     * the front, so all tags must come before the visible text. For example,
     * "<li><c><b>Hello</li>" trims 3 + 3 = 6 characters and shows "Hello".
     */
    protected void HandleMessageForm(String MessageString, final Activity activity, final DisplayMetrics dm, final Integer message_layout){
		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(message_layout);
		d.setCanceledOnTouchOutside(false);

		((Button) d.findViewById(R.id.Button_Close)).setText("Close");
		((Button) d.findViewById(R.id.Button_Close)).setOnClickListener(new View.OnClickListener(){@Override
			public void onClick(View v) {
				d.dismiss();
			}});
		
		final String
			LineS = "<li>",
			LineE = "</li>",
			TitleText = "<t>",
			AlignR = "<r>",
			AlignL = "<l>",
			AlignC = "<c>",
			MarginS = "<m>",
			MarginE = "</m>",
			TextColorS = "<co>",
			TextColorE = "</co>",
			TextSizeS = "<s>",
			TextSizeE = "</s>",
			BoldText = "<b>",
			TextLinkS = "<u>",
			TextLinkE = "</u>",
			DismissTextLinkS = "<du>",
			DismissTextLinkE = "</du>";
		
		RelativeLayout myContainer = (RelativeLayout) d.findViewById(R.id.RelativeLayout_Objects);
		View LastView = d.findViewById(R.id.titlebar);
		
		
		// Each added row gets the next id starting at 2,000,000, so the RelativeLayout BELOW rules
		// can point to distinct views.
		Integer ObjectsID = 2000*1000;
		String Result;

		while (MessageString != ""){
			//Reset every time values so we don't mess up the result arguments
			Result = "";
			Integer TrimText = 0;
			

			// Takes the text between the first <li> and the first </li>, then drops everything up
			// to the end of that </li>.
			Result = MessageString.substring(MessageString.indexOf(LineS) + LineS.length(), MessageString.indexOf(LineE));
			MessageString = MessageString.substring(MessageString.indexOf(LineE) + LineE.length());
			// Once the rest holds no full <li>…</li> pair, the remainder is discarded and the loop
			// ends after this item.
			if (MessageString.contains(LineS) == false || MessageString.contains(LineE) == false){
				MessageString = "";
			}
			
			
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		    TextView myText;
			
		    // A title item reuses the existing titlebar view, so its text replaces the title; it
		    // is not added to the container and LastView does not move.
		    if (Result.contains(TitleText)){
		    	myText = (TextView) d.findViewById(R.id.titlebar); //We want the already uses style
		    	TrimText += TitleText.length();
		    }
		    else{
				myText = new TextView(activity);
		    }
		    
			
			//Align X
		    if (Result.contains(AlignR)){
	        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        		myText.setGravity(Gravity.RIGHT);
				
				TrimText += AlignR.length();
		    }
			else if (Result.contains(AlignL)){
	        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		myText.setGravity(Gravity.LEFT);
				
				TrimText += AlignL.length();
			}
			else if (Result.contains(AlignC)){
	        	params.addRule(RelativeLayout.CENTER_IN_PARENT);
        		myText.setGravity(Gravity.CENTER);
				
				TrimText += AlignC.length();
			}
			else {
	        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			
			
			//Bold text
		    if (Result.contains(BoldText)){
				myText.setTypeface(Typeface.DEFAULT_BOLD);
				
				TrimText += BoldText.length();
		    }
		    
			
			//Text color
		    if (Result.contains(TextColorS) && Result.contains(TextColorE)){
				// Color.parseColor throws IllegalArgumentException on a value it cannot read, and
				// nothing here catches it, so the dialog is not shown. For example,
				// "<co>#FF0000</co>" adds 7 + 4 + 5 = 16 to TrimText.
				String cl = Result.substring(Result.indexOf(TextColorS) + TextColorS.length(), Result.indexOf(TextColorE));
				myText.setTextColor(Color.parseColor(cl));
				
				TrimText += cl.length() + TextColorS.length() + TextColorE.length();
		    }
			
			
			//Text size
		    if (Result.contains(TextSizeS) && Result.contains(TextSizeE)){
				String cl = Result.substring(Result.indexOf(TextSizeS) + TextSizeS.length(), Result.indexOf(TextSizeE));
				// The size is a whole number in dp; a non-numeric value throws
				// NumberFormatException.
				myText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(cl));
				
				TrimText += cl.length() + TextSizeS.length() + TextSizeE.length();
		    }
			
			
            //Margins
		    if (Result.contains(MarginS) && Result.contains(MarginE)){
		    	// Expects four comma-separated whole numbers in the order left, top, right,
		    	// bottom. For example, "<m>10,5,10,5</m>" adds 10 + 3 + 4 = 17 to TrimText and
		    	// sets margins of 10, 5, 10 and 5 px.
		    	String cl = Result.substring(Result.indexOf(MarginS) + MarginS.length(), Result.indexOf(MarginE));
				
				TrimText += cl.length() + MarginS.length() + MarginE.length();
		    	
				Integer LeftB = Integer.valueOf(cl.substring(0, cl.indexOf(",")));
				cl = cl.substring(cl.indexOf(",") + 1);
				
				Integer TopB = Integer.valueOf(cl.substring(0, cl.indexOf(",")));
				cl = cl.substring(cl.indexOf(",") + 1);
				
				Integer RightB = Integer.valueOf(cl.substring(0, cl.indexOf(",")));
				Integer BottomB = Integer.valueOf(cl.substring(cl.indexOf(",") + 1));
				
	        	params.setMargins(
	        		LeftB,
	        		TopB,
	        		RightB,
	        		BottomB
	        	);
		    }
			
			
			//Create link
			if (Result.contains(TextLinkS) && Result.contains(TextLinkE)){
				// Tapping the row opens the URL; if the item also holds a dismiss link, that
				// listener is set later and replaces this one.
				final String cl = Result.substring(Result.indexOf(TextLinkS) + TextLinkS.length(), Result.indexOf(TextLinkE));
		        myText.setOnClickListener(new View.OnClickListener(){
		        	@Override
		        	public void onClick(View v){
		        		activity.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(cl))
						);
		        	}
		        });
		        
				TrimText += cl.length() + TextLinkS.length() + TextLinkE.length();
			}
		    
			
			//Create link that also closes the dialog
			if (Result.contains(DismissTextLinkS) && Result.contains(DismissTextLinkE)){
				// Dismisses the dialog before opening the URL.
				final String cl = Result.substring(Result.indexOf(DismissTextLinkS) + DismissTextLinkS.length(), Result.indexOf(DismissTextLinkE));
		        myText.setOnClickListener(new View.OnClickListener(){
		        	@Override
		        	public void onClick(View v){
						d.dismiss();
		        		activity.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(cl))
						);
		        	}
		        });
		        
				TrimText += cl.length() + DismissTextLinkS.length() + DismissTextLinkE.length();
			}
			
			

		    // Both branches cut off the tags the same way; only a non-title row also gets an id, a
		    // size and a place in the container.
		    if (Result.contains(TitleText)){
		    	Result = Result.substring(TrimText);
		    	myText.setText(Result);
		    }
		    else{
		    	Result = Result.substring(TrimText);
		    	myText.setText(Result);
		    	
				myText.setId(ObjectsID);
				ObjectsID++;
		    	
				
		        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				// Each row goes below the previous row, and the first one below the titlebar.
				params.addRule(RelativeLayout.BELOW, LastView.getId());
	        	myContainer.addView(myText, params);

				LastView = myText;
		    }
		}

		
    	// Puts the Close button 10 px below the last row, or below the titlebar when every item
    	// was a title.
    	RelativeLayout.LayoutParams buttonparams = (RelativeLayout.LayoutParams)((Button) d.findViewById(R.id.Button_Close)).getLayoutParams();
    	buttonparams.addRule(RelativeLayout.BELOW, LastView.getId());
    	buttonparams.topMargin = 10;
    	((Button) d.findViewById(R.id.Button_Close)).setLayoutParams(buttonparams);
		
		
		MyScreen ms = new MyScreen();
		ms.FitToScreen((RelativeLayout) d.findViewById(R.id.RelativeLayout_Main), true, dm);
		ms.SetFontFace((RelativeLayout) d.findViewById(R.id.RelativeLayout_Main), Typeface.createFromAsset(activity.getAssets(), "fonts/Font1.ttf"), null, true); //Set the font the same
		
		d.show();
    }
	
	
	
	//When creates a new account. Check for errors and make connection
	protected void CreateNewAccount(Activity activity, String UserName, String Pass, String ConfirmPass, String Email){
		if (OnUrl_.equals("") == false){
           	// The first class needs at least one letter and the second at least one more
           	// character, and the length must be over 3, so "Ab_1" passes while "ab" or "1abc"
           	// fail.
           	if (UserName.matches("[a-zA-Z]+[a-zA-Z0-9\\._-]+") && UserName.length() > 3){ //Only accept this character on the username. The username must begin with a letter
           		// At least six characters from the listed set.
           		if (Pass.matches("[a-zA-Z0-9\\._)*($#!@-]+") && Pass.length() > 5){ //Only accept this character on the password
           			if (Pass.equals(ConfirmPass)){
        		    	if (Email.matches("[a-zA-Z0-9\\._-]+@[a-zA-Z0-9 -]+\\.+[a-zA-Z]+")){ //Email must be formated correctly
    						String
    							UserName1 = UserNameS + UserName.toLowerCase() + UserNameS, //We store the name as lowercase format
			           			Pass1 = PassS + MO.md5(Pass) + PassS, //The password is sent as MD5
			           			Email1 = EmailS + Email + EmailS;
						    	
							// The reply is compared against exact server sentences, so any change
							// in their wording on the server ends up in the no-callback branch.
							MyDataExchanger DE_NewAccount = new MyDataExchanger(){
								@Override
								protected void Post_result(String s) {
									MO.ProgressDialogStop();
					    			if (s.equals("no_response")){
					    				CreateNewAccount_Result(1, null, null);
					    			}
					    			else if (s.equals("This username has already been taken")){
					    				CreateNewAccount_Result(2, null, null);
					    			}
					    			else if (s.equals("You have successfully registered")){
					    				CreateNewAccount_Result(0, UserName.toLowerCase(), Pass); //We want Pass but not MD5, because we need it later for sign in
					    			}
								}
							};
							DE_NewAccount.httpClient = GeneralHttpClient;
							DE_NewAccount.Post_Start(OnUrl_Register, UserName1 + Pass1 + Email1, null );
					    	
					    	// Started after the post begins; Post_result stops it before
					    	// reporting.
					    	MO.ProgressDialogStart(activity, Activity_.getResources().getString(R.string.PleaseWait), false, 0);
					    			        		
			        	}
			        	else {
			    			CreateNewAccount_Result(3, null, null);
			        	}
            		}
            		else {
	        			CreateNewAccount_Result(4, null, null);
            		}
	        	}
            	else {
        			CreateNewAccount_Result(5, null, null);
            	}
            }
        	else {
    			CreateNewAccount_Result(6, null, null);
        	}
		}
	}
    
	protected void CreateNewAccount_Result(Integer State, String UserName, String Pass) {
	}

	
	
	//Starts counting down when the connection was dropped. After 'SessionTimeOut_' the user counts as signed out
	protected void ConnectionLost_StartCountDown(){
		// The flag stops the DE_Login handler from starting a second countdown during the same
		// outage.
		ConnectionLost_ = true;
		// SessionTimeOut_ must already be set by a parsed login, or unboxing it for the delay
		// throws.
		ConnectionLost_Handler_.postDelayed(ConnectionLost_Runnable_, SessionTimeOut_);
	}
	
	//Used when a new message is received
	protected void ConnectionLost_StopCountDown(){
		ConnectionLost_ = false;
		// Cancels a pending sign-out, so a reply that arrives in time keeps the session.
		ConnectionLost_Handler_.removeCallbacks(ConnectionLost_Runnable_);
	}
	
	
	
	//Make sure we need to sign in every time
	protected void SReset(){
		TryToListening_Handler_.removeCallbacks(TryToListening_Runnable_);
		MyUserNameIs_ = "";
		StateIs_ = "";
		for (int i = 0; i<20; i++){
			SendLogGroup[i] = "";
			SetMyPublicDatasGroup[i] = "";
			SetAchievementsGroup[i] = "";
			RequestAchievementsGroup[i] = "";
		}
		
		PortA = "";
		PortB = "";
		
		//Close DE function connection
		DE_Login.Post_Cancel();
		
		//Cancel the parse task, so its result is never used, and wait until the running login result and its background reading are done
		CutOffRunning_ = true;
		// cancel(false) lets doInBackground finish but stops onPostExecute, so a reset session
		// never gets a stale login or listen result.
		if (Parse_Async_ != null) Parse_Async_.cancel(false);
		while (Async_Is_Running_ || De_Login_Is_Running_){
		}
		LastFeedback_ = "";
		FirstFeedback_ = "";
		SessionID_ = "";
		// Sending through SPLN works again from here on.
		CutOffRunning_ = false;
		
		//Cancel ConnectionLost count down
		ConnectionLost_StopCountDown();
	}
	
	//Send any thing
	protected void SPLN(String s){
		// Every login-page request passes through here, so the single DE_Login exchanger handles
		// them.
		if (!CutOffRunning_){ //We don't want that you can send anything else to Login file before you have sign out correctly
			DE_Login.Post_Start(OnUrl_Login, s, null);
		}
	}
	
	
	
	/**
	 * The first call builds the progress dialog and DE_Login; later calls reset the previous
	 * session first. While a cancel or exit is still waiting for its reply (Login_Canceled_ true),
	 * it only shows the dialog and retries every 500 ms through Relogin_StartCountDown. Nothing
	 * happens while OnUrl_ is empty.
	 */
	protected void SWay_Login(String UserName, String Pass, String MyPublicData1, String MyPublicData2, String MyPublicData3, String MyPublicData4){
		if (OnUrl_.equals("") == false){
			if (!Login_Canceled_){
				if (First_Time_Execute){
					pd_ = new ProgressDialog(Activity_);
					pd_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        pd_.setMessage(Activity_.getResources().getString(R.string.SigningIn));
			        pd_.setIndeterminate(false);
			        pd_.setCancelable(true);
			        pd_.setCanceledOnTouchOutside(false);
			        // Pressing back stops any relogin, resets, marks the login as cancelled and
			        // tells the server to exit; the Login_Canceled_ check keeps a second cancel
			        // from doing this twice.
			        pd_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			            @Override
			            public void onCancel(DialogInterface dialog){
			            	Relogin_StopCountDown(); //Stop the count down for auto reconnect
			            	if (!Login_Canceled_){
					        	SReset();
					        	Login_Canceled_ = true;
					        	SPLN(ListenToPeopleA + ExitA);
			            	}
			            }
			        });
					

					DE_Login = new MyDataExchanger(){
						@Override
						protected void Post_result(String s) {
							// Lets SReset's wait loop know this handler is running.
							De_Login_Is_Running_ = true;
							// Any reply clears the cancel flag, and that is what lets a waiting
							// Relogin runnable send its login.
							Login_Canceled_ = false;
				    		if (!StateIs_.equals("")){
								if (StateIs_.equals("Exit")){
					    			if (s.equals("You have successfully signed out")){
					    				SWay_Result(3, 0, 0, null, null, null, null);
					    			}
								}
								else if (StateIs_.equals("Signing")){
					    			// Maps the server's exact sentences to SWay_Login_Result codes
					    			// 4, 5, 3 and 2; other replies without the login tag only
					    			// close the dialog.
					    			if (s.equals("no_response")){
					    				SWay_Login_Result(4, "", 0, 0, 0, 0, 0, null, null, 0, 0, 0, null, null);
					    				pd_.dismiss();
					    			}
									else if (s.equals("You can't sign in as a guest anymore")){
					    				SWay_Login_Result(5, "", 0, 0, 0, 0, 0, null, null, 0, 0, 0, null, null);
					   				pd_.dismiss();
									}
									else if (s.equals("Too much of the same IP was found")){
					    				SWay_Login_Result(3, "", 0, 0, 0, 0, 0, null, null, 0, 0, 0, null, null);
					   				pd_.dismiss();
									}
					    			else if (s.equals("The username or password you entered is incorrect")){
					    				SWay_Login_Result(2, "", 0, 0, 0, 0, 0, null, null, 0, 0, 0, null, null);
					    				pd_.dismiss();
					    			}
					    			else if (s.contains(LoginRequestA)){
					    		        // Parsed off the main thread; Login_Async dismisses the
					    		        // dialog and reports the result.
					    		        Parse_Async_ = new Login_Async().execute(new String[] {s}); //Parse the login data in the background
					    			}
					    			else{
					    				pd_.dismiss();
									}
								}
								else if (StateIs_.equals("Listening")){
					    			if (s.equals("Your session has ended")){
										// Cleared before SReset, because SReset spins until this
										// flag is false and would otherwise wait on its own
										// caller.
										De_Login_Is_Running_ = false;
					    				SWay_Result(0, 0, 0, null, null, null, null);
					    				SReset(); //The session is over
					    			}
					    			else if (s.equals("You have signed in from another device")){
										De_Login_Is_Running_ = false;
					    				SWay_Result(1, 0, 0, null, null, null, null);
					    				SReset(); //The session is over
					    			}
					    			else if (s.equals("no_response")){
					    				
					    				// Only the first no_response of an outage reports code 2
					    				// and starts the countdown; later ones only schedule
					    				// another listen one second later until the countdown ends
					    				// the session.
					    				if (ConnectionLost_ == false){ //Display that we lost connection, but reconnection is on the way
					    					SWay_Result(2, 0, 0, null, null, null, null);
					    					ConnectionLost_StartCountDown();
					    				}
					    				TryToListening_Handler_.postDelayed(TryToListening_Runnable_, 1000); //Try to listen again after a second
					    			}
					    			else{ 
					    				// A real answer ends any outage and cancels the sign-out
					    				// countdown before parsing.
					    				ConnectionLost_StopCountDown();
					    		        Parse_Async_ = new Listening_Async().execute(new String[] {s});
					    			}
								}
				    		}
							De_Login_Is_Running_ = false;
						}
					};
					
					// Takes whatever GeneralHttpClient holds right now, which is still null if the
					// intro reply has not arrived.
					DE_Login.httpClient = GeneralHttpClient;
					
					First_Time_Execute = false;
				}
				else {
					SReset();
				}
				pd_.show();
				
				// Set before sending, so the reply is read as a login reply.
				StateIs_ = "Signing";

				
		        // The password goes out as its MD5 from MO; public data fields that are null are
		        // left out.
		        String
		            sendthisrequest =
		            LoginRequestA +
		            UserNameS+UserName+UserNameS +
		            PassS+MO.md5(Pass)+PassS;
		            if (MyPublicData1 != null){
			            sendthisrequest +=
			            MyPublicData1S+MyPublicData1+MyPublicData1S;
		            }
		            if (MyPublicData2 != null){
			            sendthisrequest +=
			            MyPublicData2S+MyPublicData2+MyPublicData2S;
		            }
		            if (MyPublicData3 != null){
			            sendthisrequest +=
			            MyPublicData3S+MyPublicData3+MyPublicData3S;
		            }
		            if (MyPublicData4 != null){
			            sendthisrequest +=
			            MyPublicData4S+MyPublicData4+MyPublicData4S;
		            }
		                        
		        SPLN(sendthisrequest);
			}
			else {
				pd_.show();
				Relogin_StartCountDown(UserName, Pass, MyPublicData1, MyPublicData2, MyPublicData3, MyPublicData4);
			}
		}
	}
	
	
	//Make new connection after 500 milliseconds
	protected void Relogin_StartCountDown(final String UserName, final String Pass, final String MyPublicData1, final String MyPublicData2, final String MyPublicData3, final String MyPublicData4){
		// Tries every 500 ms until DE_Login's next reply clears Login_Canceled_, then sends the
		// login; it does not call SReset first.
		Relogin_Runnable_ = new Runnable() {
			@Override
		    public void run() {
				if (!Login_Canceled_){
	    			StateIs_ = "Signing";
	    		    
	    	        String
	    	            sendthisrequest =
	    	            LoginRequestA +
	    	            UserNameS+UserName+UserNameS +
	    	            PassS+MO.md5(Pass)+PassS;
	    	            if (MyPublicData1 != null){
	    		            sendthisrequest +=
	    		            MyPublicData1S+MyPublicData1+MyPublicData1S;
	    	            }
	    	            if (MyPublicData2 != null){
	    		            sendthisrequest +=
	    		            MyPublicData2S+MyPublicData2+MyPublicData2S;
	    	            }
	    	            if (MyPublicData3 != null){
	    		            sendthisrequest +=
	    		            MyPublicData3S+MyPublicData3+MyPublicData3S;
	    	            }
	    	            if (MyPublicData4 != null){
	    		            sendthisrequest +=
	    		            MyPublicData4S+MyPublicData4+MyPublicData4S;
	    	            }
	    	                        
	    	        SPLN(sendthisrequest);
				}
				else {
					Relogin_Handler_.postDelayed(Relogin_Runnable_, 500);
				}
			}
		};
			Relogin_Handler_.postDelayed(Relogin_Runnable_, 500);
	}
	
	protected void Relogin_StopCountDown(){
		Relogin_Handler_.removeCallbacks(Relogin_Runnable_);
	}
	
	
	
	/**
	 * Resetting first cancels any listen in progress. State "Exit" makes the server's sign-out
	 * sentence report code 3, and the cancel flag makes a following SWay_Login wait until that
	 * reply arrives.
	 */
	protected void SWay_Exit(){
		SReset();
		StateIs_ = "Exit";
		
		Login_Canceled_ = true; //Not really canceled, we sign out here
		
		SPLN(ListenToPeopleA + ExitA);
	}
	
	
	
	/**
	 * Null data, or data or a recipient list holding KeyCharIs, is dropped with no callback; a
	 * null SendTo is sent as NullAmountA.
	 */
	protected void SWay_SendLog(String SendThisData, String SendTo){
		if (SendThisData != null) { //Data may not be null or contain the key character
			if (!SendThisData.contains(KeyCharIs)) {
			
				if (SendTo == null){ //Null = everyone (including you)
					__SDLG(SendThisData, SendTo, "");
				}
				else if (!SendTo.contains(KeyCharIs)) {
					__SDLG(SendThisData, SendTo, "");
					
				}
			}
		}
	}
	
	
	protected void SWay_SendLog(String SendThisData, String SendTo, Integer GroupNumber){
		if (SendThisData != null) { //Data may not be null or contain the key character
			if (!SendThisData.contains(KeyCharIs)) {
			
				if (SendTo == null){ //Null = everyone (including you)
					__SDLG(SendThisData, SendTo, "", GroupNumber);
				}
				else if (!SendTo.contains(KeyCharIs)) {
					__SDLG(SendThisData, SendTo, "", GroupNumber);
					
				}
			}
		}
	}
	
	/**
	 * A first call passes "" for DontSetThis and builds a new request; a retry passes the built
	 * string, which contains NewLogS, and posts it again unchanged, random value included. Does
	 * nothing while nobody is signed in.
	 */
	protected void __SDLG(String SendThisData, String SendTo, String DontSetThis){
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
			if (DontSetThis.contains(NewLogS) == false){
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + //Random value that makes each request unique
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				NewLogS +
				PeopleBlockS + SendThisData + PeopleBlockS + //The data is blocked out on both ends
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				 "" ;
	            if (SendTo == null){ //Send to all
	            	streq += NullAmountA;
	            }
	            else {
	                //Select the people we want to send log to
	            	streq += PeopleListS + SendTo + PeopleListS;
	            }
			}
			else {
				streq = DontSetThis;
			}
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SendLog = new MyDataExchanger(){
				
				//If the SendLog fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					// Resending stops once SReset has cleared the user name.
					if (s.equals("no_response") && !MyUserNameIs_.equals("")){ //You can't resend if user is offline
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__SDLG(null, null, sendthisrequest);
								}
							}, 1000);
					}
				}
			};
				
			if (DontSetThis.contains(NewLogS) == false){
				DE_SendLog.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SendLog.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	/**
	 * Same as the version above, but stores the built request in SendLogGroup[GroupNumber]. A
	 * retry only runs while that slot still holds this exact string, so a newer send in the same
	 * group, or SReset, ends the older retries.
	 */
	protected void __SDLG(String SendThisData, String SendTo, String DontSetThis, final Integer GroupNumber){
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
			if (DontSetThis.contains(NewLogS) == false){
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + //Random value that makes each request unique
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				NewLogS +
				PeopleBlockS + SendThisData + PeopleBlockS + //The data is blocked out on both ends
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				 "" ;
	            if (SendTo == null){ //Send to all
	            	streq += NullAmountA;
	            }
	            else {
	                //Select the people we want to send log to
	            	streq += PeopleListS + SendTo + PeopleListS;
	            }
	            
				SendLogGroup[GroupNumber] = streq;
			}
			else {
				streq = DontSetThis;
			}
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SendLog = new MyDataExchanger(){
				
				//If the SendLog fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("") && SendLogGroup[GroupNumber].equals(sendthisrequest)){ //Make sure the request is still the latest request
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__SDLG(null, null, sendthisrequest, GroupNumber);
								}
							}, 1000);
					}
				}
			};
				
			if (DontSetThis.contains(NewLogS) == false){
				DE_SendLog.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SendLog.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}

	
	
	/**
	 * Busy and each public data field are optional; null values are left out of the request.
	 */
	protected void SWay_SetMyPublicDatas(String MyPublicData1, String MyPublicData2, String MyPublicData3, String MyPublicData4, Integer Busy){
		__SMPD(MyPublicData1, MyPublicData2, MyPublicData3, MyPublicData4,
			Busy, ""); //Dont set this
	}
	
	protected void SWay_SetMyPublicDatas(String MyPublicData1, String MyPublicData2, String MyPublicData3, String MyPublicData4, Integer Busy, Integer GroupNumber){
		__SMPD(MyPublicData1, MyPublicData2, MyPublicData3, MyPublicData4,
			Busy, "", GroupNumber); //Dont set this
	}
	
	/**
	 * EditMyPublicDataA is the marker that tells a retry from a first call. A public data value
	 * holding KeyCharIs is silently left out while the other fields are still sent.
	 */
	protected void __SMPD(String MyPublicData1, String MyPublicData2, String MyPublicData3, String MyPublicData4, Integer Busy, String DontSetThis){ //SetUserPublicInformation
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(EditMyPublicDataA)) {
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + //Random value that makes each request unique
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				EditMyPublicDataA +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
	        	if (Busy != null){
	        		streq += IsBusyS + Busy + IsBusyS;
	        	}
	            if (MyPublicData1 != null){
	            	if (!MyPublicData1.contains(KeyCharIs)){
	            		streq += MyPublicData1S+MyPublicData1+MyPublicData1S;
	            	}
	            }
	            if (MyPublicData2 != null){
	            	if (!MyPublicData2.contains(KeyCharIs)){
	            		streq += MyPublicData2S+MyPublicData2+MyPublicData2S;
	            	}
	            }
	            if (MyPublicData3 != null){
	            	if (!MyPublicData3.contains(KeyCharIs)){
	            		streq += MyPublicData3S+MyPublicData3+MyPublicData3S;
	            	}
	            }
	            if (MyPublicData4 != null){
	            	if (!MyPublicData4.contains(KeyCharIs)){
	            		streq += MyPublicData4S+MyPublicData4+MyPublicData4S;
	            	}
	            }
			}
			else {
				streq = DontSetThis;
			}
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SetMyPublicData = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("")){ //You can't resend if user is offline
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__SMPD(null, null, null, null,
										null, sendthisrequest);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(EditMyPublicDataA)) {
		    	DE_SetMyPublicData.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SetMyPublicData.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	protected void __SMPD(String MyPublicData1, String MyPublicData2, String MyPublicData3, String MyPublicData4,
			Integer Busy, String DontSetThis, final Integer GroupNumber){ //SetUserPublicInformation
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(EditMyPublicDataA)) {
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + //Random value that makes each request unique
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				EditMyPublicDataA +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
	        	if (Busy != null){
	        		streq += IsBusyS + Busy + IsBusyS;
	        	}
	            if (MyPublicData1 != null){
	            	if (!MyPublicData1.contains(KeyCharIs)){
	            		streq += MyPublicData1S+MyPublicData1+MyPublicData1S;
	            	}
	            }
	            if (MyPublicData2 != null){
	            	if (!MyPublicData2.contains(KeyCharIs)){
	            		streq += MyPublicData2S+MyPublicData2+MyPublicData2S;
	            	}
	            }
	            if (MyPublicData3 != null){
	            	if (!MyPublicData3.contains(KeyCharIs)){
	            		streq += MyPublicData3S+MyPublicData3+MyPublicData3S;
	            	}
	            }
	            if (MyPublicData4 != null){
	            	if (!MyPublicData4.contains(KeyCharIs)){
	            		streq += MyPublicData4S+MyPublicData4+MyPublicData4S;
	            	}
	            }
				
				// Only the newest request per group is kept, and older retries see the mismatch
				// and stop.
				SetMyPublicDatasGroup[GroupNumber] = streq;
			}
			else {
				streq = DontSetThis;
			}
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SetMyPublicData = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("") && SetMyPublicDatasGroup[GroupNumber].equals(sendthisrequest)){ //Make sure the request is still the latest request
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__SMPD(null, null, null, null,
										null, sendthisrequest, GroupNumber);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(EditMyPublicDataA)) {
		    	DE_SetMyPublicData.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SetMyPublicData.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	
	
	/**
	 * Null arguments leave that score out, so only the given fields are changed.
	 */
	protected void SWay_SetAchievements(Integer Won, Integer Lost, Integer Score, Integer Stars, Integer ReservedNumeric, String ReservedChar, String PrivateChar){
		__SATS(Won, Lost, Score, Stars, ReservedNumeric, ReservedChar, PrivateChar, ""); //Don't set this
	}
	
	protected void SWay_SetAchievements(Integer Won, Integer Lost, Integer Score, Integer Stars, Integer ReservedNumeric, String ReservedChar, String PrivateChar, Integer GroupNumber){
		__SATS(Won, Lost, Score, Stars, ReservedNumeric, ReservedChar, PrivateChar, "", GroupNumber); //Don't set this
	}
	
	
	/**
	 * Numbers are written with their decimal string; ReservedChar or PrivateChar holding KeyCharIs
	 * is left out without notice. A retry is recognised by EditAchievementsA in DontSetThis.
	 */
	protected void __SATS(Integer Won, Integer Lost, Integer Score, Integer Stars, Integer ReservedNumeric, String ReservedChar, String PrivateChar, String DontSetThis){ //SetAchievementscores
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(EditAchievementsA)) {
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + 
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				EditAchievementsA +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
		        if (Won != null){
		        	streq += WonS+Won+WonS;
		        }
		        if (Lost != null){
		        	streq += LostS+Lost+LostS;
		        }
		        if (Score != null){
		        	streq += ScoreS+Score+ScoreS;
		        }
		        if (Stars != null){
		        	streq += StarsS+Stars+StarsS;
		        }
		        if (ReservedNumeric != null){
		        	streq += RnumericS+ReservedNumeric+RnumericS;
		        }
		        if (ReservedChar != null){
		        	if (!ReservedChar.contains(KeyCharIs)){
		        		streq += RCharS+ReservedChar+RCharS;
		        	}
		        }
		        if (PrivateChar != null){
		        	if (!PrivateChar.contains(KeyCharIs)){
		        		streq += PrivateCharS+PrivateChar+PrivateCharS;
		        	}
		        }
			}
			else {
				streq = DontSetThis;
			}
				
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SetAchievements = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("")){ //You can't resend if user is offline
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__SATS(null, null, null, null, null, null,
										null, sendthisrequest);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(EditAchievementsA)) {
		    	DE_SetAchievements.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SetAchievements.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	/**
	 * Group variant: SetAchievementsGroup[GroupNumber] holds the newest request, and a retry stops
	 * once the slot differs.
	 */
	protected void __SATS(Integer Won, Integer Lost, Integer Score, Integer Stars, Integer ReservedNumeric, String ReservedChar, String PrivateChar, String DontSetThis, final Integer GroupNumber){ //SetAchievementscores
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(EditAchievementsA)) {
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + 
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				EditAchievementsA +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
		        if (Won != null){
		        	streq += WonS+Won+WonS;
		        }
		        if (Lost != null){
		        	streq += LostS+Lost+LostS;
		        }
		        if (Score != null){
		        	streq += ScoreS+Score+ScoreS;
		        }
		        if (Stars != null){
		        	streq += StarsS+Stars+StarsS;
		        }
		        if (ReservedNumeric != null){
		        	streq += RnumericS+ReservedNumeric+RnumericS;
		        }
		        if (ReservedChar != null){
		        	if (!ReservedChar.contains(KeyCharIs)){
		        		streq += RCharS+ReservedChar+RCharS;
		        	}
		        }
		        if (PrivateChar != null){
		        	if (!PrivateChar.contains(KeyCharIs)){
		        		streq += PrivateCharS+PrivateChar+PrivateCharS;
		        	}
		        }
				
				SetAchievementsGroup[GroupNumber] = streq;
			}
			else {
				streq = DontSetThis;
			}
				
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SetAchievements = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("") && SetAchievementsGroup[GroupNumber].equals(sendthisrequest)){ //Make sure the request is still the latest request
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__SATS(null, null, null, null, null, null,
										null, sendthisrequest, GroupNumber);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(EditAchievementsA)) {
		    	DE_SetAchievements.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SetAchievements.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	
	
	/**
	 * A null name, or one holding KeyCharIs, is dropped; the requested scores come back later
	 * inside a listening reply and reach SWay_Result through Listening_Async.
	 */
	protected void SWay_RequestAchievements(String OpponentUserName, Integer ConvertTime){
		if (OpponentUserName != null) { //The name may not be null or contain the key character
			if (!OpponentUserName.contains(KeyCharIs)) {
			
				__RATS(OpponentUserName, ConvertTime, "");
				
			}
		}
	}
	
	protected void SWay_RequestAchievements(String OpponentUserName, Integer ConvertTime, Integer GroupNumber){
		if (OpponentUserName != null) { //The name may not be null or contain the key character
			if (!OpponentUserName.contains(KeyCharIs)) {
			
				__RATS(OpponentUserName, ConvertTime, "", GroupNumber);
				
			}
		}
	}
	
	/**
	 * This exchanger's result is only checked for no_response to trigger a resend; the data itself
	 * arrives through the listen loop.
	 */
	protected void __RATS(String OpponentUserName, Integer ConvertTime, String DontSetThis){ //RequestAchievementscores
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(RequestAchievementsA)) {
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + 
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				RequestAchievementsA +
				PeopleListS+OpponentUserName+PeopleListS +
				ConvertTimeS+String.valueOf(ConvertTime)+ConvertTimeS +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
			}
			else {
				streq = DontSetThis;
			}
				
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_RequestAchievements = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("")){ //You can't resend if user is offline
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__RATS(null, null, sendthisrequest);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(RequestAchievementsA)) {
		    	DE_RequestAchievements.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_RequestAchievements.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	/**
	 * Group variant keyed by RequestAchievementsGroup[GroupNumber], with the same newest-only
	 * retry rule.
	 */
	protected void __RATS(String OpponentUserName, Integer ConvertTime, String DontSetThis, final Integer GroupNumber){ //RequestAchievementscores
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(RequestAchievementsA)) {
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + 
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				RequestAchievementsA +
				PeopleListS+OpponentUserName+PeopleListS +
				ConvertTimeS+String.valueOf(ConvertTime)+ConvertTimeS +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
				
				RequestAchievementsGroup[GroupNumber] = streq;
			}
			else {
				streq = DontSetThis;
			}
				
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_RequestAchievements = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("") && RequestAchievementsGroup[GroupNumber].equals(sendthisrequest)){ //Make sure the request is still the latest request
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__RATS(null, null, sendthisrequest, GroupNumber);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(RequestAchievementsA)) {
		    	DE_RequestAchievements.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_RequestAchievements.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	
	
	/**
	 * A null port is sent as 0.
	 */
	protected void SWay_SetInputA(Integer PortNumber){
		if (PortNumber == null){
			__STPA(0, "");
		}
		else {
			__STPA(PortNumber, "");
		}
	}
	
	/**
	 * Unlike the other senders, this request has no random value or feedback, so equal ports build
	 * equal strings. PortA holds the newest one, and a retry stops once a later call has replaced
	 * it.
	 */
	protected void __STPA(Integer PortNumber, String DontSetThis){ //SetPortA
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(SetPortAS)) {
	        	streq =
				InsertA +
				SetPortAS + PortNumber + SetPortAS +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
				
				PortA = streq;
			}
			else {
				streq = DontSetThis;
			}
				
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SetPortA = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("") && PortA.equals(sendthisrequest)){ //Make sure the request is still the latest request
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__STPA(null, sendthisrequest);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(SetPortAS)) {
		    	DE_SetPortA.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SetPortA.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	
	/**
	 * Null or false sends a stop request with a null rule and capacity 0; starting needs a rule
	 * without KeyCharIs and a capacity of at least 2, and anything else sends nothing.
	 */
	protected void SWay_SetInputB(Boolean StartIt, String Rule, Integer Capacity){
		if (StartIt == null){
			__STPB(null, 0, "");
		}
		else if (StartIt == false){
			__STPB(null, 0, "");
		}
		else {
			if (Rule != null) {
				if (!Rule.contains(KeyCharIs)) {
				    if (Capacity >= 2) {
						__STPB(Rule, Capacity, "");
				    }
				}
			}
		}
	}
	
	/**
	 * PortB holds the newest request, so retries of an older start or stop request end once it
	 * changes.
	 */
	protected void __STPB(String Rule, Integer Capacity, String DontSetThis){ //SetPortB
		if (!MyUserNameIs_.equals("")){ //We don't want this method to run if nobody is sign in
	        String streq;
		    if (!DontSetThis.contains(SetPortBS)) {
	        	streq =
				InsertA +
				RandomAcknowledgementS + String.valueOf((int)(Math.random() * 2.14748364E09)) + RandomAcknowledgementS + 
				LastFeedbackS + FirstFeedback_ + LastFeedbackS +
				SetPortBS + Rule + SetPortBS +
				PeopleListS + Capacity + PeopleListS +
				UserNameS+MyUserNameIs_+UserNameS +
				SessionIDS+SessionID_+SessionIDS +
				"";
				
				PortB = streq;
			}
			else {
				streq = DontSetThis;
			}
				
			final String sendthisrequest = streq;
				
			MyDataExchanger DE_SetPortB = new MyDataExchanger(){
				
				//If the request fails, then we send it again after 1 second
				@Override
				protected void Post_result(String s) {
					if (s.equals("no_response") && !MyUserNameIs_.equals("") && PortB.equals(sendthisrequest)){ //Make sure the request is still the latest request
						(new Handler()).postDelayed(
							new Runnable() {
								@Override
							    public void run() {
									__STPB(null, null, sendthisrequest);
								}
							}, 1000);
					}
				}
			};
				
		    if (!DontSetThis.contains(SetPortBS)) {
		    	DE_SetPortB.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
			else {
				DE_SetPortB.Post_Start(OnUrl_Login, DontSetThis, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
			}
		}
	}
	
	
	
	/**
	 * Works without sign-in and has no retry. -1 reports no response, 0 a reply without list
	 * markers, and any other reply is parsed by RankingList_Async.
	 */
	protected void SWay_RankingList(Integer section){
		String sendthisrequest =
				UserRankS +
				PeopleListS + section + PeopleListS +
				"";
		
		MyDataExchanger DE_RankingList = new MyDataExchanger(){
			@Override
			protected void Post_result(String s) {
				String[] temp = new String[]{};
	    		if (s.equals("no_response")){ //If no connection
	    			SWay_Ranking_Result( -1 , temp);
	    		}
	    		else if (s.contains(PeopleListS) == false){ //If result is corrupted
		    		SWay_Ranking_Result( 0 , temp);
	    		}
	    		else {
	    	        new RankingList_Async().execute(new String[] {s}); 
	    		}
			}
		};
		DE_RankingList.Post_Start(OnUrl_Login, sendthisrequest, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS);
	}
	
	
	
	protected void SWay_Login_Result(Integer Successful, String User, Integer Won, Integer Lost, Integer Score, Integer Stars, Integer ReservedNumeric, String ReservedChar, String PrivateChar, Integer VIP, Integer AdminLevel, Integer NumberOfOnlinePeople, String[] Peoples, String[] LastChats){ //Successful: 0-Signed in, 1-Signed in as guest, 2-Username or password was incorrect, 3-Too much of the same IP, 4-No response, 5-Guest sign in not allowed anymore
		
	}
	
	
	protected void SWay_Result(Integer CurrentSignal, Integer DelayTime, Integer NumberOfOnlinePeople, String[] Peoples, String[] LastChats, String[] ReceivedLogs, String[] OpponentAchievements){
		//CurrentSignal (0: Your session has ended, 1: You signed in from another device, 2: No response from the server, 3: You successfully signed out, 4: New data was received)
	}
	
	protected void SWay_Ranking_Result(Integer StartFrom, String[] PeoplesRank){
		
	}
	
	
	
	/**
	 * Parses the login reply in the background. It also sets the shared session fields (feedback,
	 * timeout, session id, user name) that every later request uses. The result holds [0] guest
	 * flag "1" or "0", [1] user name, [2-10] scores and flags, and [11] people count plus one.
	 */
	protected class Login_Async extends AsyncTask<String, Void, String[]> {
		 
    	@Override
        protected String[] doInBackground(String... receivedData) {
    		
    		Async_Is_Running_ = true;
    		
    		//Reset state
            String[] fetchit = new String[]{};
        	String[] fetchit_empty = new String[]{};
        	fetchit_people = fetchit_empty;
        	fetchit_LastChats = fetchit_empty;
        	
        	ArrayList<String> fetchitList = new ArrayList<String>();
        	ArrayList<String> fetchit_peopleList = new ArrayList<String>();
        	ArrayList<String> fetchit_LastChatsList = new ArrayList<String>();
        	
	        for (String s:receivedData){
	        	try{
					LastFeedback_ = ReadText(s, LastFeedbackS);
					FirstFeedback_ = LastFeedback_;
	            	
					// A non-numeric timeout throws here and the whole reply counts as unreadable.
					SessionTimeOut_ = Integer.valueOf(ReadText(s, SessionTimeOutS)) * 1000;
					
					SessionID_ = ReadText(s, SessionIDS);
					

					if (s.contains(LoggedInAsGuestA)){
						fetchitList.add("1");
					}
					else {
						fetchitList.add("0");
					}
					

		        	MyUserNameIs_ = ReadText(s, UserNameS);
					fetchitList.add(MyUserNameIs_);
		        	
		        	fetchitList.add(ReadText(s, WonS));
		        	fetchitList.add(ReadText(s, LostS));
		        	fetchitList.add(ReadText(s, ScoreS));
		        	fetchitList.add(ReadText(s, StarsS));
		        	fetchitList.add(ReadText(s, RnumericS));
		        	fetchitList.add(ReadText(s, RCharS));
		        	fetchitList.add(ReadText(s, PrivateCharS));
		        	fetchitList.add(ReadText(s, VIPS));
		        	fetchitList.add(ReadText(s, AdminLevelS));
					
		            // Counts the signed-in user too, so a server count of 3 gives "4".
		            fetchitList.add(String.valueOf((Integer.valueOf(ReadText(s, NumberOfPeopleS)))+1)); //Including you

					fetchit = fetchitList.toArray(fetchit);
					
					
			        Integer NumberOfPeople = Integer.valueOf(ReadText(s, NumberOfPeopleS));
					
		        	// Person j's text runs from numbered marker j to marker j+1, so the reply
		        	// needs a closing marker numbered NumberOfPeople+1. The start skips two marker
		        	// lengths plus the digits of j, for example two digits when j is 12.
		        	for (int j = 1; j <= NumberOfPeople; j++) {
		        		//Text between the numbered people markers j and j+1
		        		String Trimeds = s.substring(
		        			s.indexOf
		        			(
		        				PeopleBlockS+String.valueOf(j)+PeopleBlockS)+PeopleBlockS.length() * 2 + String.valueOf(j).length(),s.indexOf(PeopleBlockS+String.valueOf((j+1))+PeopleBlockS));
						// The first three fields each end at a PeopleListS; whatever follows is
						// searched for the optional public data markers.
						fetchit_peopleList.add(Trimeds.substring(0,Trimeds.indexOf(PeopleListS)));
						
						Trimeds = Trimeds.substring(Trimeds.indexOf(PeopleListS)+PeopleListS.length());
						fetchit_peopleList.add(Trimeds.substring(0,Trimeds.indexOf(PeopleListS)));
						
						Trimeds = Trimeds.substring(Trimeds.indexOf(PeopleListS)+PeopleListS.length());
						fetchit_peopleList.add(Trimeds.substring(0,Trimeds.indexOf(PeopleListS)));

						Trimeds = Trimeds.substring(Trimeds.indexOf(PeopleListS)+PeopleListS.length());
    		        	if (Trimeds.contains(MyPublicData1S)){
    		        		fetchit_peopleList.add(ReadText(Trimeds, MyPublicData1S));
    		        	}
    		        	else {
    		        		fetchit_peopleList.add(null);
    		        	}
    		        	if (Trimeds.contains(MyPublicData2S)){
    		        		fetchit_peopleList.add(ReadText(Trimeds, MyPublicData2S));
    		        	}
    		        	else {
    		        		fetchit_peopleList.add(null);
    		        	}
    		        	if (Trimeds.contains(MyPublicData3S)){
    		        		fetchit_peopleList.add(ReadText(Trimeds, MyPublicData3S));
    		        	}
    		        	else {
    		        		fetchit_peopleList.add(null);
    		        	}
    		        	if (Trimeds.contains(MyPublicData4S)){
    		        		fetchit_peopleList.add(ReadText(Trimeds, MyPublicData4S));
    		        	}
    		        	else {
    		        		fetchit_peopleList.add(null);
    		        	}
		        	}
					
					fetchit_people = fetchit_peopleList.toArray(fetchit_people);
					
					
					//Save last messages
					if (NumberOfPeople > 0){
						// Skips past the closing people marker and one PeopleListS; with no people
						// it skips to just after the first PeopleListS.
						s = s.substring(s.indexOf(PeopleBlockS+String.valueOf(NumberOfPeople+1)+PeopleBlockS) + PeopleBlockS.length() * 2 + String.valueOf(NumberOfPeople+1).length() + PeopleListS.length());
					}
					else {
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
					}
					// Chats come in pairs, each part ending with PeopleListS; an unpaired last
					// part throws, and the whole result is dropped.
					while (s.contains(PeopleListS)){
						fetchit_LastChatsList.add(s.substring(0, s.indexOf(PeopleListS)));
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
						fetchit_LastChatsList.add(s.substring(0, s.indexOf(PeopleListS)));
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
					}
					
					fetchit_LastChats = fetchit_LastChatsList.toArray(fetchit_LastChats);
	        	}
	        	catch (Exception e){
	        		fetchit = null;
	        	}
	        }
	        Async_Is_Running_ = false;
	        
        	return fetchit;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	if (result != null){
        		if (!CutOffRunning_){
			        // Switches to Listening and sends the first listen request before reporting,
			        // so the long-poll loop is already running when the subclass hears of the
			        // login.
			        StateIs_ = "Listening";
        			SPLN(ListenToPeopleA + LastFeedbackS + LastFeedback_ + LastFeedbackS + SessionIDS + SessionID_ + SessionIDS);
					
			        SWay_Login_Result(Integer.valueOf(result[0]),
						result[1],
						Integer.valueOf(result[2]),
						Integer.valueOf(result[3]),
						Integer.valueOf(result[4]),
						Integer.valueOf(result[5]),
						Integer.valueOf(result[6]),
						result[7],
						result[8],
						Integer.valueOf(result[9]),
						Integer.valueOf(result[10]),
						Integer.valueOf(result[11]),
						fetchit_people,
						fetchit_LastChats
					);
        		}
        	}
        	else if (!CutOffRunning_){
        		SWay_Login_Result(4, "", 0, 0, 0, 0, 0, null, null, 0, 0, 0, null, null); //An answer that can't be read counts as none
        	}
    		// Runs whatever the result, even after a reset, so the dialog never stays open.
    		pd_.dismiss();
        }
        
    }
	
	
	
	/**
	 * Each person is nine fields, each ending with PeopleListS. A partial group makes substring
	 * throw, the result becomes null, and onPostExecute then makes no callback at all.
	 */
	protected class RankingList_Async extends AsyncTask<String, Void, String[]> {
		 
    	@Override
        protected String[] doInBackground(String... receivedData) {
        	
            String[] fetchit = new String[]{};
        	ArrayList<String> fetchitList = new ArrayList<String>();
    		
	        for (String s:receivedData){
	        	try{
					//Nine entries per person
					while (s.contains(PeopleListS)){
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
						
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
				    	
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
	
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
				    	
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
	
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
	
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
	
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
						
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
				    	fetchitList.add(s.substring(0,s.indexOf(PeopleListS)));
						
						s = s.substring(s.indexOf(PeopleListS) + PeopleListS.length());
					}
	        		
					fetchit = fetchitList.toArray(fetchit);
	        	}
	        	catch (Exception e){
	        		fetchit = null;
	        	}
	        }
	        
        	return fetchit;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	if (result != null){
		        // The first field of the first person is passed as StartFrom and must be numeric.
		        SWay_Ranking_Result(Integer.valueOf(result[0]), result);
        	}
        }
        
    }
	
	
	
	/**
	 * Parses one listening reply. After the DelayTime and people-count fields, the text between
	 * each pair of PeopleBlockS markers is one segment, classified by the first action marker
	 * found in the order NullAmountA (chat pair), ExitA (person left), PeopleDataA (person data),
	 * NewLogS (log) and RequestAchievementsA (opponent scores). Text before the first marker or
	 * after the last one is ignored.
	 */
	protected class Listening_Async extends AsyncTask<String, Void, String[]> {
		 
    	@Override
        protected String[] doInBackground(String... receivedData) {
    		
    		Async_Is_Running_ = true;
    		
    		
    		//Reset & Create State objects
            String[] fetchit = new String[]{};
        	String[] fetchit_empty = new String[]{};
        	fetchit_people = fetchit_empty;
        	fetchit_LastChats = fetchit_empty;
        	fetchit_ReceivedLogs = fetchit_empty;
        	fetchit_OpponentAchievements = fetchit_empty;
        	
        	ArrayList<String> fetchitList = new ArrayList<String>();
        	ArrayList<String> fetchit_peopleList = new ArrayList<String>();
        	ArrayList<String> fetchit_LastChatsList = new ArrayList<String>();
        	ArrayList<String> fetchit_ReceivedLogsList = new ArrayList<String>();
        	ArrayList<String> fetchit_OpponentAchievementsList = new ArrayList<String>();
        	
        	
			//Reading data and insert them into objects
	        for (String s:receivedData){
	        	try{
					LastFeedback_ = ReadText(s, LastFeedbackS);
				    fetchitList.add(ReadText(s, DelayTimeS));
		            fetchitList.add(ReadText(s, NumberOfPeopleS));

		            fetchit = fetchitList.toArray(fetchit);
					
					s = s.substring(s.indexOf(PeopleBlockS) + PeopleBlockS.length());
					while (s.contains(PeopleBlockS)){
						String Trimeds = s.substring(0, s.indexOf(PeopleBlockS));
						s = s.substring(s.indexOf(PeopleBlockS) + PeopleBlockS.length()); //Take away this data
						
						
						if (Trimeds.contains(NullAmountA)){
							// Chat segment: the text before the first PeopleListS and the text
							// between it and NullAmountA become two entries.
							fetchit_LastChatsList.add(Trimeds.substring(0, Trimeds.indexOf(PeopleListS)));
							
							Trimeds = Trimeds.substring(Trimeds.indexOf(PeopleListS) + PeopleListS.length());
							fetchit_LastChatsList.add(Trimeds.substring(0, Trimeds.indexOf(NullAmountA)));
						}
						else if (Trimeds.contains(ExitA)){
							// A person who left gets state "0" and nulls for the other six fields,
							// keeping eight entries per person like a data update.
							fetchit_peopleList.add("0"); //State (uint)
							fetchit_peopleList.add(Trimeds.substring(0, Trimeds.indexOf(ExitA))); //Username (string)
							fetchit_peopleList.add(null); //CountryName (string)
							fetchit_peopleList.add(null); //IsBusy (uint)
							fetchit_peopleList.add(null); //MyPublicData1
							fetchit_peopleList.add(null); //MyPublicData2
							fetchit_peopleList.add(null); //MyPublicData3
							fetchit_peopleList.add(null); //MyPublicData4
						}
						else if (Trimeds.contains(PeopleDataA)){
							fetchit_peopleList.add("1"); //State (uint)
							fetchit_peopleList.add(Trimeds.substring(0, Trimeds.indexOf(PeopleDataA))); //Username (string)
							
							Trimeds = Trimeds.substring(Trimeds.indexOf(PeopleDataA) + PeopleDataA.length());
							if (Trimeds.contains(CountryNameS)){
								fetchit_peopleList.add(ReadText(Trimeds, CountryNameS)); //CountryName (string)
							}
							else {
								fetchit_peopleList.add(null); //CountryName (string)
							}
							if (Trimeds.contains(IsBusyS)){
								fetchit_peopleList.add(ReadText(Trimeds, IsBusyS)); //IsBusy (uint)
							}
							else {
								fetchit_peopleList.add(null); //IsBusy (uint)
							}
							if (Trimeds.contains(MyPublicData1S)){
								fetchit_peopleList.add(ReadText(Trimeds, MyPublicData1S));
							}
							else {
								fetchit_peopleList.add(null);
							}
							if (Trimeds.contains(MyPublicData2S)){
								fetchit_peopleList.add(ReadText(Trimeds, MyPublicData2S));
							}
							else {
								fetchit_peopleList.add(null);
							}
							if (Trimeds.contains(MyPublicData3S)){
								fetchit_peopleList.add(ReadText(Trimeds, MyPublicData3S));
							}
							else {
								fetchit_peopleList.add(null);
							}
							if (Trimeds.contains(MyPublicData4S)){
								fetchit_peopleList.add(ReadText(Trimeds, MyPublicData4S));
							}
							else {
								fetchit_peopleList.add(null);
							}
						}
						else if (Trimeds.contains(NewLogS)){
							// Stores three entries in the order middle, front, rest: for "A" +
							// NewLogS + "B" + PeopleListS + "C" it adds "B", "A", "C".
							fetchit_ReceivedLogsList.add(Trimeds.substring(Trimeds.indexOf(NewLogS) + NewLogS.length(), Trimeds.indexOf(PeopleListS)));
				
							fetchit_ReceivedLogsList.add(Trimeds.substring(0, Trimeds.indexOf(NewLogS)));
							
							Trimeds = Trimeds.substring(Trimeds.indexOf(PeopleListS) + PeopleListS.length());
							fetchit_ReceivedLogsList.add(Trimeds.substring(0));
						}
						else if (Trimeds.contains(RequestAchievementsA)){
							// The user name is the text before the marker; the nine fields follow,
							// and a missing one becomes "".
							fetchit_OpponentAchievementsList.add(Trimeds.substring(0, Trimeds.indexOf(RequestAchievementsA))); //Username
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, WonS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, LostS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, ScoreS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, StarsS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, RnumericS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, RCharS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, LastLoginS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, RegisteredOnS));
							fetchit_OpponentAchievementsList.add(ReadText(Trimeds, UserRankS));
						}
					}
	        		
					fetchit_people = fetchit_peopleList.toArray(fetchit_people);
					fetchit_LastChats = fetchit_LastChatsList.toArray(fetchit_LastChats);
					fetchit_ReceivedLogs = fetchit_ReceivedLogsList.toArray(fetchit_ReceivedLogs);
					fetchit_OpponentAchievements = fetchit_OpponentAchievementsList.toArray(fetchit_OpponentAchievements);
					

	        	}
	        	catch (Exception e){
	        		fetchit = null;
	        	}
	        }
	        Async_Is_Running_ = false;
	        
        	return fetchit;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	if (result != null){
        		if (!CutOffRunning_){

        			// The next listen is sent before reporting, which keeps the loop going;
        			// result[0] and result[1] must be numeric.
        			SPLN(ListenToPeopleA + LastFeedbackS + LastFeedback_ + LastFeedbackS + SessionIDS + SessionID_ + SessionIDS);
        			
        			
        			SWay_Result(4, Integer.valueOf(result[0]), Integer.valueOf(result[1]), fetchit_people, fetchit_LastChats, fetchit_ReceivedLogs, fetchit_OpponentAchievements);
        		}
        	}
        	else if (!CutOffRunning_){
        		// An unreadable reply still counts as contact, so no countdown starts; it only
        		// listens again one second later.
        		TryToListening_Handler_.postDelayed(TryToListening_Runnable_, 1000); //Listen again after an answer that can't be read
        	}
        }
        
    }
	
	
	
	/**
	 * Only works while signed in; the reply goes to UploadPhoto_Done, and no resend is made on
	 * failure.
	 */
	protected void UploadPhoto(ImageView iv){ //A null image sends the request with PeopleDataA
		if (!MyUserNameIs_.equals("")) {
			MyDataExchanger DE_UploadPhoto = new MyDataExchanger() {
				@Override
				protected void UploadIV_result(String s) {
					UploadPhoto_Done(s);
				}
			};
			
			if (iv != null){
				DE_UploadPhoto.UploadIV_Start(OnUrl_Login, iv, MyUserNameIs_,
					InsertA + 
					UploadPhotoA +
					UserNameS + MyUserNameIs_ + UserNameS +
					SessionIDS + SessionID_ + SessionIDS
					, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS
				);
			}
			else {
				DE_UploadPhoto.UploadIV_Start(OnUrl_Login, iv, MyUserNameIs_,
					InsertA + 
					UploadPhotoA +
					PeopleDataA + 
					UserNameS + MyUserNameIs_ + UserNameS +
					SessionIDS + SessionID_ + SessionIDS
					, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS
				);
			}
		}
	}
	
	protected void UploadPhoto_Done(String s) {
		
	}
	
	
	
	/**
	 * Uses the same upload action tag as UploadPhoto; the server reply goes to UploadFile_Done,
	 * and nothing is sent unless signed in.
	 */
	protected void UploadFile(String FilePath){ //A null path sends the request with PeopleDataA
		if (!MyUserNameIs_.equals("")) {
			MyDataExchanger DE_UploadFile = new MyDataExchanger() {
				@Override
				protected void Upload_result(String s) {
					UploadFile_Done(s);
				}
			};
			
			if (FilePath != null){
				DE_UploadFile.Upload_Start(OnUrl_Login, FilePath,
					InsertA + 
					UploadPhotoA +
					UserNameS + MyUserNameIs_ + UserNameS +
					SessionIDS + SessionID_ + SessionIDS
					, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS
				);
			}
			else {
				DE_UploadFile.Upload_Start(OnUrl_Login, FilePath,
					InsertA + 
					UploadPhotoA +
					PeopleDataA + 
					UserNameS + MyUserNameIs_ + UserNameS +
					SessionIDS + SessionID_ + SessionIDS
					, NameS + MySoftwareName + NameS + SoftwareVerS + MySoftwareVersion + SoftwareVerS + CountryCodeS + MyCountryCode + CountryCodeS
				);
			}
		}
	}
	
	protected void UploadFile_Done(String s) {
		
	}
	
	
	
    /**
     * Returns "" when the symbol appears fewer than two times. For example, ReadText("x#abc#y",
     * "#") starts at index 1 + 1 = 2, stops at the next "#" at 5, and returns "abc". Only the
     * first pair counts, so repeated fields yield the first value.
     */
    public String ReadText (String ReadThis, String Start_End_Symbol){
		String Result = "";

		//Returns the text between the first two occurrences of Start_End_Symbol
		Integer index = (ReadThis.indexOf(Start_End_Symbol) + Start_End_Symbol.length());
		
		//Get substring
		while (index < ReadThis.indexOf(Start_End_Symbol,ReadThis.indexOf(Start_End_Symbol) + Start_End_Symbol.length())) {
			Result = Result + Character.toString(ReadThis.charAt(index));
			index = index + 1;
		}

    	return Result;
    }
	
}
