/*
 * Publishes the REST resource EntryPoint on an embedded JDK HTTP server at localhost port 8080,
 * which is running once start returns.
 */
package com.prirerio.rest;

import java.net.URI;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Serves the REST resource EntryPoint at http://localhost:8080/.
 */
public class WebServer {

	static final URI BASE_URI = URI.create("http://localhost:8080/");

	public void start() {
		JdkHttpServerFactory.createHttpServer(BASE_URI, new ResourceConfig(EntryPoint.class));
	}
}
