/*
 * Runs the desktop application: startup calls init, which reads mail settings, opens the database,
 * builds the DAO, polls mail each minute on a timer thread and starts the web server. Other
 * classes reach the DAO through the static getApplicationInstance().getDao(), so it exists only
 * once init has built it. The instance also listens on the event bus, exiting on the exit event
 * and briefly showing a notice on new mail.
 */
package com.prirerio.main;

import com.adamtaft.eb.EventBusService;
import com.adamtaft.eb.EventHandler;
import com.prirerio.dao.DAO;
import com.prirerio.dao.DatabaseManager;
import com.prirerio.event.Events;
import com.prirerio.mail.FetchMail;
import com.prirerio.persistence.AppConfChanger;
import com.prirerio.rest.WebServer;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class Application extends SingleFrameApplication {

    private WebServer webServer;
    
    private DatabaseManager databaseManager;
    
   /**
    * Static, so the instance getter and setter read and replace one value shared by every caller.
    */
   private static DAO dao ;

   private AppConfChanger appConfChanger;

    public String userName;
    public String password;
    public String imap;
    public int port;
    public String mailTo;

    /**
     * Order matters: settings are read before the database opens, and the DAO must exist before
     * the timer or web server can store or serve data. Any exception is printed, and a missing or
     * non-numeric setting stops every later step.
     */
    public void init(){

       try{
           
           // Registers handlerExit for String events on the bus before any later step can fail.
           EventBusService.subscribe(this);
           appConfChanger = new AppConfChanger(this);

           userName = getAppConfChanger().getValue("Application.userName");
           
           password = getAppConfChanger().getValue("Application.password");
           
           imap =     getAppConfChanger().getValue("Application.imap");
           
           port =     Integer.parseInt(getAppConfChanger().getValue("Application.port"));
           
           mailTo = getAppConfChanger().getValue("Application.mailTo");
           


            databaseManager = DatabaseManager.getInstance();

            databaseManager.init();

            dao = DAO.create(databaseManager);

            dao.init();

            // Each run uses a fresh FetchMail and catches its failure, because an exception
            // escaping a TimerTask would end the Timer thread and cancel all later runs.
            TimerTask timerTask = new TimerTask(){

                public void run(){
                    FetchMail mail = new FetchMail();
                    try {
                        mail.read();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Timer(String) starts a non-daemon thread with this name, which keeps the JVM
            // running.
            Timer timer = new Timer("FetchEmail");

            // The first run comes after 30 milliseconds, then one every 60 * 1000 = 60,000 ms, one
            // minute; at a fixed rate, delayed runs are caught up in quick succession.
            timer.scheduleAtFixedRate(timerTask, 30, 60 * 1000);
            
            webServer = new WebServer();
            
            webServer.start();
       
       }catch(Exception ee){
           ee.printStackTrace();
       }
    }

    public static synchronized Application getApplicationInstance( ){

        return (Application) org.jdesktop.application.Application.getInstance();
    }


	public WebServer getWebServer() {
		return webServer;
	}


	public void setWebServer(WebServer webServer) {
		this.webServer = webServer;
	}


	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}


	public void setDatabaseManager(DatabaseManager databaseManager) {
		this.databaseManager = databaseManager;
	}


	public DAO getDao() {
		return dao;
	}


	public void setDao(DAO dao) {
		this.dao = dao;
	}


	/**
     * At startup initialize configuration, database, mail polling and web server.
     */
    @Override protected void startup() {

       // The framework calls startup on the event dispatch thread, so init's database and server
       // setup runs there.
       init();
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of Application
     */
    public static org.jdesktop.application.Application getInstance() {
        return getApplicationInstance();
    }

    @Override
    protected void shutdown() {


        super.shutdown();
    }

    /**
     * Receives every String event posted to the bus; EXIT calls the framework's exit, which goes
     * on to shutdown.
     */
    @EventHandler
    public void handlerExit(String event){

        if(Events.EXIT.equals(event))
            exit();

        if(Events.NEW_MAIL.equals(event)){

            final JOptionPane optionPane = new JOptionPane(" New Mail arrived ",  JOptionPane.INFORMATION_MESSAGE);

            // createDialog returns a modal dialog, and DO_NOTHING_ON_CLOSE leaves only its OK
            // button or the timed thread to hide it.
            final JDialog dialog = optionPane.createDialog("FTBT-05 Temperature");
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);



           // hide the notification automatically after five seconds
           new Thread(new Runnable() {
               public void run() {
                   try {
                       Thread.sleep(5000);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
                   dialog.setVisible(false);
               }
           }).start();

            // Modal, so this call blocks until the dialog is hidden, which is why the hiding
            // thread is started first.
            dialog.setVisible(true);
        }
    }

   
	public AppConfChanger getAppConfChanger() {
		return appConfChanger;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public String getImap() {
		return imap;
	}


	public void setImap(String imap) {
		this.imap = imap;
	}


	public int getPort() {
		return port;
	}


	public void setPort(int port) {
		this.port = port;
	}


	public String getMailTo() {
		return mailTo;
	}


	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}
    
    
}
