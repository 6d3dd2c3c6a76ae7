package mike.fart.sounds.helpers;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import mike.fart.sounds.YesNoQuestionsActivity;

/**
 * Posts one yes/no answer (1 yes, 0 no) for a question id. Errors are swallowed: the screen has
 * already counted the answer itself.
 */
public class WebserviceHandlerYesNoSendAnswer extends AsyncTask<String, Void, Void> {
    private YesNoQuestionsActivity activity;
    private int questionID;
    private int answer;

    String dataToSend = "";

    public WebserviceHandlerYesNoSendAnswer(YesNoQuestionsActivity activity, int questionID, int answer) {
        this.activity = activity;
        this.questionID = questionID;
        this.answer = answer;
    }

    @Override
    protected void onPreExecute() {
        try {
            dataToSend += "&" + URLEncoder.encode("question_id", "UTF-8") + "=" + this.questionID;
            dataToSend += "&" + URLEncoder.encode("answer", "UTF-8") + "=" + this.answer;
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

            // the request is only sent once the response is read
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while (bufferedReader.readLine() != null) { }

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
