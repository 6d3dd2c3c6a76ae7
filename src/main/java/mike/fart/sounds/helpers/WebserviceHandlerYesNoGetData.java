/*
 * Fetches yes/no questions with their answer counts from a web service in the background and gives
 * them to YesNoQuestionsActivity. onPreExecute shows a progress dialog. doInBackground posts an
 * empty request to the first execute argument and keeps the reply or an error message.
 * onPostExecute dismisses the dialog, turns the reply into a map through fillQuestions and calls
 * setFirstQuestion with it, or with null on failure.
 */
package mike.fart.sounds.helpers;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import mike.fart.sounds.YesNoQuestionsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebserviceHandlerYesNoGetData extends AsyncTask<String, Void, Void> {
    private YesNoQuestionsActivity activity;
    private ProgressDialog progressDialog;

    private String serverResponse;
    private String error = null;

    /**
     * Keyed by position in the reply, from 0 upward. Each list holds question_id, question_text,
     * total_answers and yes_answers as strings, in that order.
     */
    LinkedHashMap<Integer, ArrayList<String>> allQuestions = new LinkedHashMap<>();

    public WebserviceHandlerYesNoGetData(YesNoQuestionsActivity activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Loading question..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... urls) {
        URLConnection urlConnection;
        BufferedReader bufferedReader = null;

        try {
            URL url = new URL(urls[0]);

            urlConnection = url.openConnection();
            // Enabling output makes the HTTP request a POST, even with an empty body.
            urlConnection.setDoOutput(true);

            // nothing to send, only flush and close the empty request body
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            outputStreamWriter.flush();
            outputStreamWriter.close();

            // server response
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String lineRead = "";
            StringBuilder sb = new StringBuilder();

            while ((lineRead = bufferedReader.readLine()) != null) {
                // Each line gets a trailing space, which the JSON parser ignores.
                sb.append(lineRead + " ");
            }

            // save data
            serverResponse = sb.toString();

        } catch (Exception e) {
            // Only the message is kept, and onPostExecute branches on it.
            error = e.getMessage();
        } finally {
            try {
                // bufferedReader is still null if the failure came before the reply was opened;
                // the exception close() then throws is swallowed.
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
                // caught inside fillQuestions and leaves a map with only the entries parsed before
                // it.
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
            // A missing "Android" array gives null, and length() then throws a
            // NullPointerException that reaches onPostExecute's catch.
            JSONArray jsonArray = lastJSONObject.optJSONArray("Android");
            JSONObject jsonObject;

            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                jsonObject = jsonArray.getJSONObject(i);

                // Counts stay strings: a numeric 12 comes back as "12", and a missing field
                // becomes an empty string.
                String questionId = jsonObject.optString("question_id").toString();
                String questionText = jsonObject.optString("question_text").toString();
                String totalAnswers = jsonObject.optString("total_answers").toString();
                String yesAnswers = jsonObject.optString("yes_answers").toString();

                ArrayList<String> tempQuestionData = new ArrayList<>();
                tempQuestionData.add(questionId);
                tempQuestionData.add(questionText);
                tempQuestionData.add(totalAnswers);
                tempQuestionData.add(yesAnswers);

                allQuestions.put(i, tempQuestionData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
