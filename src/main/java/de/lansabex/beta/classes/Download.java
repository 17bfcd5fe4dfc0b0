/*
 * Runs one or more Communication requests as form-encoded POSTs on a background thread and hands
 * the response text to a DownloadCompleteListener when done. For each request, doInBackground
 * builds a fresh client through getNewHttpClient, whose timeouts come from the app's shared
 * preferences, then posts the pairs and reads the body. The connection manager is shut down after
 * each attempt. Failures are not thrown but reported as the JSON string {"err":"timeout"}, which
 * the listener receives like any other result.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import de.lansabex.beta.R;
import de.lansabex.beta.interfaces.DownloadCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Download extends AsyncTask<Communication, Void, String>{

	private DownloadCompleteListener dc = null;
	
	public Download(DownloadCompleteListener dc){
		this.dc = dc;
	}
	
	@Override
	protected String doInBackground(Communication... con_arr) {		
		// Stays "err" only when no Communication is passed or every response is null; each
		// successful request overwrites it, so the last body wins.
		String result = "err";
		
		for (Communication con : con_arr) {
			HttpClient httpclient = this.getNewHttpClient(con);
		    HttpPost httppost = new HttpPost(con.getURL());
		    
	        try {		        
		        httppost.setEntity(new UrlEncodedFormEntity(con.nameValuePairs, "UTF-8"));
				final HttpResponse response = httpclient.execute(httppost);
				if(response != null) {
					result = "";
					final int code = response.getStatusLine().getStatusCode();
					Log.e("DBG", "Code: "+code);
					// Lines are concatenated without separators, because readLine drops the line
					// terminators.
					if(code == 200) {
						final InputStream in = response.getEntity().getContent();
				        BufferedReader r = new BufferedReader(new InputStreamReader(in));
				        
				        String tmp;
				        while((tmp=r.readLine())!=null) {
				            result+=tmp;
					    }
				        r.close();
					} else {
						result = "{\"err\":\"timeout\"}";
						return result;
					}
				}			
	        } catch (ClientProtocolException e) {
	        	result = "{\"err\":\"timeout\"}";
	        	break;
	        } catch (IOException e) {
	        	result = "{\"err\":\"timeout\"}";
	        	break;
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	/**
	 * Stored preference values are multiplied by 100 to get milliseconds, so a stored 50 gives a
	 * 5000 ms timeout. If any step throws, a plain DefaultHttpClient without these settings is
	 * returned instead.
	 */
	public HttpClient getNewHttpClient(Communication con) {
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        /*///////////////////////
	         * Retrieve Timeout Settings
		     *////////////////////////
	        Integer connection_timeout = this.getPreferenceInt(con.getContext(), "timeout_connection", con.getContext().getResources().getInteger(R.integer.settings_timeout_connection_default)) * 100;
	        Integer socket_timeout = this.getPreferenceInt(con.getContext(), "timeout_socket", con.getContext().getResources().getInteger(R.integer.settings_timeout_socket_default)) * 100;
	        
	        params.setParameter("http.connection.timeout", connection_timeout); // timeout in ms
	        params.setParameter("http.socket.timeout", socket_timeout);  // timeout in ms
	        
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}
	
	/**
	 * Reads an int from the app's private preference file named by preference_file_key, returning
	 * def when the key is absent.
	 */
	protected int getPreferenceInt(Context con, String arg, Integer def) {
		SharedPreferences prefs = con.getSharedPreferences(
				   con.getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);		
		return prefs.getInt(arg, def);
	}
	
	/**
	 * Runs on the UI thread; the listener gets whatever doInBackground returned, including the
	 * error markers.
	 */
	@Override
	protected void onPostExecute(String result) {
		this.dc.onDownloadComplete(result);
	}
}
