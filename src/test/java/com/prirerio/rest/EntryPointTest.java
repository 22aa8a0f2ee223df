/*
 * Stores three readings for two sensors directly through the DAO, once before all tests, then
 * checks the JSON of each REST call. The expected results are the last reading per sensor, the
 * newest row or null, one entry per report, and a report's readings oldest first or an empty list.
 */
package com.prirerio.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirerio.Program;
import com.prirerio.data.Temperature;
import com.prirerio.main.Application;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntryPointTest {

	@BeforeAll
	static void storeTwoSensors() throws Exception {
		Program.start();
		// the newer row first, so that getData has to order them
		store("RA1", "REST-A", "2031-01-02 10:05:00", 5.5);
		store("RA1", "REST-A", "2031-01-02 10:00:00", 4.0);
		store("RB1", "REST-B", "2031-01-02 11:00:00", 7.25);
	}

	/**
	 * Every row gets the same report span, 10:00 to 10:05, and totalTime 5, so getReports must
	 * fold RA1's two rows into a single entry.
	 */
	private static void store(String reportId, String serialNumber, String date, double temp) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Temperature t = new Temperature();
		t.setReportId(reportId);
		t.setSerialNumber(serialNumber);
		t.setDate(sdf.parse(date));
		t.setTemp(temp);
		t.setStartTime(sdf.parse("2031-01-02 10:00:00"));
		t.setEndTime(sdf.parse("2031-01-02 10:05:00"));
		t.setTotalTime(5);
		// insertTemperature reports success as a boolean; asserting it makes a failed insert stop
		// the tests here rather than in a later comparison.
		assertTrue(Application.getApplicationInstance().getDao().insertTemperature(t));
	}

	@Test
	void getSensorsGivesTheLastReadingOfEachSensor() throws Exception {
		String json = Program.get("getSensors");
		assertTrue(json.contains("{\"serialNumber\":\"REST-A\",\"lastDate\":\"02/01/2031 10:05:00\",\"lastTemp\":5.5}"), json);
		assertTrue(json.contains("{\"serialNumber\":\"REST-B\",\"lastDate\":\"02/01/2031 11:00:00\",\"lastTemp\":7.25}"), json);
		// The older RA1 reading, 10:00 with 4.0, must not show up as REST-A's last one.
		assertFalse(json.contains("10:00:00\",\"lastTemp\":4.0"), json);
	}

	@Test
	void getRealTimeGivesTheNewestRowOrNull() throws Exception {
		String json = Program.get("getRealTime?serialNumber=REST-A");
		assertTrue(json.startsWith("{\"reportId\":\"RA1\",\"serialNumber\":\"REST-A\",\"date\":\"02/01/2031 10:05:00\",\"temp\":5.5,"), json);
		// An unknown serial number yields the JSON literal null, not an empty object.
		assertEquals("null", Program.get("getRealTime?serialNumber=NONE"));
	}

	@Test
	void getReportsGivesOneEntryPerReport() throws Exception {
		assertEquals("[{\"reportId\":\"RA1\",\"startTime\":\"02/01/2031 10:00:00\",\"endTime\":\"02/01/2031 10:05:00\",\"totalTime\":5}]",
				Program.get("getReports?serialNumber=REST-A"));
	}

	@Test
	void getDataGivesTheReadingsOldestFirst() throws Exception {
		assertEquals("[{\"date\":\"02/01/2031 10:00:00\",\"temp\":4.0},{\"date\":\"02/01/2031 10:05:00\",\"temp\":5.5}]",
				Program.get("getData?reportId=RA1"));
		// An unknown report yields an empty array rather than null.
		assertEquals("[]", Program.get("getData?reportId=UNKNOWN"));
	}
}
