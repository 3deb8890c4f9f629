/*
 * Feeds a fixed weather answer to WeatherTask's parsing helpers and checks condition, icon, place
 * and temperatures, and that an error answer with no weather array makes extractWeatherField
 * return null.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherTaskTest {

    @Test
    public void theOpenWeatherAnswerGivesConditionIconPlaceAndCelsius() throws Exception {
        WeatherTask task = new WeatherTask();
        String answer = "{\"weather\":[{\"main\":\"Rain\",\"icon\":\"10n\"}],\"main\":{\"temp\":290.65,"
                + "\"temp_min\":270.95,\"temp_max\":293.7},\"sys\":{\"country\":\"SY\"},\"name\":\"Damascus\"}";
        assertEquals("Rain", task.extractWeatherField(answer, "main"));
        assertEquals("10n", task.extractWeatherField(answer, "icon"));
        assertNull(task.extractWeatherField("{\"cod\":\"400\",\"message\":\"wrong latitude\"}", "main"));
        JSONObject weather = new JSONObject(answer);
        assertEquals("Damascus, SY", task.extractLocation(weather));
        // Temperatures arrive in kelvin: 290.65 minus 273.15 is 17.5, shown as 18 with the Celsius
        // sign, while min and max use a plain degree sign, e.g. 270.95 gives -2.2, shown as -2.
        assertEquals("18 \u2103", task.formatTemp("temp", weather));
        assertEquals("-2°", task.formatTemp("temp_min", weather));
        assertEquals("21°", task.formatTemp("temp_max", weather));
    }
}
