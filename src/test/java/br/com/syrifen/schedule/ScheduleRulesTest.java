/*
 * Checks the schedule rules. parseSchedule picks today's São Paulo weekday entry from a
 * seven-entry array and turns each program into a Schedule. The three route callbacks pass a JSON
 * array body through and turn any other body into an empty array. Each route forwards a network
 * error once. DateUtil.transformHourToDate reads one-, three- and four-digit hours onto today's
 * date.
 */
package br.com.syrifen.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.syrifen.ListActivity;
import br.com.syrifen.api.ApiCallback;
import br.com.syrifen.models.Schedule;
import br.com.syrifen.utils.DateUtil;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    @Test
    public void parseScheduleTakesTheSaoPauloWeekdayEntry() {
        JsonArray week = new JsonArray();
        // Days 1 to 7 match Calendar.DAY_OF_WEEK, Sunday being 1. Each day has program "a" with
        // start 600 and program "b" with no start or end.
        for (int day = 1; day <= 7; day++) {
            week.add(JsonParser.parseString("{\"a\":{\"programa\":\"dia " + day + "\",\"inicio\":600},"
                    + "\"b\":{\"programa\":\"fim do dia " + day + "\"}}"));
        }
        SchedulePresenter presenter = new SchedulePresenter(new ListActivity());
        // Today's weekday is taken in the America/Sao_Paulo zone, which the assertions below
        // expect the presenter to use.
        int today = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo")).get(Calendar.DAY_OF_WEEK);

        ArrayList<Schedule> schedules = presenter.parseSchedule(week);
        assertEquals(2, schedules.size());
        assertEquals("dia " + today, schedules.get(0).getProgram());
        assertEquals(Integer.valueOf(600), schedules.get(0).getStart());
        assertEquals("fim do dia " + today, schedules.get(1).getProgram());
        // An entry with no end field reads as 0.
        assertEquals(Integer.valueOf(0), schedules.get(1).getEnd());

        // An empty array gives an empty list rather than an error.
        assertTrue(presenter.parseSchedule(new JsonArray()).isEmpty());
    }

    @Test
    public void routeCallbacksPassArraysAndTurnOtherBodiesIntoEmptyOnes() {
        final List<JsonArray> received = new ArrayList<>();
        final int[] errors = {0};
        ScheduleNetwork.Companion.ScheduleCallback callback = new ScheduleNetwork.Companion.ScheduleCallback() {
            @Override
            public void onSuccess(JsonArray jsonArray) {
                received.add(jsonArray);
            }

            @Override
            public void onError() {
                errors[0]++;
            }
        };
        ApiCallback[] routes = {new TvScheduleRouteCallback(callback),
                new PopRadioScheduleRouteCallback(callback), new AparecidaRadioScheduleRouteCallback(callback)};
        for (ApiCallback route : routes) {
            // Cleared for each route, so indices 0 to 2 are this route's three calls.
            received.clear();
            // Expected sizes: an array of two objects gives 2. A JSON object and an HTML page both
            // give 0, forwarded through onSuccess rather than onError.
            route.onSuccess("[{}, {}]");
            route.onSuccess("{\"erro\": 1}");
            route.onSuccess("<html>fora do ar</html>");
            assertEquals(2, received.get(0).size());
            assertEquals(0, received.get(1).size());
            assertEquals(0, received.get(2).size());
        }
        for (ApiCallback route : routes) {
            route.onError(new VolleyError());
        }
        // Three routes, each forwarding its one error.
        assertEquals(3, errors[0]);
    }

    @Test
    public void transformHourToDateReadsOneThreeAndFourDigits() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String today = DateUtil.Companion.transformDate(new Date());
        // One digit is the hour: "7" is 07:00. Three digits are hour plus minutes: "930" is 09:30.
        // Four digits: "1415" is 14:15.
        assertEquals(today + " 07:00", format.format(DateUtil.Companion.transformHourToDate("7")));
        assertEquals(today + " 09:30", format.format(DateUtil.Companion.transformHourToDate("930")));
        assertEquals(today + " 14:15", format.format(DateUtil.Companion.transformHourToDate("1415")));

        // A two-digit value such as "12" is not read as an hour. It comes back as the current
        // time, which the assertion brackets between the clock readings taken before and after the
        // call.
        long before = System.currentTimeMillis();
        long other = DateUtil.Companion.transformHourToDate("12").getTime();
        assertTrue(other >= before && other <= System.currentTimeMillis());
    }
}
