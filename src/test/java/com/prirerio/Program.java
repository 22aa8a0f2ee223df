package com.prirerio;

import com.prirerio.main.Main;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

/**
 * Starts the program once for all tests, from Main, in the tests' working directory
 * (target/test-run) with a new database, and asks its REST calls.
 */
public class Program {

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Files.deleteIfExists(Paths.get("ftbt05.db"));
        new File("csv").mkdirs();
        new File("pdf").mkdirs();
        Main.main(new String[0]);
        // the framework runs startup() on the event thread; once this returns, init() is done
        SwingUtilities.invokeAndWait(() -> { });
        started = true;
    }

    public static String get(String call) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:8080/ftbt05/" + call)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }
}
