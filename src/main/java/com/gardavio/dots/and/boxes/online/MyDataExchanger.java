/*
 * Runs form posts, file and image uploads, and plain GET requests on AsyncTask background threads,
 * and hands each reply to an overridable *_result hook that AsyncTask calls on the UI thread from
 * onPostExecute. Posts and uploads send their first text through coder2 and their second through
 * coder_general. Replies are read as JSON, and their "feedback" field is decoded with coder2.
 * Posts and uploads share one DefaultHttpClient. A subclass starts a request with a *_Start or
 * GetText call and overrides the matching hook to receive "no_response" or the decoded text.
 */
package com.gardavio.dots.and.boxes.online;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataExchanger extends Activity {
	
	public MyDataExchanger() {
		super();
	}
	
	/**
	 * Shared by Post_Async and both upload tasks, and each request replaces its params with fresh
	 * 20-second connection and socket timeouts. GetText builds its own client instead.
	 */
	DefaultHttpClient httpClient = new DefaultHttpClient();
	
// Post text-lines between client and web-server
	
	private Post_Async my_post_async;
	protected String Post_URL = "";
	/**
	 * InputString is coded with coder2 and InputString2, when given, with coder_general; both go
	 * into one String[], so the task makes a single POST.
	 */
	protected void Post_Start(String URL, String InputString, String InputString2) {
		Post_URL = URL;
		Post_Async_Is_Running = true; //Declare the post started, so that Post_Cancel reaches it before its thread begins
		my_post_async = new Post_Async();
		if (InputString2 != null) {
			my_post_async.execute(new String[][] {{coder2(true, InputString), coder_general(InputString2)}});
		}
		else {
			my_post_async.execute(new String[][] {{coder2(true, InputString), null}});
		}
	}
	protected void Post_result(String result) {
		//Override in a subclass to receive the result
	}
	/**
	 * Cleared in onPostExecute or Post_Cancel. AsyncTask skips onPostExecute for a cancelled task,
	 * so Post_result is not called after Post_Cancel.
	 */
	private Boolean Post_Async_Is_Running = false;
	private class Post_Async extends AsyncTask<String[], String, String> {
		@Override
		protected String doInBackground(String[]... inputs) {
			//Loop over arguments
			String feedback_code = "";
			for (String[] input : inputs) {
				//http post
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// my_string and my_string2 are the form keys sent to the server; my_string2 is
				// left out when no second text was given.
				params.add(new BasicNameValuePair("my_string", input[0]));
				if (input[1] != null) {
					params.add(new BasicNameValuePair("my_string2", input[1]));
				}
				// Making HTTP request
				JSONObject json = new JSONParser().makeHttpRequest(Post_URL, params);
				// Set before the try so that a null JSON object from a failed request, a missing
				// "feedback" field or an exception inside coder2 all leave "no_response".
				feedback_code = "no_response";
				try {
					feedback_code = coder2(false, json.getString("feedback"));
				}
				catch (Exception e) {				
				}
			}
			return feedback_code;
		}
		protected void onPostExecute(String feedback_code) {
			Post_Async_Is_Running = false;
			Post_result(feedback_code);
		}
	}
	protected void Post_Cancel() {
		if (Post_Async_Is_Running == true) {
			my_post_async.cancel(true);
			Post_Async_Is_Running = false;
		}
	}
	protected class JSONParser {
		public JSONParser() {
		}
		/**
		 * Returns null when the request or parse fails: a failed execute leaves is null, the read
		 * then throws and is caught, json stays empty, and JSONObject rejects the empty string.
		 */
		public JSONObject makeHttpRequest(String url, List<NameValuePair> params) {
			// Making HTTP request
			InputStream is = null;
			JSONObject jObj = null;
			String json = "";
			// Timeout for connection and socket
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,20000);
			HttpConnectionParams.setSoTimeout(httpParameters,20000);
			httpClient.setParams(httpParameters);
			
			try {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent(); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				// The body is read as ISO-8859-1 line by line, with a newline appended after every
				// line, the last one included.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
			} catch (Exception e) {
				try { is.close(); } catch (Exception e2) { }
			}
			
			// Parse the String to a JSON Object
			try {
			    jObj = new JSONObject(json);
			}
			 catch (JSONException e) {
			}

			// return JSON object
			return jObj;
		}
	}
	
// Two trivial codes (one for text-lines and one for extra-datums)
	
	protected String coder2(Boolean Code_Decode, String input_string) {
		
		//if "Code_Decode = true" -> coding
		//if "Code_Decode = false" -> decoding
		
		String coded = "no_response";
		String temp = "";
		// Coding pads short input, appends six check characters, shifts every character upward,
		// writes the second half reversed and ends with a 15-character shifted checksum. Input
		// longer than 20000 characters returns "no_response".
		if (Code_Decode == true) {
			//coding
			if (input_string.length() <= 20000) {
				// Each of 20 random digits '0'..'9' is added at a random end, so the string is
				// never shorter than 20 and the six check positions below stay in range. Decoding
				// keeps these digits in its result.
				if (input_string.length() < 20) {
					for (int i=1; i<=20; i++) {
						temp = Character.toString((char) (48 + 10 * Math.random()));
						if (Math.random() < 0.5) {
							input_string = input_string + temp;
						}
						else {
							input_string = temp + input_string;
						}
					}
				}
				int num_toler = 213;
				int cert_toler = 211;
				int toler = 198;
				int counterlength = 15;
				int counter = 1;
				int mysmiley = 1;
				temp = "";
				int temp2;
				int i2;
				// Check characters are taken from positions length/6*i - 1 for i = 1..6, each
				// shifted by i + 211. For "hi" padded to 22 characters: 22/6 = 3, so positions 2,
				// 5, 8, 11, 14 and 17.
				for (int i=1; i<=6; i++) {
					i2 = input_string.length() / 6 * i - 1;
					temp = temp + Character.toString((char) ((int) input_string.charAt(i2) + i + cert_toler));
				}
				input_string = input_string  + temp;
				coded = "";
				// In the first half, each character gets +198 plus or minus (length % 5), starting
				// with plus and alternating. With length 28, 28 % 5 = 3, so '5' (53) becomes 254
				// at index 0 and 248 at index 1.
				for (int i=0; i<input_string.length()/2; i++) {
					temp2 = (int) input_string.charAt(i) + toler + (input_string.length() % 5 * mysmiley);
					coded = coded + Character.toString((char) temp2);
					// The checksum starts at 1 and adds twice each coded value plus an alternating
					// +1/-1. Decoding repeats this over the received characters, so both sides
					// count the same values.
					counter = counter + (temp2 + mysmiley) * 2;
					mysmiley *= -1;
				}
				mysmiley = 1;
				// The second half is written from the last character back to the middle, so the
				// six check characters come first within it.
				for (int i=input_string.length()-1; i>=input_string.length()/2; i--) {
					temp2 = (int) input_string.charAt(i) + toler;
					coded = coded + Character.toString((char) temp2);
					counter = counter + (temp2 + mysmiley) * 2;
					mysmiley *= -1;
				}
				// The checksum text is padded with spaces to 15 characters; character i is then
				// shifted by 213 + i or 213 - i, alternating.
				String counter2 = Integer.toString(counter);
				if (Integer.toString(counter).length() < counterlength) {
					for (int i=0; i<counterlength-Integer.toString(counter).length(); i++) {
						counter2 = counter2 + " ";
					}
				}
				mysmiley = 1;
				String coded2 = "";
				for (int i=0; i<counter2.length(); i++) {
					coded2 = coded2 + Character.toString((char) ((int) counter2.charAt(i) + (mysmiley * i + num_toler)));
					mysmiley *= -1;
				}
				coded = coded + coded2;
			}
		}
		else {
			//decoding
			int num_toler = 213;
			int cert_toler = 211;
			int toler = 198;
			int counterlength = 15;
			String coded2 = "no_response";
			int temp2;
			// 41 is the shortest possible coded length (20 padded + 6 check + 15 checksum) and
			// 20021 the longest (20000 + 6 + 15). Any other length returns "no_response".
			if ((input_string.length() < 41) || (input_string.length() > 20021)) {
			}
			else {
				int counter = 1;
				int mysmiley = 1;
				coded2 = "";
				temp = "";
				// temp3 is the length before the checksum. It equals the length that coding used
				// for its length % 5 shift and its half split, so both loops mirror coding
				// exactly.
				int temp3 = input_string.length() - counterlength;
				int i3 = temp3 / 2;
				for (int i=0; i<i3; i++) {
					temp2 = (int) input_string.charAt(i) - toler - (temp3 % 5 * mysmiley);
					coded2 = coded2 + Character.toString((char) temp2);
					counter = counter + ((int) input_string.charAt(i) + mysmiley) * 2;
					mysmiley *= -1;
				}
				mysmiley = 1;
				// The second half was coded back to front, so it is rebuilt by prepending
				String second_half = "";
				for (int i=i3; i<temp3; i++) {
					temp2 = (int) input_string.charAt(i) + (-toler);
					counter = counter + ((int) input_string.charAt(i) + mysmiley) * 2;
					mysmiley *= -1;
					// The first six reversed characters are the check characters. Prepending them
					// into temp restores their order, while the rest are rebuilt into second_half
					// the same way.
					if (i<i3+6) {
						temp = Character.toString((char) temp2) + temp;
					}
					else {
						second_half = Character.toString((char) temp2) + second_half;
					}
				}
				coded2 = coded2 + second_half;
				// Recomputes the check characters from the decoded text and returns "no_response"
				// at the first mismatch.
				for (int i=1; i<=6; i++) {
					int i4 = coded2.length() / 6 * i - 1;
					temp3 = (int) coded2.charAt(i4) + i + cert_toler;
					if (temp.charAt(i-1) != ((char) temp3)) {
						coded2 = "no_response";
						return coded2;
					}
				}
				String counter_s = "";
				temp3 = input_string.length() - counterlength;
				mysmiley = 1;
				for (int i=0; i<counterlength; i++) {
					counter_s = counter_s + Character.toString((char) ((int) input_string.charAt(temp3+i) - (mysmiley * i + num_toler)));
					mysmiley *= -1;
				}
				// Double.valueOf ignores the padding spaces. A checksum that differs from the
				// recounted one turns the result into "no_response".
				if (Double.valueOf(counter_s) - counter == 0) {
				}
				else {
					coded2 = "no_response";
				}
			}
			coded = coded2;
		}
		return coded;
	}
	protected String coder_general(String input_string) {
		
		//This coding runs for single string, also if empty.
		
		String coded = "no_response";
		String temp = "";
		// Short input is padded with digits as in coder2, and there is no check or checksum. Each
		// character then gets +190 plus or minus (length % 6), alternating. For "A" padded to 21
		// characters, 21 % 6 = 3, so the 'A' becomes 258 at an even index or 252 at an odd one.
		if (input_string.length() <= 20000) {
			if (input_string.length() < 20) {
				for (int i=1; i<=20; i++) {
					temp = Character.toString((char) (48 + 10 * Math.random()));
					if (Math.random() < 0.5) {
						input_string = input_string + temp;
					}
					else {
						input_string = temp + input_string;
					}
				}
			}
			int toler = 190;
			int temp2;
			int mysmiley = 1;
			coded = "";
			for (int i=0; i<input_string.length(); i++) {
				temp2 = (int) input_string.charAt(i) + toler + (input_string.length() % 6 * mysmiley);
				coded = coded + Character.toString((char) temp2);
				mysmiley *= -1;
			}
		}
		return coded;
	}
	
// Upload IV (ImageView) from app to web-server

	private byte[] UploadIV_data;
	private String UploadIV_name;
	private String UploadIV_extratext;
	private String UploadIV_extratext2;
	protected void UploadIV_Start(String URL, ImageView IV, String name, String ExtraText, String ExtraText2) {
		// The view's drawing cache is compressed to JPEG at quality 100. Without a view, the
		// upload sends only the two text parts.
		if (IV != null) {
			IV.buildDrawingCache();
			Bitmap bitmap = IV.getDrawingCache();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			UploadIV_data = bos.toByteArray();
		}
		else {
			UploadIV_data = null;
		}
		
		// UploadIV_Async reads these fields when it runs, so they hold the values set by the most
		// recent UploadIV_Start call.
		UploadIV_name = name;
		UploadIV_extratext = coder2(true, ExtraText);
		UploadIV_extratext2 = coder_general(ExtraText2);
		
		new UploadIV_Async().execute(URL);
	}
	protected void UploadIV_result(String result) {
		//Override in a subclass to receive the result
	}
	private class UploadIV_Async extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... urls) {
			//Loop over arguments
			String feedback_code = "no_response";
			for (String url : urls) {
			    InputStream is = null;
			    String json = "";
			    
			    // Timeout for connection and socket
			    HttpParams httpParameters = new BasicHttpParams();
			    HttpConnectionParams.setConnectionTimeout(httpParameters,20000);
			    HttpConnectionParams.setSoTimeout(httpParameters,20000);
			    httpClient.setParams(httpParameters);

			    try {
			    	MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			    	if (UploadIV_data != null) {
						// The part's file name is the given name with ".jpg" appended.
						multipartContent.addPart("MyFile", new ByteArrayBody(UploadIV_data, UploadIV_name + ".jpg"));
			    	}
					multipartContent.addPart("my_string", new StringBody(UploadIV_extratext, Charset.forName("UTF-8")));
					multipartContent.addPart("my_string2", new StringBody(UploadIV_extratext2, Charset.forName("UTF-8")));
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(multipartContent);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent(); 
			    } catch (UnsupportedEncodingException e) {
			        e.printStackTrace();
			    } catch (ClientProtocolException e) {
			        e.printStackTrace();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			    
			    try {
			        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			        StringBuilder sb = new StringBuilder();
			        String line = null;
			        while ((line = reader.readLine()) != null) {
			        	sb.append(line + "\n");
			        }
			        is.close();
			        json = sb.toString();
			    } catch (Exception e) {
			    	try { is.close(); } catch (Exception e2) { }
			    }
			    
			    // Parse the String to a JSON Object
			    try {
			        JSONObject jObj = new JSONObject(json);
			        // An unparseable reply sets "no_response" and stops the loop over URLs;
			        // otherwise the decoded feedback from the last URL is returned.
			        feedback_code = coder2(false, jObj.getString("feedback"));
			    }
			     catch (JSONException e) {
			    	feedback_code = "no_response";
			    	break;
			    }
			}
			return feedback_code;
		}
		protected void onPostExecute(String feedback_code) {
			UploadIV_result(feedback_code);
		}
	}

// Upload File from app to server
	
	private String Upload_FilePath;
	private String Upload_extratext;
	private String Upload_extratext2;
	protected void Upload_Start(String URL, String FilePath, String ExtraText, String ExtraText2) {
		// Works like UploadIV_Start, but the file at FilePath is read only when the request is
		// built. A null path sends the text parts alone.
		Upload_FilePath = FilePath;
		Upload_extratext = coder2(true, ExtraText);
		Upload_extratext2 = coder_general(ExtraText2);		
		new Upload_Async().execute(URL);
	}
	protected void Upload_result(String result) {
		//Override in a subclass to receive the result
	}
	private class Upload_Async extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... urls) {
			//Loop over arguments
			String feedback_code = "no_response";
			for (String url : urls) {
			    InputStream is = null;
			    String json = "";
			    
			    // Timeout for connection and socket
			    HttpParams httpParameters = new BasicHttpParams();
			    HttpConnectionParams.setConnectionTimeout(httpParameters,20000);
			    HttpConnectionParams.setSoTimeout(httpParameters,20000);
			    httpClient.setParams(httpParameters);

			    try {
			    	MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			    	if (Upload_FilePath != null) {
				    	multipartContent.addPart("MyFile", new FileBody(new File(Upload_FilePath)));
			    	}
					multipartContent.addPart("my_string", new StringBody(Upload_extratext, Charset.forName("UTF-8")));
					multipartContent.addPart("my_string2", new StringBody(Upload_extratext2, Charset.forName("UTF-8")));
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(multipartContent);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent(); 
			    } catch (UnsupportedEncodingException e) {
			        e.printStackTrace();
			    } catch (ClientProtocolException e) {
			        e.printStackTrace();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			    
			    try {
			        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			        StringBuilder sb = new StringBuilder();
			        String line = null;
			        while ((line = reader.readLine()) != null) {
			        	sb.append(line + "\n");
			        }
			        is.close();
			        json = sb.toString();
			    } catch (Exception e) {
			    	try { is.close(); } catch (Exception e2) { }
			    }
			    
			    // Parse the String to a JSON Object
			    try {
			        JSONObject jObj = new JSONObject(json);
			        feedback_code = coder2(false, jObj.getString("feedback"));
			    }
			     catch (JSONException e) {
			    	feedback_code = "no_response";
			    	break;
			    }
			}
			return feedback_code;
		}
		protected void onPostExecute(String feedback_code) {
			Upload_result(feedback_code);
		}
	}
	
// Get text from internet
	
	protected void GetText(String URL) {
		// Unlike posts and uploads, this request sets no timeouts, and its reply is neither coded
		// nor decoded.
		new GetText_Async().execute(URL);
	}
	protected void GetText_result(String result) {
		//Override in a subclass to receive the result
	}
	protected class GetText_Async extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			String response = "";
		    for (String url : urls) {
		       // Each URL gets its own client, shut down after reading. Text from all URLs is
		       // concatenated, each line ending in a newline.
		       DefaultHttpClient client = new DefaultHttpClient();
		       HttpGet httpGet = new HttpGet(url);	
			      try {
				      InputStream content = client.execute(httpGet).getEntity().getContent();
				      // Read with the platform default charset. On an error, the text read so far
				      // is kept and the loop goes on to the next URL.
				      BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
				      String s = "";
				      while ((s = buffer.readLine()) != null) {
				        response += s + "\n";
				      }
			      } catch (Exception e) {
			          e.printStackTrace();
			      }
			      client.getConnectionManager().shutdown(); //Frees the client's connection and its stream
		    }
		    return response;
		}
		protected void onPostExecute(String result) {
			GetText_result(result);
		}
	}
}
