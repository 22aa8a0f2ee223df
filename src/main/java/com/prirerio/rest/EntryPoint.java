/*
 * Serves stored temperature data as JSON under /ftbt05 through four GET endpoints. Each one takes
 * the DAO from the application instance, serializes the result with Gson using dd/MM/yyyy HH:mm:ss
 * dates, prints it and returns the string. With the JAX-RS default per-request lifecycle, the
 * constructor and its event bus subscription run on each request.
 */
package com.prirerio.rest;

import com.adamtaft.eb.EventBusService;
import com.prirerio.dao.DAO;
import com.prirerio.data.Data;
import com.prirerio.data.Report;
import com.prirerio.data.Sensor;
import com.prirerio.data.Temperature;
import com.prirerio.main.Application;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/ftbt05")
public class EntryPoint {

	public EntryPoint() {
		System.out.println("-----------------------CONSTRUCTOR CALLED --------------------------");
		EventBusService.subscribe(this);
	}

	@Path("/getRealTime")
	@GET
	@Produces("application/json")
	public String getRealTime(@QueryParam("serialNumber") String serialNumber) throws Exception {
		
		DAO dao = Application.getApplicationInstance().getDao();
		// A missing serialNumber parameter arrives as null; if no temperature is returned, Gson
		// writes the text null.
		Temperature temp = dao.getUltimaTemperature(serialNumber);
		
		// A new Gson is built per call; a date of 31 Jan 2020 at 14:05 is written as 31/01/2020
		// 14:05:00.
		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create();
		
		System.out.println(gson.toJson(temp));
		
		String response = gson.toJson(temp);

		System.out.println(response);

		return response;
	}

	/**
	 * Lists all sensors.
	 */
	@Path("/getSensors")
	@GET
	@Produces("application/json")
	public String getSensors() throws Exception {
		
		DAO dao = Application.getApplicationInstance().getDao();
		List<Sensor> sensors = dao.getSensors();
		
		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create();
		
		System.out.println(gson.toJson(sensors));
		
		String response = gson.toJson(sensors);

		System.out.println(response);

		return response;
	}

	@Path("/getReports")
	@GET
	@Produces("application/json")
	public String getReports(@QueryParam("serialNumber") String serialNumber) throws Exception {
		
		DAO dao = Application.getApplicationInstance().getDao();
		List<Report> reports = dao.getReports(serialNumber);
		
		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create();
		
		System.out.println(gson.toJson(reports));
		
		String response = gson.toJson(reports);

		System.out.println(response);

		return response;
	}
	
	@Path("/getData")
	@GET
	@Produces("application/json")
	public String getData(@QueryParam("reportId") String reportId) throws Exception {
		
		DAO dao = Application.getApplicationInstance().getDao();
		// Rows are looked up by the reportId query parameter, which is null when absent.
		List<Data> data = dao.getData(reportId);
		
		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create();
		
		System.out.println(gson.toJson(data));
		
		String response = gson.toJson(data);

		System.out.println(response);

		return response;
	}
}
