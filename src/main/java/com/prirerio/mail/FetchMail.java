/*
 * Polls an IMAP mailbox over imaps with the credentials held by Application and imports reports
 * sent as attachments. read takes the unread messages newest first, skips those whose subject
 * lacks Testo.BT05, and passes the rest to newLoadAttach. That method saves CSV and PDF
 * attachments under csv/ and pdf/ of the working directory and parses each PDF with ReadPdf. Only
 * after that does read mark the message seen and publish NEW_MAIL. loadAttachment is a variant
 * that also parses saved CSV files with ReadCsv.
 */
package com.prirerio.mail;

import com.adamtaft.eb.EventBusService;
import com.prirerio.event.Events;
import com.prirerio.main.Application;
import com.prirerio.read.csv.ReadCsv;
import com.prirerio.read.pdf.ReadPdf;
import com.prirerio.testo.Testo;

import java.io.File;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.search.FlagTerm;

import org.apache.commons.io.FilenameUtils;

public class FetchMail {

    private static final String TAG = FetchMail.class.getCanonicalName();
    private static Logger logger = Logger.getLogger(FetchMail.class.getSimpleName());
    /**
     * Log format for the sent date: day/month/year and 24-hour time.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Needs Application already configured with user, password, host and port. connect runs before
     * the try, so a failed login throws without any close call; a later exception leaves read
     * after the store is closed.
     */
    public void read() throws Exception {
        String userName = Application.getApplicationInstance().getUserName();
        String password = Application.getApplicationInstance().getPassword();
        String imap = Application.getApplicationInstance().getImap();
        int port = Application.getApplicationInstance().getPort();
        Properties properties = System.getProperties();
        // Malformed base64 in a part is decoded leniently instead of failing, and turning
        // partialfetch off makes JavaMail fetch a body in one request rather than in chunks.
        properties.put("mail.mime.base64.ignoreerrors", "true");
        properties.put("mail.imaps.partialfetch", "false");
        // Fetching a body does not mark the mail seen; only the setFlags call below does.
        properties.put("mail.imaps.peek", "true");
        // getDefaultInstance returns the session created on its first call, so properties changed
        // on later runs do not reach it.
        Session session = Session.getDefaultInstance(properties);
        Store store = session.getStore("imaps");
        store.connect(imap, port, userName, password);
        // Store and inbox are closed after every run, also when it fails.
        try {
            Folder inbox = store.getFolder("INBOX");
            // READ_WRITE is needed for the setFlags call that marks processed mail seen.
            inbox.open(Folder.READ_WRITE);

            // unread messages only, newest first
            FlagTerm flag = new FlagTerm(new Flags(Flags.Flag.SEEN), false);
            Message[] messages = inbox.search(flag);
            Arrays.sort(messages, new Comparator<Message>() {
                @Override
                public int compare(Message m1, Message m2) {
                    try {
                        // A message without a sent date sorts last.
                        return Comparator.nullsFirst(Comparator.<Date>naturalOrder())
                                .compare(m2.getSentDate(), m1.getSentDate());
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                    // A date that cannot be read makes the two messages compare equal.
                    return 0;
                }
            });


            for (Message message : messages) {
                message.getContent();

                String from = message.getFrom()[0].toString();
                Date sentDate = message.getSentDate();
                String subject = message.getSubject();
                // Only subjects containing this marker are processed; skipped messages stay unread and
                // are searched again on the next run, as are those without a subject.
                if (subject == null || !subject.contains(Testo.BT05)) {
                    continue;
                }

                // Attachments are handled before the SEEN flag is set. If saving or parsing
                // throws, the loop ends with the message still unread, and the next run retries
                // it.
                newLoadAttach(message);

                // Logs sentDate|from|subject, printing null when there is no sent date.
                logger.info((sentDate == null ? null : sdf.format(sentDate)) + "|" + from + "|" + subject);
                inbox.setFlags(new Message[]{message}, new Flags(Flags.Flag.SEEN), true);
                EventBusService.publish(Events.NEW_MAIL);
            }
        } finally {
            store.close();
        }


    }

    /**
     * Handles only multipart messages; a plain body has no attachments and is ignored. Parts
     * marked attachment or inline qualify, and the extension test ignores case, so report.PDF
     * counts as a PDF. CSV attachments are saved but not parsed here.
     */
    public static void newLoadAttach(Message msg) throws Exception {
        if (msg.getContent() instanceof Multipart) {
            Multipart multipart = (Multipart) msg.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                Part bodyPart = multipart.getBodyPart(i);

                String disposition = bodyPart.getDisposition();
                if (disposition != null
                        && (disposition.equalsIgnoreCase(Part.ATTACHMENT) || disposition
                        .equalsIgnoreCase(Part.INLINE))) {
                    // retrieve attachment name.
                    MimeBodyPart mimeBodyPart = (MimeBodyPart) bodyPart;
                    // getName strips any directory part from the sender-supplied name, so the file
                    // lands directly in csv/ or pdf/. A part without a file name gives null here
                    // and is neither saved nor parsed.
                    String fileName = FilenameUtils.getName(mimeBodyPart.getFileName());
                    String ext = FilenameUtils.getExtension(fileName);

                    // This is the working directory of the process. The csv and pdf folders must
                    // already exist there, or saveFile fails with an IOException.
                    String path = Paths.get(".").toAbsolutePath().normalize().toString();
                    String newFile = null;
                    if (Testo.CSV.equalsIgnoreCase(ext)) {
                        newFile = path + "/csv/" + fileName;
                        File file = new File(newFile);
                        mimeBodyPart.saveFile(file);
                    }
                    if (Testo.PDF.equalsIgnoreCase(ext)) {
                        newFile = path + "/pdf/" + fileName;
                        File file = new File(newFile);
                        mimeBodyPart.saveFile(file);

                        // read file
                        ReadPdf readPdf = new ReadPdf(newFile);
                        readPdf.read();

                    }
                }
            }
        }

    }

    /**
     * Unlike newLoadAttach, it tests the content type string for multipart and accepts only the
     * attachment disposition, not inline. It parses saved CSV files with ReadCsv as well as PDF
     * files with ReadPdf. A part with no disposition fails the equalsIgnoreCase test and is
     * skipped.
     */
    public static void loadAttachment(Message message) throws Exception {
        String contentType = message.getContentType();
        if (contentType.contains("multipart")) {
            Multipart multiPart = (Multipart) message.getContent();
            int numberOfParts = multiPart.getCount();
            for (int partCount = 0; partCount < numberOfParts; partCount++) {
                MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);
                if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                    String fileName = FilenameUtils.getName(part.getFileName());
                    String ext = FilenameUtils.getExtension(fileName);
                    String path = Paths.get(".").toAbsolutePath().normalize().toString();
                    String newFile = null;
                    if (Testo.CSV.equalsIgnoreCase(ext)) {
                        newFile = path + "/csv/" + fileName;
                        File file = new File(newFile);
                        part.saveFile(file);

                        // read file
                        ReadCsv readCsv = new ReadCsv(newFile);
                        readCsv.read();
                    }
                    if (Testo.PDF.equalsIgnoreCase(ext)) {
                        newFile = path + "/pdf/" + fileName;
                        File file = new File(newFile);
                        part.saveFile(file);

                        // read file
                        ReadPdf readPdf = new ReadPdf(newFile);
                        readPdf.read();

                    }
                }
            }
        }
    }

    /**
     * Has an empty body; calling it does nothing.
     */
    public void fetch() {
    }
}
