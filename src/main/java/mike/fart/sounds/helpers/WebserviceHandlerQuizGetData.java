/*
 * Fetches quiz questions of one category from a web service in the background and gives them to
 * QuizQuestionsActivity. onPreExecute, on the UI thread, shows a progress dialog and builds the
 * form body. doInBackground posts the body to the URL passed as the first execute argument and
 * stores the reply text or an error message. onPostExecute, back on the UI thread, dismisses the
 * dialog, parses the reply through fillQuestions and calls setFirstQuestion with the question map,
 * or with null on failure.
 */
package mike.fart.sounds.helpers;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import mike.fart.sounds.QuizQuestionsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebserviceHandlerQuizGetData extends AsyncTask<String, Void, Void> {
    QuizQuestionsActivity activity;
    private ProgressDialog progressDialog;
    private String questionCategory;

    String dataToSend = "";
    private String serverResponse;
    private String error = null;

    /**
     * Question data keyed by position in the reply, from 0 upward, in insertion order. Each list
     * holds the question, four answers and the correct answer, in that order.
     */
    LinkedHashMap<Integer, ArrayList<String>> allQuestions = new LinkedHashMap<>();

    public WebserviceHandlerQuizGetData(QuizQuestionsActivity activity, String questionCategory) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        this.questionCategory = questionCategory;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Loading question..");
        // Touches outside the dialog don't cancel it, so it stays up until onPostExecute dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try {
            // Each pair begins with "&", so the body starts with one, as in
            // "&user=prod_user&app_version=1.8&category=...".
            dataToSend += "&" + URLEncoder.encode("user", "UTF-8") + "=" + "prod_user";
            dataToSend += "&" + URLEncoder.encode("app_version", "UTF-8") + "=" + "1.8";
            dataToSend += "&" + URLEncoder.encode("category", "UTF-8") + "=" + questionCategory;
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
            // Enabling output makes an HTTP connection send the request as a POST, with dataToSend
            // as its body.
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
                // Each line gets a trailing space, so the reply reaches the JSON parser as a
                // single line with whitespace it accepts.
                sb.append(lineRead + " ");
            }

            // save data
            serverResponse = sb.toString();

        } catch (Exception e) {
            // Only the exception's message is kept, and onPostExecute tests it before using
            // serverResponse.
            error = e.getMessage();
        } finally {
            try {
                // bufferedReader is still null if the failure came before the reply was opened;
                // the exception close() then throws is swallowed here.
                bufferedReader.close();
            } catch (Exception e) {}
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            System.out.println(error);
        }

        // A failed request or a reply without questions shows the activity's "not available" text.
        if (error != null) {
            System.out.println(error);
            activity.setFirstQuestion(null);
        } else {
            try {
                // An unchecked exception from fillQuestions sends null instead. A JSONException is
                // caught inside fillQuestions and leaves the map holding only the entries parsed
                // before it.
                fillQuestions();
                activity.setFirstQuestion(allQuestions);
            } catch (Exception e) {
                activity.setFirstQuestion(null);
            }
        }
    }

    private void fillQuestions() {
        try {
            JSONObject lastJSONObject = new JSONObject(serverResponse);
            // optJSONArray gives null when "Android" is missing or isn't an array. length() then
            // throws a NullPointerException, which this method's catch doesn't take, so
            // onPostExecute passes null.
            JSONArray jsonArray = lastJSONObject.optJSONArray("Android");
            JSONObject jsonObject;

            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                jsonObject = jsonArray.getJSONObject(i);

                // optString returns an empty string for a missing key, so an absent field becomes
                // an empty entry rather than an error.
                String question = jsonObject.optString("question").toString();
                String answer1 = jsonObject.optString("answer1").toString();
                String answer2 = jsonObject.optString("answer2").toString();
                String answer3 = jsonObject.optString("answer3").toString();
                String answer4 = jsonObject.optString("answer4").toString();
                String correctAnswer = jsonObject.optString("correctAnswer").toString();

                ArrayList<String> tempQuestionData = new ArrayList<>();
                tempQuestionData.add(question);
                tempQuestionData.add(answer1);
                tempQuestionData.add(answer2);
                tempQuestionData.add(answer3);
                tempQuestionData.add(answer4);
                tempQuestionData.add(correctAnswer);

                allQuestions.put(i, tempQuestionData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
