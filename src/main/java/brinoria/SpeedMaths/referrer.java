/*
 * Reads the install "referrer" extra from a broadcast, splits it into source, medium and campaign
 * values, and posts them to a web endpoint off the main thread when a network is available.
 * onReceive stores the context and the three values in instance fields. SendTask then reads those
 * fields in the background and passes them to send, which form-encodes them with the app name and
 * a device id and logs the server's reply.
 */
package brinoria.SpeedMaths;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class referrer extends BroadcastReceiver {
	String source="",medium="",campaign="";
	Context mcontext;	
	@Override
	public void onReceive(Context context, Intent intent) {
	mcontext=context;
	final Bundle extras = intent.getExtras();
	if (extras != null) {
	String referrerString = extras.getString("referrer", "");
	// With fewer than three parts (or no referrer at all) the missing fields stay "", and parts
	// after the third are ignored.
	String arr1[] = referrerString.split("&");
	// keep the value after '=' of the first three parameters
	for (int i = 0; i < arr1.length; i++) {
	if (i == 0) {
	// Keeps the text after the first '='; with no '=' indexOf gives -1, so the whole part is kept,
	// e.g. "utm_source=google" gives "google" and "google" stays "google".
	source=arr1[i].substring(arr1[i].indexOf("=") + 1);
	} else if (i == 1) {
	medium=arr1[i].substring(arr1[i].indexOf("=") + 1);
	} else if (i == 2) {
	campaign=arr1[i].substring(arr1[i].indexOf("=") + 1);
	}
	}
	// Without a network the parsed values are dropped; nothing here retries later.
	if (Utils.isNetworkAvailable(context)) {
	new SendTask().execute();
	}
	}	
	}
	
	 public void send(Context context,String source,String medium,String campaign){
	 HttpClient httpclient = new DefaultHttpClient();
	 HttpPost httppost = new HttpPost("https://referrals.example/apps/referrer.php");
	 try {
	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	 nameValuePairs.add(new BasicNameValuePair("app","speedmaths"));
	 nameValuePairs.add(new BasicNameValuePair("ref", source));
	 nameValuePairs.add(new BasicNameValuePair("mm", medium));
	 nameValuePairs.add(new BasicNameValuePair("cn", campaign));
	 // The device id from Utils.androidId is sent under the "email" key.
	 nameValuePairs.add(new BasicNameValuePair("email",Utils.androidId(context)));
	 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	 HttpResponse response = httpclient.execute(httppost);
	 BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	 String line = null; 
	 while ((line = reader.readLine()) != null){
	 // Response lines are only logged at error level; the reply is not otherwise used.
	 Log.e("HttpResponse", line);
	 }
	 reader.close();
	 } catch (IOException e) {
	 e.printStackTrace();
	 }	 
	 // Also runs after an IOException was caught above, releasing the client's connections.
	 httpclient.getConnectionManager().shutdown();
	 }
	 
	class SendTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... params) {
	// Reads the fields when the task runs, not when it was created.
	send(mcontext,source,medium,campaign);
	return null;
	}
	}
	
}
