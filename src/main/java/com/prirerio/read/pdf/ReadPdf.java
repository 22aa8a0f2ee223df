/*
 * Parses a PDF temperature report into Temperature records stored through the application's DAO.
 * The extracted text is uppercased and scanned line by line. Lines holding a Testo header tag fill
 * string fields that persist across lines. After the line with the init-read tag, every other
 * non-empty line is a data row. Each row is combined with the header values, which are parsed
 * again for every row, so the headers must come before the rows.
 */
package com.prirerio.read.pdf;

import com.prirerio.data.Temperature;
import com.prirerio.main.Application;
import com.prirerio.testo.Testo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class ReadPdf {
	
	private final static String TAG = ReadPdf.class.getCanonicalName();
	private  static Logger   logger = Logger.getLogger(ReadPdf.class.getSimpleName());
	private        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	
	private String fileName; 
	
	private String reportId; 
	private String serialNumber;
	
	private String storageInterval;
	
	private String minAlarm;
	private String maxAlarm;
	
	private String maxTemp ;
	private String minTemp ;
	private String avgTemp ;
	private String mktTemp ;
	
	private String startTime;
	private String endTime;
	private String totalTime;
	
	
	private List<String> fixedText;
		
	public ReadPdf(String fileName) {
		this.fileName = fileName;
		
		
		
	}
	
	public static void main(String args[]) throws Exception{
		
	}
	
	public void read () throws Exception{
		
		// The document is closed in the finally block even if text extraction fails; only the text
		// is used afterwards.
		PDDocument doc = PDDocument.load(new File(fileName));
		
		String text;
		try {
			text = new PDFTextStripper().getText(doc);
		} finally {
			doc.close();
		}
	  
		logger.info(text);
		text=text.toUpperCase();
		
		boolean startReading = false;
		
	
		// Splitting on either \n or \r turns CRLF into an empty line, which the blank check skips.
		for(String line:text.split("\n|\r")){
		
			
			if(line.trim().length() == 0)continue;
			
			
			if(line.contains(Testo.TAG_REPORT_ID_PDF)){
				
				reportId     = line.replace(Testo.TAG_REPORT_ID_PDF, "").trim(); //report number
				
			} else if(line.contains(Testo.TAG_SN_PDF)){
				
				serialNumber     = line.replace(Testo.TAG_SN_PDF, "").trim(); //serial Number
				
			} else if(line.contains(Testo.TAG_STORAGE_INTERVAL_PDF)){
				
					// Runs of characters other than digits, '-' and '?' become spaces and the
					// first token is taken, so a line whose only number is 15 yields 15.
					line = line.replaceAll("[^-?0-9]+", " "); //clean up the text, removing letters
					List<String> myList = Arrays.asList(line.trim().split(" "));
					storageInterval =  myList.get(0);
				
			} else if(line.contains(Testo.TAG_ALARM_SETTINGS_PDF)){ 
				
				
				line = line.replace(Testo.TAG_ALARM_SETTINGS_PDF, "").trim();
				
				// The pieces are comma-separated, with min first and max second, e.g. -20.0,8.0;
				// the values need '.' decimals for parseDouble later.
				String[] split = line.split(",");
				
				if(split.length>0){
					minAlarm = split[0];
					maxAlarm = split[1];
				}
				
				
			} else {
					
				
					// This check is outside the chain below, so the stripped line still goes on
					// through the time-tag and row checks.
					if(line.contains(Testo.TAG_MIN_MAX_PDF)){
						
						// Spaces are dropped, then '/' splits max, min, average and the fourth
						// value in that order: 8.1 / 2.3 / 4.5 / 4.6 gives 8.1, 2.3, 4.5 and 4.6.
						line = line.replace(Testo.TAG_MIN_MAX_PDF, "").trim().replace(" ", "");
						String[] split = line.split("/");
						
						if(split.length>0){
							maxTemp = split[0];
							minTemp  = split[1];
							avgTemp = split[2];
							mktTemp  = split[3];
						}
					}
					
				
					if(line.contains(Testo.TAG_START_TIME_PDF)){
						startTime     = line.replace(Testo.TAG_START_TIME_PDF, "").trim();
						
						
					} else if(line.contains(Testo.TAG_END_TIME_PDF)){
						endTime     = line.replace(Testo.TAG_END_TIME_PDF, "").trim();
						
					} else if(line.contains(Testo.TAG_TOTALE_TIME_PDF)){
						totalTime     = line.replace(Testo.TAG_TOTALE_TIME_PDF, "").trim();
					}
					else if(line.contains(Testo.TAG_INIT_READ_PDF)){
						// The tag line itself is not a row.
						startReading = true;
						continue;
					} else if(startReading){
						
						  // Token 0 is ignored, tokens 1 and 2 form the date and token 3 is the
						  // temperature: 1 2020-01-31 14:05:00 4.5 gives 4.5 at that time.
						  String[] rowArray = line.trim().split("\\s+");
						  
						  String dataStr = rowArray[1]+" "+rowArray[2];
						  String tempStr = rowArray[3];
						  
						  
						  Temperature temp = new Temperature();
						  temp.setReportId(reportId); 
						  temp.setSerialNumber(serialNumber); 
						  temp.setDate(sdf.parse(dataStr)); 
						  temp.setTemp(Double.parseDouble(tempStr)); 
						  // A header still null or non-numeric throws here, and the exception
						  // leaves read, so no later row is stored.
						  temp.setStorageInterval(Integer.parseInt(storageInterval)); 
						  temp.setMinAlarm(Double.parseDouble(minAlarm)); 
						  temp.setMaxAlarm(Double.parseDouble(maxAlarm)); 
						  temp.setMaxTemp(Double.parseDouble(maxTemp)); 
						  temp.setMinTemp(Double.parseDouble(minTemp)); 
						  temp.setAvgTemp(Double.parseDouble(avgTemp)); 
						  temp.setMktTemp(Double.parseDouble(mktTemp)); 
						  temp.setStartTime(sdf.parse(startTime)); 
						  temp.setEndTime(sdf.parse(endTime));
						 
						  // The total time in minutes, hours included; lenient parsing takes 24 hours
						  // and more.
						
						  
						  temp.setTotalTime((int) ((sdfTime.parse(totalTime).getTime() - sdfTime.parse("00:00:00").getTime()) / 60000)); //min
						  
						  Application.getApplicationInstance().getDao().insertTemperature(temp); 
						  
						  
					}
			}
				
				
			
		}
		
	}

}
