/*
 * Runs one server request on a worker thread, chosen by the kind given to the constructor. It
 * reports back either by writing fields of the activity's gamev object or by posting a Bundle with
 * an int "msg" code to the activity's handler. Kinds 0, 1 and 4 fetch record lists, 2 fetches the
 * user's own records, 3 sends a rating and 5 submits a score. List replies go through getdata,
 * which splits the body with format2, format3 and format into records, fields and stats and
 * refills the gamev arrays. The client, request and reply text live in instance fields that every
 * call overwrites.
 */
package com.lantatro.magic.maker;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class NetSupport implements Runnable {

	public HttpParams httpParameters;
	/**
	 * Request kind read by sendPostRequest; values outside 0 to 5 make run do nothing.
	 */
	public int kd;
	/**
	 * Scratch results of the last parse: all records of the body, the fields of the current
	 * record, and the stats of its fourth field.
	 */
	String[] records;
	String[] fields;
	String[] stats;
	boolean nodesignfound;
	/**
	 * Body of the last reply, read by getdata.
	 */
	String responseText;
	private HttpClient httpClient;
	SuperHeroMagicMakerActivity midlet;
	HttpGet httpGet;
	String urlstr;

	public NetSupport(int kind, SuperHeroMagicMakerActivity midlet) {
		this.midlet = midlet;
		this.kd = kind;
	}

	@Override
	public void run() {
		// the web request is made in a separate thread, in order to keep the
		// UI responsive
		sendPostRequest();
	}

	// Dispatches the HTTP request for the configured kind.
	public void sendPostRequest() {
		// An exception that escapes a handler, even from inside its own catch block, ends here and
		// leaves gamev in the same Connection Error state that doUrl0, doUrl1 and doUrl3 set.
		try{
		switch (kd) {
		case 0:
			doUrl0();
			break;
		case 1:
			doUrl1();
			break;
		case 2:
			doUrl2();
			break;
		case 3:
			doUrl3();
			break;
		case 4:
			doUrl4();
			break;
		case 5:
			subscore();
			break;
		}
		}catch (Exception e) {
					midlet.gamev.loadst = 0;
					midlet.gamev.ctotal=-1;
				
				midlet.gamev.loadst=0;
				
				midlet.gamev.textid=2;
				GameView.levelchange=50;
				midlet.gamev.text="Connection Error";
				e.printStackTrace();
		}
	}

	public void doUrl0() {
		// loadst is 1 while the request runs; both the success and the failure branch below set it
		// back to 0.
		midlet.gamev.loadst = 1;
		try {

			try {

				// Every call builds a fresh client with 30-second connect and read timeouts and
				// follows redirects.
				httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClientParams.setRedirecting(httpParameters, true);
				// Set the timeout in milliseconds until a connection is
				// established.
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.

				httpClient = new DefaultHttpClient(httpParameters);

				urlstr = "http://scores.example/starcouple/record.aspx?game="
						+ midlet.gamename + "&t=0";
				httpGet = new HttpGet(urlstr);
				HttpResponse httpResponse = httpClient.execute(httpGet);

				responseText = "";
				int responseCode = httpResponse.getStatusLine()
						.getStatusCode();
				// Non-200 codes are thrown as IOException so they share the catch path with
				// network failures.
				if (responseCode == HttpStatus.SC_OK) {
					responseText = EntityUtils.toString(httpResponse
							.getEntity());
					// getdata may set ctotal to -1 on a short stats field; textid and levelchange
					// are still set after it returns.
					getdata();
					midlet.gamev.loadst = 0;
					midlet.gamev.textid=0;
					GameView.levelchange = 50;
				} else {
					throw new IOException("HTTP " + responseCode);
				}

			} catch (Exception e) {
				// ctotal -1 marks the list as failed; the same levelchange of 50 as on success is
				// set, with textid 2 and the Connection Error text instead of textid 0.
				midlet.gamev.loadst = 0;
				midlet.gamev.ctotal=-1;
				
			midlet.gamev.loadst=0;
			
			midlet.gamev.textid=2;
			GameView.levelchange=50;
			midlet.gamev.text="Connection Error";
				e.printStackTrace();
			}
		} finally {

			try {
				// Runs after every request, whether it succeeded or failed.
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void doUrl1() {
		// Same flow as doUrl0, except that the query ends with t=1 and success sets textid 1.
		midlet.gamev.loadst = 1;
		try {

			try {
				// Create request to server and get response

				httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClientParams.setRedirecting(httpParameters, true);
				// Set the timeout in milliseconds until a connection is
				// established.
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.

				httpClient = new DefaultHttpClient(httpParameters);

				urlstr = "http://scores.example/starcouple/record.aspx?game="
						+ midlet.gamename + "&t=1";
				httpGet = new HttpGet(urlstr);
				HttpResponse httpResponse = httpClient.execute(httpGet);

				responseText = "";
				int responseCode = httpResponse.getStatusLine()
						.getStatusCode();
				if (responseCode == HttpStatus.SC_OK) {
					responseText = EntityUtils.toString(httpResponse
							.getEntity());
					getdata();
					midlet.gamev.loadst = 0;
					midlet.gamev.textid=1;
					GameView.levelchange = 50;
				} else {
					throw new IOException("HTTP " + responseCode);
				}

			} catch (Exception e) {
				midlet.gamev.loadst = 0;
				midlet.gamev.ctotal=-1;
				
			midlet.gamev.loadst=0;
		
			midlet.gamev.textid=2;
			GameView.levelchange=50;
			midlet.gamev.text="Connection Error";
				e.printStackTrace();
			}
		} finally {

			try {
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void doUrl2() {
		midlet.gamev.loadst = 1;
		if (midlet.dialog != null) {
			midlet.dialog.dismiss();
		}
		try {
			try {
				// Create request to server and get response
				if (midlet.name.equals("")||midlet.email.equals(""))
				{
					// With an empty name or email no request is made, and code 6 goes to the
					// handler at once.
					Message message = midlet.handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("msg", 6);
					message.setData(b);
					midlet.handler.sendMessage(message);

					
				}else
				{
				httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClientParams.setRedirecting(httpParameters, true);
				// Set the timeout in milliseconds until a connection is
				// established.
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.

				httpClient = new DefaultHttpClient(httpParameters);

				// Name and email are URL-encoded; gamename is appended as it is.
				urlstr = "http://scores.example/starcouple/myrecord.aspx?name="
						+ URLEncoder.encode(midlet.name)
						+ "&email="
						+ URLEncoder.encode(midlet.email)
						+ "&game="
						+ midlet.gamename + "&t=1";
				httpGet = new HttpGet(urlstr);
				HttpResponse httpResponse = httpClient.execute(httpGet);

				responseText = "";
				int responseCode = httpResponse.getStatusLine()
						.getStatusCode();
				if (responseCode == HttpStatus.SC_OK) {
					responseText = EntityUtils.toString(httpResponse
							.getEntity());
				
					// An empty 200 body also gives code 6. A non-empty body is parsed and gives
					// code 9, while a non-200 status or any exception gives code 5.
					if (responseText.equals(""))
					{
						Message message = midlet.handler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("msg", 6);
						message.setData(b);
						midlet.handler.sendMessage(message);
						
					}else {
						getdata();
						Message message = midlet.handler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("msg", 9);
						message.setData(b);
						midlet.handler.sendMessage(message);
					}
				}
				else
				{
					Message message = midlet.handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("msg", 5);
					message.setData(b);
					midlet.handler.sendMessage(message);
				}
				}

			} catch (Exception e) {
				
				Message message = midlet.handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("msg", 5);
				message.setData(b);
				midlet.handler.sendMessage(message);
				e.printStackTrace();
			}
		} finally {

			try {
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void doUrl3() {
		midlet.gamev.loadst = 1;
		if (midlet.dialog != null) {
			midlet.dialog.dismiss();
		}
		try {

			try {
				// Create request to server and get response

				httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClientParams.setRedirecting(httpParameters, true);
				// Set the timeout in milliseconds until a connection is
				// established.
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.

				httpClient = new DefaultHttpClient(httpParameters);

				// Sends the vote vrate for the entry did and expects the new rating back as a bare
				// integer.
				urlstr = "http://scores.example/starcouple/rate.aspx?id="
						+ midlet.gamev.did + "&rate=" + midlet.gamev.vrate
						+ "&from=android&lite=0";
				httpGet = new HttpGet(urlstr);
				HttpResponse httpResponse = httpClient.execute(httpGet);

				responseText = "";
				int responseCode = httpResponse.getStatusLine()
						.getStatusCode();
				if (responseCode == HttpStatus.SC_OK) {
					responseText = EntityUtils.toString(httpResponse
							.getEntity());
					responseText = responseText.trim();
					// After trim, a body that is not an integer throws NumberFormatException and
					// takes the Connection Error path. Otherwise the rating of the selected entry
					// cselect is replaced and votest is cleared.
					midlet.gamev.rates[midlet.gamev.cselect] = Integer
							.parseInt(responseText);
					midlet.gamev.votest = 0;
					midlet.gamev.loadst = 0;
					if (midlet.dialog != null) midlet.dialog.dismiss();
					GameView.levelchange = 50;
				} else {
					throw new IOException("HTTP " + responseCode);
				}

			} catch (Exception e) {
				midlet.gamev.loadst = 0;
				midlet.gamev.ctotal=-1;
				
			midlet.gamev.loadst=0;
			
			midlet.gamev.textid=2;
			GameView.levelchange=50;
			midlet.gamev.text="Connection Error";
				e.printStackTrace();
			}
		} finally {

			try {
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void doUrl4() {
		midlet.gamev.loadst = 1;
		if (midlet.dialog != null) {
			midlet.dialog.dismiss();
		}
		try {

			try {
				// Create request to server and get response

				httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClientParams.setRedirecting(httpParameters, true);
				// Set the timeout in milliseconds until a connection is
				// established.
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.

				httpClient = new DefaultHttpClient(httpParameters);

				// Searches by the URL-encoded searchN within gamename.
				urlstr = "http://scores.example/starcouple/search.aspx?name="
						+ URLEncoder.encode(midlet.searchN) + "&game=" + midlet.gamename;
				httpGet = new HttpGet(urlstr);
				HttpResponse httpResponse = httpClient.execute(httpGet);

				responseText = "";
				int responseCode = httpResponse.getStatusLine()
						.getStatusCode();
				if (responseCode == HttpStatus.SC_OK) {
					responseText = EntityUtils.toString(httpResponse
							.getEntity());
					// An empty body gives code 6, and a record list is parsed and gives code 7.
					if (responseText.equals(""))
					{//notfound
						Message message = midlet.handler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("msg", 6);
						message.setData(b);
						midlet.handler.sendMessage(message);
					
					}
					else
					{
					getdata();
					Message message = midlet.handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("msg", 7);
					message.setData(b);
					midlet.handler.sendMessage(message);
					}
				}
				else
				{
					Message message = midlet.handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("msg", 5);
					message.setData(b);
					midlet.handler.sendMessage(message);
				}

			} catch (Exception e) {
				// Unlike the non-200 branch, an exception also marks the list as failed with
				// ctotal -1 before sending code 5.
				midlet.gamev.loadst = 0;
				midlet.gamev.ctotal=-1;
			
			Message message = midlet.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("msg", 5);
			message.setData(b);
			midlet.handler.sendMessage(message);
				
				e.printStackTrace();
			}
		} finally {

			try {
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void subscore() {
		BufferedReader br = null;

		try {
			HttpClient client = new DefaultHttpClient();
			// Sends name, email, gamev.info and star count stari on a default client, so the
			// 30-second timeouts of the other requests are not set here.
			HttpGet request = new HttpGet(
					"http://scores.example/starcouple/sub.aspx?name="
							+ URLEncoder.encode(midlet.name) + "&email="
							+ URLEncoder.encode(midlet.email) + "&d="
							+ URLEncoder.encode(midlet.gamev.info) + "&rate="
							+ midlet.gamev.stari + "&game=" + midlet.gamename
							+ "&from=android&lite=0");
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			// Get the response
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			br = new BufferedReader(new InputStreamReader(in));
			// Success is decided by the status code alone; the connection manager is shut down
			// before code 4 is posted, and the reader is closed in finally.
			client.getConnectionManager().shutdown();
			// report success
			Message message = midlet.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("msg", 4);
			message.setData(b);
			midlet.handler.sendMessage(message);
		} catch (Exception Ex) {
			// network error
			Message message = midlet.handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("msg", 5);
			message.setData(b);
			midlet.handler.sendMessage(message);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

	}

	void getdata() {
		// Expected body: records split on '~', and each record's fields split on '^' as id, name,
		// integer rate and a '|'-separated stats list. The first 7 stats go to gst and the next 7
		// to bst. Example: "7^Ann^3^1|2|3|4|5|6|7|8|9|10|11|12|13|14~" gives ctotal 1, ids[0] "7",
		// rates[0] 3, gst[0] 1..7 and bst[0] 8..14.
		midlet.gamev.ctotal = 0;
		if (responseText.length() == 0) {
			midlet.gamev.ctotal = 0;
			return;
		} else {
			records = format2(responseText);
			
			midlet.gamev.ctotal = records.length;
			// The arrays are rebuilt at the new record count and the selection reset, which drops
			// any earlier list.
			midlet.gamev.cselect = 0;
			midlet.gamev.ids = new String[midlet.gamev.ctotal];
			midlet.gamev.names = new String[midlet.gamev.ctotal];
			midlet.gamev.rates = new int[midlet.gamev.ctotal];
			midlet.gamev.gst = new int[midlet.gamev.ctotal][7];
			midlet.gamev.bst = new int[midlet.gamev.ctotal][7];
			
		}
		for (int i = 0; i < midlet.gamev.ctotal; i++) {
			fields = format3(records[i]);
			midlet.gamev.ids[i] = fields[0];
			midlet.gamev.names[i] = fields[1];
			// A non-integer rate or stat throws NumberFormatException up to the caller's catch
			// block.
			midlet.gamev.rates[i] = Integer.parseInt(fields[2]);
			stats = format(fields[3]);

			if (stats.length >= 14) {
				for (int stii = 0; stii < 7; stii++) {
					midlet.gamev.gst[i][stii] = Integer.parseInt(stats[stii]);
					midlet.gamev.bst[i][stii] = Integer
							.parseInt(stats[stii + 7]);
				}
			} else {
				// Setting ctotal to -1 also ends the loop, since the test i < ctotal then fails;
				// records already filled stay in the arrays.
				midlet.gamev.loadst = 0;
				midlet.gamev.ctotal=-1;
			}
		}
	}

	/**
	 * Splits on '|' and drops empty pieces, so leading, trailing and doubled delimiters add no
	 * entries. Example: "a||b|" cuts "a" at index 1, skips the empty piece at index 2, cuts "b" at
	 * index 4, and returns {"a","b"}.
	 */
	public String[] format(String s) {
		int len = s.length();

		int pos = 0;
		int last = -1;
		int cursor = -1;
		Vector v = new Vector();

		while (true) {
			cursor++;

			if (cursor < len) {
				char c = s.charAt(cursor);

				if (c == '|') {
					last = cursor + 1;
				}

				// last is positive only on a character that is itself a delimiter, so pieces are
				// cut only there; end steps back one so the delimiter is left out.
				if (last > 0) {
					int end = last;

					if (c == '|') {
						end--;
					}

					if (pos < end) {
						v.addElement(s.substring(pos, end));
					}

					pos = last;
					last = -1;
				}

				continue;
			}

			break;
		}

		// Once the loop stops, cursor equals len, so this adds any text after the last delimiter.
		if (pos < cursor) {
			v.addElement(s.substring(pos, cursor));
		}

		String[] words = new String[v.size()];
		v.copyInto(words);

		return words;
	}

/**
 * Splits exactly like format but on '~'; getdata uses it to cut the body into records.
 */
public String[] format2(String s) {
	int len = s.length();

	int pos = 0;
	int last = -1;
	int cursor = -1;
	Vector v = new Vector();

	while (true) {
		cursor++;

		if (cursor < len) {
			char c = s.charAt(cursor);

			if (c == '~') {
				last = cursor + 1;
			}

			if (last > 0) {
				int end = last;

				if (c == '~') {
					end--;
				}

				if (pos < end) {
					v.addElement(s.substring(pos, end));
				}

				pos = last;
				last = -1;
			}

			continue;
		}

		break;
	}

	if (pos < cursor) {
		v.addElement(s.substring(pos, cursor));
	}

	String[] words = new String[v.size()];
	v.copyInto(words);

	return words;
}

/**
 * Splits exactly like format but on '^'; getdata uses it to cut one record into its fields.
 */
public String[] format3(String s) {
	int len = s.length();

	int pos = 0;
	int last = -1;
	int cursor = -1;
	Vector v = new Vector();

	while (true) {
		cursor++;

		if (cursor < len) {
			char c = s.charAt(cursor);

			if (c == '^') {
				last = cursor + 1;
			}

			if (last > 0) {
				int end = last;

				if (c == '^') {
					end--;
				}

				if (pos < end) {
					v.addElement(s.substring(pos, end));
				}

				pos = last;
				last = -1;
			}

			continue;
		}

		break;
	}

	if (pos < cursor) {
		v.addElement(s.substring(pos, cursor));
	}

	String[] words = new String[v.size()];
	v.copyInto(words);

	return words;
}
}
