/*
 * Fetches a weather JSON document with an HTTP GET on a background thread, then, on the UI thread,
 * pulls out the condition, icon code, place and temperatures and shows them in HomeActivity's
 * views. doInBackground returns the raw body or null. onPostExecute runs extractWeatherField,
 * extractLocation and formatTemp, stores their results in the public fields, packs them into a
 * smaller JSON object and reads that object back to fill the text views and the icon. A non-null
 * listener is cast to HomeActivity. decryptAes is a separate static helper for Base64 text
 * encrypted with AES.
 */
package com.calretec.plume4k;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.toptvflix.a55838eae5e69.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public fields hold the last parsed values and stay null until onPostExecute parses a body.
 */
public class WeatherTask extends AsyncTask<String, Integer, String> {
    public String description = null;
    public String iconCode = null;
    public String location = null;
    public String currentTemp = null;
    public String minTemp = null;
    public String maxTemp = null;
    /**
     * Has no methods; it serves only as the declared type of listener.
     */
    public interface WeatherListener {
    }

    public WeatherListener listener;

    /**
     * Decodes the text as URL-safe Base64 without line wraps, decrypts it with AES in ECB mode
     * with PKCS5 padding and reads the result as UTF-8. The key must be 16, 24 or 32 bytes long or
     * init throws InvalidKeyException; a wrong key or damaged text usually ends in
     * BadPaddingException.
     */
    public static String decryptAes(String textToDecrypt, byte[] secret) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher;

        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(secret, "AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] binaryCipherText = android.util.Base64.decode(textToDecrypt, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        byte[] decrypted = cipher.doFinal(binaryCipherText);
        String dectyptedText = new String(decrypted, "UTF-8");
        return dectyptedText;
    }

    @Override
    public String doInBackground(String... urls) {
        Log.d("Tovan","doinBackground weather task");
        String apiOutput;
        apiOutput = null;
        HttpURLConnection connection = null;
        StringBuffer jsonResults = new StringBuffer();
        InputStream inputStream = null;
        //Connect to the URL using java's native urlclass
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();

            connection.setRequestMethod("GET");
            // The five-second limit covers only opening the connection; no read timeout is set
            // here.
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);

            connection.connect();


            // Load the results into a StringBuffer
            inputStream = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = br.readLine()) != null) {
                // Each line gets "\r\n" appended again; the JSON parser treats it as whitespace.
                jsonResults.append(line + "\r\n");
            }
            inputStream.close();
            connection.disconnect();
            // Set only after the whole body has been read, so a failure partway returns null
            // rather than partial text.
            apiOutput = jsonResults.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection disconnected a second time here; any
            // exception from that, including one thrown when the connection failed before the
            // stream existed, is caught and printed.
            try {
                inputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                connection.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return apiOutput;


    }
    /**
     * Joins the top-level name with sys.country, e.g. "Paris" and "FR" give "Paris, FR"; a missing
     * key gives null.
     */
    public String extractLocation(JSONObject jsonObj){
        String location = null;
        try {
                JSONObject sysObj = (JSONObject) jsonObj.get("sys");
                String cityName = jsonObj.getString("name");
                String countryCode = sysObj.getString("country");
                location = cityName + ", " + countryCode;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return location;
    }
    /**
     * Reads main.<type>, converts it and rounds half up; e.g. 295.15 gives 22 and "22 ℃" for
     * "temp", and 268.15 gives -5 and "-5°" for the other types. A missing key returns null.
     */
    public String formatTemp(String type, JSONObject jsonObj) {
        String temp = null;
        double temproundoff = 0;

        try {
            JSONObject mainObj = (JSONObject) jsonObj.get("main");
            // Kelvin to Celsius
            temproundoff = Math.round(mainObj.getDouble(type) - 273.15);

            // Only the current temperature gets the degree Celsius sign; min and max get a bare
            // degree mark.
            if(type =="temp") {
                temp = String.format("%.0f", temproundoff) + " " + "\u2103";
            }else {
                temp = String.format("%.0f", temproundoff) + "°";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp;
    }
    /**
     * Parses the whole body again on each call and returns the named field of the weather array's
     * entries. A missing or null weather key, or an empty array, gives null. A non-string value
     * throws ClassCastException, which is not caught here.
     */
    public String extractWeatherField(String jsonResults,String type){
        String field = null;
        String jsonOutput = jsonResults;
        try {
            JSONObject jsonObj = new JSONObject(jsonOutput);
            if(jsonObj.isNull("weather") == false) {
                JSONArray weatherArray = (JSONArray) jsonObj.get("weather");
                // Each pass overwrites field, so with several entries only the last one's value
                // survives.
                for (int i = 0; i < weatherArray.length(); i++) {
                    JSONObject weatherObj = (JSONObject) weatherArray.get(i);
                    field = (String) weatherObj.get(type);
                }
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return field;
     }

    @Override
    public final void onPreExecute() {
        if (listener != null) {
            Objects.requireNonNull(listener);
        }
    }

    @Override
    public void onPostExecute(String postresult ) {
        String jsonOutput = postresult;
            // A null body, or one of five characters or fewer, skips parsing; the raw text still
            // reaches the view step below, where it fails the parse or the weather check, so no
            // view changes.
            if ((postresult != null) && (postresult.length() > 5)) {
                try {
                    Log.d("Tovan",jsonOutput);
                    iconCode = extractWeatherField(jsonOutput, "icon");
                    description = extractWeatherField(jsonOutput, "main");
                    // A null description means there was no weather array; returning leaves the
                    // remaining fields and all views unchanged.
                    if(description != null) {
                        JSONObject jsonObj = new JSONObject();
                        JSONObject jsonOutputObj = new JSONObject(jsonOutput);
                        location = extractLocation(jsonOutputObj);
                        currentTemp = formatTemp("temp", jsonOutputObj);
                        minTemp = formatTemp("temp_min", jsonOutputObj);
                        maxTemp = formatTemp("temp_max", jsonOutputObj);
                        // Concatenation turns a null temperature into the text "null", so these
                        // two never reach put as null.
                        minTemp = "" + minTemp;
                        maxTemp = "" + maxTemp;

                        // These key names are read back in the view step below, so change both
                        // places together. A put with a null value drops the key, so a null
                        // location shows as empty text through optString.
                        jsonObj.put("imageCode", iconCode);
                        jsonObj.put("weather", description);

                        jsonObj.put("location", location);
                        jsonObj.put("current_temp", currentTemp);

                        jsonObj.put("min_temp", minTemp);
                        jsonObj.put("max_temp", maxTemp);

                        // From here jsonOutput holds the compact object rather than the raw body.
                        jsonOutput = jsonObj.toString();
                    } else {
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                // The cast throws if listener is anything other than HomeActivity, and it sits
                // outside any try.
                HomeActivity activity = (HomeActivity) listener;
                if (jsonOutput != null) {
                    try {
                        JSONObject weatherObj = new JSONObject(jsonOutput);
                        if (!weatherObj.isNull("weather")) {
                            activity.cityText.setText(weatherObj.optString("location"));
                            // Casting to String relies on both temperatures having been stored as
                            // strings above.
                            activity.minTempText.setText((String) weatherObj.get("min_temp"));
                            activity.maxTempText.setText((String) weatherObj.get("max_temp"));
                            // Shows the feels_like string resource followed directly by the
                            // condition text.
                            activity.weatherCondText.setText(activity.getResources().getString(R.string.feels_like)
                                    + weatherObj.get("weather"));
                            // This drawable lookup uses the base context's resources, while the
                            // identifier below comes from the activity's.
                            Resources resources = activity.getBaseContext().getResources();
                            // Weather icons are drawables named "a" + icon code
                            int identifier = activity.getResources()
                                    .getIdentifier("a" + weatherObj.get("imageCode"), "drawable",
                                    "com.toptvflix.a55838eae5e69");
                            // getIdentifier gives 0 when no drawable with that name exists in the
                            // named package, which leaves the previous icon in place.
                            if (identifier != 0) {
                                Drawable drawable = resources.getDrawable(identifier);
                                activity.weatherIcon.setImageDrawable(drawable);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the view step is only logged; views already set before it
                        // keep their new text.
                        e.printStackTrace();
                        Log.d("Tovan", "exception in update weather " + e.getLocalizedMessage());
                    }
                }
            }
    }

}
