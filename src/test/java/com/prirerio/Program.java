package com.prirerio;

import com.prirerio.main.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Starts the program once for all tests, from Main, in the tests' working directory
 * (target/test-run) with a new database, asks its REST calls and writes report PDFs.
 */
public class Program {

    /**
     * Guarded by the lock of start, and set only once startup has finished.
     */
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Each run gets a fresh database. The name must match DatabaseManager.DATABASE_FILE.
        Files.deleteIfExists(Paths.get("ftbt05.db"));
        // Attachments are stored under csv and pdf, which the tests check.
        new File("csv").mkdirs();
        new File("pdf").mkdirs();
        Main.main(new String[0]);
        // the framework runs startup() on the event thread; once this returns, init() is done
        SwingUtilities.invokeAndWait(() -> { });
        // Set last, so a failure above lets a later call try again.
        started = true;
    }

    public static String get(String call) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:8080/ftbt05/" + call)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** A one-page PDF holding these lines of text, as a logger's report holds them. */
    public static byte[] reportPdf(String... lines) throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 10);
                content.setLeading(14);
                // Starting at 50,750 with 14pt leading, about 53 lines fit on the default
                // 792pt-high page.
                content.newLineAtOffset(50, 750);
                for (String line : lines) {
                    // showText fails on characters that the Helvetica encoding lacks.
                    content.showText(line);
                    content.newLine();
                }
                content.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
