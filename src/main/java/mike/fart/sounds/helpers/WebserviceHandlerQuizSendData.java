/*
 * Submits a user's suggested quiz question to a web service in the background and reports the
 * outcome with a toast. onPreExecute shows a progress dialog and builds a form body: it
 * URL-encodes the question and its four answers and adds the category and correct-answer ints.
 * doInBackground posts the body to the first execute argument and keeps the reply or an error
 * message. onPostExecute checks both and dismisses the suggestion dialog only on success.
 */
package mike.fart.sounds.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class WebserviceHandlerQuizSendData extends AsyncTask<String, Void, Void> {
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * The suggestion form, which is dismissed only after a successful send.
     */
    private Dialog dialog;
    private int questionCategory;
    private String question;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private int correctAnswer;

    String dataToSend = "";
    private String serverResponse;
    private String error = null;

    public WebserviceHandlerQuizSendData(Activity activity, Dialog dialog, int questionCategory, String question, String answer1, String answer2, String answer3, String answer4, int correctAnswer) {
        this.activity = activity;
        this.dialog = dialog;
        this.progressDialog = new ProgressDialog(activity);
        this.questionCategory = questionCategory;
        this.question = question;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.correctAnswer = correctAnswer;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Sending suggestion..");
        progressDialog.show();

        try {
            // Ints need no encoding. With category 2 and correct answer 3, the body holds
            // "&questionCategory=2" and "&correctAnswer=3".
            dataToSend += "&" + URLEncoder.encode("questionCategory", "UTF-8") + "=" + this.questionCategory;
            // String.valueOf turns a null question or answer into the text "null" rather than
            // failing. Encoding stops spaces and "&" from breaking the form, so "a & b" is sent as
            // "a+%26+b".
            dataToSend += "&" + URLEncoder.encode("question", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.question), "UTF-8");
            dataToSend += "&" + URLEncoder.encode("answer1", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.answer1), "UTF-8");
            dataToSend += "&" + URLEncoder.encode("answer2", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.answer2), "UTF-8");
            dataToSend += "&" + URLEncoder.encode("answer3", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.answer3), "UTF-8");
            dataToSend += "&" + URLEncoder.encode("answer4", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.answer4), "UTF-8");
            dataToSend += "&" + URLEncoder.encode("correctAnswer", "UTF-8") + "=" + this.correctAnswer;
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
            // Enabling output makes HTTP send a POST carrying dataToSend.
            urlConnection.setDoOutput(true);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            // write data to the server
            outputStreamWriter.write(dataToSend);
            outputStreamWriter.flush();
            outputStreamWriter.close();

            // server response
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String lineRead = "";
            StringBuilder sb = new StringBuilder();

            while ((lineRead = bufferedReader.readLine()) != null) {
                // Each reply line gets a trailing space, so onPostExecute trims before testing the
                // prefix.
                sb.append(lineRead + " ");
            }

            // save data
            serverResponse = sb.toString();

        } catch (Exception e) {
            // Only the message is kept, and onPostExecute tests it before looking at
            // serverResponse.
            error = e.getMessage();
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {}
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {

        // The progress dialog is closed before any toast, whatever the outcome.
        progressDialog.dismiss();
        Log.d("FART SOUNDS - SERVER RESPONSE", "Server response: " + serverResponse);

        if (error != null) {
            System.out.println(error);
            Toast.makeText(activity, "There was an error, so the suggestion was not sent to us. Please try again later. Thanks!", Toast.LENGTH_LONG).show();
        } else if(serverResponse.trim().startsWith("Error")) {
            Toast.makeText(activity, "There was an error, so the suggestion was not sent to us. Please try again later. Thanks!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "Thank you for your suggestion. We will review it and if possible, we will include it in our quiz.", Toast.LENGTH_LONG).show();
            // Closing the form only here lets the user retry with the same entries after a
            // failure.
            this.dialog.dismiss();
        }
    }
}
