/*
 * Tests FetchMail against a local GreenMail server. The first test sends one report mail and two
 * plain mails over SMTP and runs read over IMAPS. It then checks the saved attachments, the
 * readings served over REST, which mails got marked seen, that no IMAP connection stays open, and
 * that exactly one NEW_MAIL event was published. The second test hands a built message straight to
 * loadAttachment and checks that its CSV rows reach the sensor calls. Both depend on Program.start
 * having launched the application with a fresh database in the working directory, and both build
 * their multipart messages with the helpers mail and attachment.
 */
package com.prirerio.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adamtaft.eb.EventBusService;
import com.adamtaft.eb.EventHandler;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.prirerio.Program;
import com.prirerio.event.Events;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FetchMailTest {

    /**
     * Records every String event published while it is subscribed. The bus holds subscribers only
     * weakly, so the local variable in the test is what keeps this object alive until the
     * assertions run.
     */
    public static class Listener {
        final List<String> events = new ArrayList<>();

        @EventHandler
        public void handle(String event) {
            events.add(event);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void readStoresReportMailsAndLeavesOthersUnread() throws Exception {
        // Starts SMTP for sending and IMAPS for FetchMail to read from, on GreenMail's test ports;
        // imapConnections watches the IMAPS port, 3993.
        GreenMail greenMail = new GreenMail(new ServerSetup[] {ServerSetupTest.SMTP, ServerSetupTest.IMAPS});
        greenMail.start();
        try {
            GreenMailUser user = greenMail.setUser("ftbt05@localhost", "ftbt05", "ftbt05");
            Session session = greenMail.getSmtp().createSession();
            // Header lines followed by three readings. Their yyyy-MM-dd times come back over REST
            // as dd/MM/yyyy, so the third reading's time, 08:10:00, appears as the last entry of
            // the expected JSON.
            byte[] pdf = Program.reportPdf("No: T2001", "SN: SN-MAIL", "Storage Interval: 5 min", "Alarm Settings: 2.0,8.0",
                    "Temp Max/Min/Avg/MKT: 6.5/3.1/4.8/4.9", "Start Time: 2032-03-01 08:00:00",
                    "End Time: 2032-03-01 08:10:00", "Total Time: 00:10:00", "Temperature and Humidity Data",
                    "1 2032-03-01 08:00:00 3.1", "2 2032-03-01 08:05:00 4.8", "3 2032-03-01 08:10:00 6.5");
            // The subject carries the serial in the form BT05(...), which the SEEN check below
            // treats as a report mail. After an inline text part, the mail holds a PDF attachment
            // and a CSV attachment.
            GreenMailUtil.sendMimeMessage(mail(session, "Report BT05(SN-MAIL)",
                    attachment("T2001.pdf", pdf, "application/pdf"),
                    attachment("T2001.csv", "No.,Time,Temperature\n".getBytes(), "text/csv")));
            GreenMailUtil.sendTextEmail("ftbt05@localhost", "logger@localhost", "Other mail", "Hello", ServerSetupTest.SMTP);
            // A mail with a null subject checks that read copes with it; the loop below expects it
            // to stay unseen.
            GreenMailUtil.sendTextEmail("ftbt05@localhost", "logger@localhost", null, "No subject", ServerSetupTest.SMTP);
            Listener listener = new Listener();
            // Subscribed before read runs, so the event that read publishes reaches this listener.
            EventBusService.subscribe(listener);
            // the stand-in's certificate is self-signed; the README's start command trusts it the same way
            System.setProperty("mail.imaps.ssl.trust", "*");

            new FetchMail().read();

            assertTrue(new File("pdf/T2001.pdf").isFile());
            assertTrue(new File("csv/T2001.csv").isFile());
            // The three PDF readings come back oldest first, with dd/MM/yyyy HH:mm:ss dates.
            assertEquals("[{\"date\":\"01/03/2032 08:00:00\",\"temp\":3.1},{\"date\":\"01/03/2032 08:05:00\",\"temp\":4.8},"
                    + "{\"date\":\"01/03/2032 08:10:00\",\"temp\":6.5}]", Program.get("getData?reportId=T2001"));
            for (StoredMessage message : greenMail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
                String subject = message.getMimeMessage().getSubject();
                // Mails whose subject contains BT05( must be marked seen, and all others must stay
                // unseen; the subject serves as the failure message.
                assertEquals(subject != null && subject.contains("BT05("), message.isSet(Flags.Flag.SEEN), subject);
            }
            assertEquals(0, imapConnections(), "IMAP connections left open");
            // Exactly one NEW_MAIL event is expected for the whole run, even though two other
            // mails also arrived.
            assertEquals(List.of(Events.NEW_MAIL), listener.events);
        } finally {
            greenMail.stop();
        }
    }

    @Test
    void loadAttachmentStoresEachCsvLine() throws Exception {
        // A header row, two readings and a blank line between them, which loadAttachment must get
        // past without failing.
        byte[] csv = "No.,Time,Temperature\n1,2033/04/01 09:00:00,2.5\n\n2,2033/04/01 09:05:00,3.5\n".getBytes();

        // A session built from empty Properties is enough here, because the message is only built,
        // never sent.
        FetchMail.loadAttachment(mail(Session.getInstance(new Properties()), "Export",
                attachment("export.csv", csv, "text/csv")));

        assertTrue(new File("csv/export.csv").isFile());
        String sensors = Program.get("getSensors");
        // CSV rows carry no serial number and are stored under XXXX; the last reading is the 09:05
        // row with 3.5.
        assertTrue(sensors.contains("{\"serialNumber\":\"XXXX\",\"lastDate\":\"01/04/2033 09:05:00\",\"lastTemp\":3.5}"), sensors);
        String last = Program.get("getRealTime?serialNumber=XXXX");
        assertTrue(last.startsWith("{\"serialNumber\":\"XXXX\",\"date\":\"01/04/2033 09:05:00\",\"temp\":3.5,"), last);
        // startTime must be absent, meaning it stays null for CSV rows and is left out of the
        // JSON.
        assertFalse(last.contains("startTime"), last);
    }

    /**
     * Builds a mail from logger@localhost to ftbt05@localhost, with an inline text part first and
     * then the given attachments. saveChanges sets the headers so the message can be sent or
     * parsed as it is.
     */
    private static MimeMessage mail(Session session, String subject, MimeBodyPart... attachments) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom("logger@localhost");
        message.setRecipients(Message.RecipientType.TO, "ftbt05@localhost");
        message.setSubject(subject);
        message.setSentDate(new Date());
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("Report attached");
        text.setDisposition(Part.INLINE);
        multipart.addBodyPart(text);
        for (MimeBodyPart attachment : attachments) {
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);
        message.saveChanges();
        return message;
    }

    /**
     * The file name set here is the name FetchMail saves the attachment under, in pdf/ or csv/.
     */
    private static MimeBodyPart attachment(String fileName, byte[] content, String type) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(content, type)));
        part.setFileName(fileName);
        return part;
    }

    /** Connections of this machine to port 3993 (the IMAPS server) that are still established. */
    private static long imapConnections() throws Exception {
        // Reads the Linux TCP tables. After splitting, field 2 is the remote address:port in hex
        // and field 3 is the state; 0F99 is port 3993 and 01 means established, so only client
        // connections to the server are counted. The header row never matches.
        long count = 0;
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(Paths.get(table))) {
                String[] fields = line.trim().split("\\s+");
                if (fields[2].endsWith(":0F99") && fields[3].equals("01")) {
                    count++;
                }
            }
        }
        return count;
    }
}
