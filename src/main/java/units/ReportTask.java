/*
 * Raw AsyncTask that posts one tracking string to the report endpoint. doInBackground casts its
 * arguments to String[], and sendTrack sends a form-encoded POST carrying the report key and the
 * track. onPostExecute then passes the empty result on to onTrackSent. Protocol and I/O errors are
 * caught without action, so the caller learns nothing of a failed send.
 */
package units;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class ReportTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] o) {
            // The cast holds because sendReport passes a String[] as the varargs array itself.
            return  sendTrack((String[]) o);
        }

        @Override
        protected void onPostExecute(Object res){
            onTrackSent((String) res);
        }

        @Override
        protected void onPreExecute(){

        }

        // Send track to server
        protected String sendTrack(String... strings) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(AppState.reportUrl);

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("key",AppState.reportKey));
                // Only the first string is sent; an empty array would throw
                // ArrayIndexOutOfBoundsException.
                nameValuePairs.add(new BasicNameValuePair("track", strings[0]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                httpclient.execute(httppost);
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }

            // Empty whether or not the POST succeeded.
            return "";
        }

        protected void onTrackSent(String res) {

        }
    }
