/*
 * Writes a report PDF whose Total Time exceeds an hour and runs ReadPdf on it. Through the REST
 * call, it checks that the total was stored in minutes (01:10:00 gives 70); through /proc/self/fd,
 * it checks that the file is no longer held open.
 */
package com.prirerio.read.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.prirerio.Program;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ReadPdfTest {

	@Test
	void readStoresTheTotalTimeInMinutesAndClosesTheFile() throws Exception {
		Program.start();
		Files.write(Paths.get("pdf/R-HOURS.pdf"), Program.reportPdf("No: R-HOURS", "SN: SN-PDF",
				"Storage Interval: 5 min", "Alarm Settings: 2.0,8.0", "Temp Max/Min/Avg/MKT: 6.5/3.1/4.8/4.9",
				"Start Time: 2034-05-01 08:00:00", "End Time: 2034-05-01 09:10:00", "Total Time: 01:10:00",
				"Temperature and Humidity Data", "1 2034-05-01 08:00:00 3.1"));

		new ReadPdf("pdf/R-HOURS.pdf").read();

		// Each entry of /proc/self/fd links to a file this process holds open, so any match means
		// read left the PDF open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().endsWith("R-HOURS.pdf"), "the report PDF is still open");
		}
		assertEquals("[{\"reportId\":\"R-HOURS\",\"startTime\":\"01/05/2034 08:00:00\",\"endTime\":\"01/05/2034 09:10:00\","
				+ "\"totalTime\":70}]", Program.get("getReports?serialNumber=SN-PDF"));
	}
}
