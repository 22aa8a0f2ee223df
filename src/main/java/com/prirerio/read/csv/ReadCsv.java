package com.prirerio.read.csv;

import com.prirerio.data.Temperature;
import com.prirerio.main.Application;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ReadCsv {
	
	private BufferedReader br;
	
	private String fileName;
	
	private String splitBy = ",";
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private DecimalFormat df = new DecimalFormat("#.#");

	public ReadCsv(String fileName) throws Exception{
		
		this.fileName = fileName;
		br = new BufferedReader(new FileReader(fileName));
		
	}
	
	public void read(){
		
		try {

			// the first line is the header and is skipped
			String line = br.readLine();
			
			while ((line = br.readLine()) != null) {

			   // Blank lines are skipped; any other line needs at least three comma-separated
			   // fields, the date in the second and the temperature in the third.
			   if(line.trim().length() == 0)continue;
				String[] b = line.split(splitBy);
				
				String dataStr = b[1];
				String tempStr = b[2];
				
				Temperature temp = new Temperature();
				
				// Dates must look like 2020/01/31 14:05:00; a parse failure is printed, ends the
				// loop and closes the reader, dropping the remaining rows.
				temp.setDate(sdf.parse(dataStr)); 
				temp.setSerialNumber("XXXX");
				temp.setTemp(Double.parseDouble(tempStr));
				
				Application.getApplicationInstance().getDao().insertTemperature(temp); 
			}
			// The reader is closed on both the success and the failure path, so each instance can
			// be read only once.
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				br.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
