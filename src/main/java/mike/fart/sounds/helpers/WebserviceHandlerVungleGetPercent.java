/*
 * Fetches an integer from a web service in the background and saves it as an int preference in
 * SHARED_PREFS. onPreExecute builds a one-field form body. doInBackground posts it to the first
 * execute argument, parses the reply and writes the value itself. onPostExecute does nothing, so
 * callers see the result only by reading the preference later.
 */
package mike.fart.sounds.helpers;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class WebserviceHandlerVungleGetPercent extends AsyncTask<String, Void, Void> {

    String dataToSend = "";
    private String serverResponse;
    private Activity mActivity;

    public WebserviceHandlerVungleGetPercent(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        try {
            dataToSend += "&" + URLEncoder.encode("user", "UTF-8") + "=" + "prod_user";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(String... urls) {
        URLConnection urlConnection;
        BufferedReader bufferedReader = null;

        try {
            // url where the data will be sent
            URL url = new URL(urls[0]);

            urlConnection = url.openConnection();
            urlConnection.setDoOutput(true);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            // write data to the server
            outputStreamWriter.write(dataToSend);
            outputStreamWriter.flush();
            outputStreamWriter.close();

            // server response
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String lineRead = "";

            // keep only the last line of the response
            while ((lineRead = bufferedReader.readLine()) != null) {
                // After the loop, only the last line remains: a reply of "ok" followed by "40"
                // stores 40.
                serverResponse = lineRead;
            }

            // A reply with no lines leaves serverResponse null, and a padded line such as " 40" is
            // not a valid number either. In those cases parseInt throws, the empty catch takes it,
            // and the stored value stays as it was.
            int vunglePercent = Integer.parseInt(serverResponse);
            Helper.updateSharedPreferencesInt(mActivity, "SHARED_PREFS", "VUNGLE_PERCENT", vunglePercent);

        } catch (Exception e) {
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {}
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) { }

}
