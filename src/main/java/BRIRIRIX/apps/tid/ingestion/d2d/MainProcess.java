/*
 * Loads data files into a Firebird database over JDBC. run calls startLoadProcess, which asks for
 * a user and password, checks the URL and input path, connects, and then either walks the input
 * directory with loadDirectory or ingests one file with loadFile. loadFile reads a file into
 * umsData, saves each entry through db.saveRecord and commits after each insert or update. In
 * persistent mode passes repeat, accepted files are deleted and failed ones are moved to error
 * folders or kept for retry. The fields db, statement, lastException and the counters are shared
 * state that these methods set and read, so a connection must exist before any load method runs.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import BRIRIRIX.database.DUMSConnect;

import DigisondeLib.Station;

import General.IllegalDataFieldException;
import General.PrematureEOFException;
import General.Simple;
import General.Sort;
import General.StrUtil;
import General.TimeScale;
import General.UnexpectedBlockSignatureException;
import General.Util;
import General.WaitWindow;
import General.constants.DBIngestionResult;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.UMSCluster;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataList;
import IxreDor.Data.UMSRecord;
import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSConnect;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

/**
 * Runnable so the load can run on its own thread; the work fields below carry state between the
 * connection loop, the directory walk and per-file ingestion, and only initLoadControl and
 * startLoadProcess reset them.
 */
public class MainProcess implements Runnable{
    // constants
    final private static int MAX_SQL_ERRORS_FOR_THE_SAME_FILE=2;
    /**
     * Once loadFile sees this many back-to-back non-communication SQL failures, it rebuilds the
     * connection with reconnect and clears sqlErrFiles.
     */
    final private static int MAX_CONTINUOUS_SQL_ERRORS=6;

    /**
     * Role passed to DUMSConnect on the first connection and on every reconnect.
     */
    final private static String ROLE_NAME="LOADER";

    /**
     * Subfolder names handed to cp.moveToErrorDir: the complete one when no entry of the file was
     * saved, the partial one when at least one was.
     */
    final private static String COMPLETE_REJECT_DIR="CompletelyRejected";
    final private static String PARTIAL_REJECT_DIR="PartiallyRejected";

    // work variables
    private Frame mainFrame=null;
    /**
     * Shared with the MonitorProcess started in console mode; stopDemandFromUser in it is polled
     * throughout the loops to end a run.
     */
    private D2DFill_ControlPar cp=null;
    /**
     * Supplies the order of data operations that loadFile walks.
     */
    private IxreDor_ControlPar<Station> ucp=null;
    /**
     * Reused for every file: openFromFile replaces its content before each file is walked.
     */
    private UMSData<Station> umsData=null;
    /**
     * Read from cp.mode once per run and passed to every saveRecord call.
     */
    private boolean replace=false;

    /**
     * Replaced on each connect or reconnect and handed to cp via setDbConnect.
     */
    private UMSConnect db=null;           // connection with a database
    /**
     * Kept so reconnect can open a new connection without asking again.
     */
    private String password=null;
    /**
     * Shared by all saveRecord calls; closed and recreated after every file and on reconnect.
     */
    private Statement statement=null;

    /**
     * 1 for a single file, -1 in persistent console mode where files are not counted, otherwise
     * the count from Simple.countFiles; the GUI progress bar divides by it.
     */
    private int totalFilesToTreat=0;
    /**
     * True only until the first top-level directory pass, so that pass resets the counters and
     * prints the catalog message even in persistent mode.
     */
    private boolean firstPassThroughDirectories=false;
    /**
     * Pause between persistent passes that saved nothing.
     */
    private int sleepInSeconds=2;
    /**
     * Pause between failed connection attempts in persistent mode.
     */
    private int sleepInSecondsForRetryConnection=30;

    /**
     * Set by loadFile on failure and cleared on success; loadDirectory stops its walk and
     * startLoadProcess chooses between reconnecting and stopping by looking at it.
     */
    private Throwable lastException=null;

    /**
     * Per-pass position used for the progress bar; reset by initLoadControl on every pass.
     */
    private int currentTreatedFiles=0;
    /**
     * Totals for printStatistics; in persistent mode they accumulate across passes.
     */
    private int treatedFiles=0;
    private int acceptedFiles=0;
    private int partiallyRejectedFiles=0;
    private int rejectedFiles=0;

    /**
     * Recursion depth of loadDirectory; only depth 1 runs the per-pass setup and final cleanup.
     */
    private int callLevel=0;
    /**
     * Upper-cased extensions for Simple.isAccepted, or null when no extension filter is used.
     */
    private String[] exts=null;


    /**
     * Progress window, used only outside console mode.
     */
    private WaitWindow waitWindow=null;

    /**
     * Reset on success, on non-SQL failures and on communication errors, so it counts only
     * consecutive non-communication SQL failures.
     */
    private int countContinuousSQLErrors=0;
    /**
     * Counts commits since the last connect; reaching cp.maxCommitsBeforeReconnect forces a
     * reconnect.
     */
    private int countCommitsForReconnect=0;

    /**
     * Cleared before each directory pass and set by any insert or update, so a pass that saved
     * nothing is followed by a sleep.
     */
    private boolean didSomething=false;

    /**
     * Maps a file path to how many times it failed with an SQL error; cleared whole once it holds
     * more than 500 entries.
     */
    private Hashtable<String, Integer> sqlErrFiles=new Hashtable<String, Integer>(20);

    /**
     * Builds state only; no connection is made until run.
     */
    public MainProcess(Frame mainFrame, D2DFill_ControlPar cp){
        this.mainFrame=mainFrame;
        this.cp=cp;

        ucp=Const.getCP();
        umsData=new UMSData<Station>(ucp);
    }


    /**
     * The run is counted and mainProcessIsWorking cleared in finally, so monitors see the end even
     * after an exception, and even of a run that starts and ends between two of their looks.
     */
    public void run(){
        cp.mainProcessIsWorking=true;
        try {
            // In console mode a MonitorProcess thread gets the same cp and a null frame.
            if(cp.isConsoleMode()) {
                (new Thread(new MonitorProcess(null, cp))).start();
            }
            replace=cp.mode.isReplace();
            startLoadProcess();
        }
        finally{
            cp.mainProcessRuns++;
            cp.mainProcessIsWorking=false;
        }
    }

    /**
     * Runs the labelled reconnectDB loop: the first iteration prompts and validates, each
     * iteration connects, and a connected one runs one load. It returns result, which starts true
     * and turns false on a bad input path, a failed connect, a failed load or a user stop; any
     * uncaught exception returns false.
     */
    private boolean startLoadProcess(){
        boolean result=true;
        // Failed connection attempts since the last success; the retry message prints once, after
        // the first failure.
        int retryCount=0;
        // Set false after the first connection or the first failed attempt, so the prompt and
        // checks run only once per call.
        boolean firstLoop=true;

        try{
            // Fresh per-call state: the first pass resets the totals, and the commit and SQL-error
            // counters start at zero.
            firstPassThroughDirectories=true;
            countCommitsForReconnect=0;
            countContinuousSQLErrors=0;


            reconnectDB: while(true) {
                lastException=null;
                if(firstLoop){
                    System.out.println("..........................................................");
                    System.out.println(cp.getAppName()+' '+cp.getAppVersion());

                    String[] userPassword=cp.util.getNamePassword("Enter user/password");
                    // A cancelled prompt leaves the loop while db is still null, so the finally
                    // block prints nothing.
                    if (userPassword==null) break;
                    cp.user=userPassword[0];
                    password=userPassword[1];
                    if (password==null) break;


                    // Static fields, set before the first DUMSConnect is built.
                    UMSConnect.appName=cp.getAppName();
                    UMSConnect.appVersion=cp.getAppVersion();

                    // check destination
                    String lowerDatabaseUrl=cp.databaseURL.toLowerCase();
                    // Compared in lower case, so any capitalisation of the firebirdsql prefix
                    // passes; every other URL ends the run.
                    if(!lowerDatabaseUrl.startsWith("jdbc:firebirdsql:")){
                        Util.showError("unknown driver: "+cp.databaseURL);
                        break;
                    }
                    System.out.println(cp.databaseURL);
                    System.out.println("Start of loading D2D related data");

                    System.out.println("Parameters:");
                    System.out.println("  Mode of loading - "+cp.mode.getName());

                    // Restart time is shown only for persistent console runs that have one.
                    if(isPersistant() && cp.isConsoleMode() && cp.timeOfRestart!=null) {
                        TimeScale time = new TimeScale(cp.timeOfRestart.getTimeInMinutes());
                        time.setTimeZone(TimeZone.getDefault());
                        System.out.println("  Restart scheduled to " + time.toHumanUT());
                    }

                    // A missing input path fails at once unless in persistent mode, which polls it
                    // every second until it appears or the user stops; after a stop the second
                    // check fails and the run ends.
                    if(!isFileOrDirectory(cp.dataInputDir)){
                        if(!isPersistant()){
                            result=false;
                            Util.showError(cp.dataInputDir+" is not a directory or a file");
                            break;
                        }
                        Util.showWarn("waiting for data input folder: "+cp.dataInputDir);
                        do{
                            Thread.sleep(1000);
                            if(cp.stopDemandFromUser) break;
                        }
                        while(!isFileOrDirectory(cp.dataInputDir));

                        if(!isFileOrDirectory(cp.dataInputDir)){
                            result=false;
                            Util.showError(cp.dataInputDir+" is not a directory or a file");
                            break;
                        }
                        else{
                            Util.showMsg("  Data input recovered");
                        }
                    }
                    // An existing but unreadable path ends the run with result false.
                    if(canRead(cp.dataInputDir)==false){
                        System.out.println("  ***ERROR - whether media is not inserted or");
                        System.out.println("             apllication doesn't have permission");
                        System.out.println("             for reading data input from "+cp.dataInputDir);
                        result=false;
                        break;
                    }
                    // The same test at the load step chooses between a directory walk and a
                    // single-file load.
                    if((new java.io.File(cp.dataInputDir)).isDirectory()){
                        System.out.println("  Data input directory - "+cp.dataInputDir);
                        System.out.println("  Use directory recursively - "+String.valueOf(cp.useDirRecursively));
                        Util.showMsg  ("  Use file extension filter - "+String.valueOf(cp.useExtFilter));
                        if(cp.useExtFilter){
                            Util.showMsg("   with rule - 'include extensions' "+cp.specExt);
                        }
                    }
                    else{
                        System.out.println("  Data input file - "+cp.dataInputDir);
                    }
                }

                if(retryCount==1)
                    System.out.println("... try recconnect every "+sleepInSecondsForRetryConnection+ " sec");

                // db is set to null before the new DUMSConnect, so a throwing constructor leaves
                // it null instead of holding the closed connection; a built but unconnected one is
                // also nulled before cp gets it.
                try{
                    if(db!=null) db.close();
                    db=null;
                    db=new DUMSConnect(cp.user, password, cp.databaseURL, ROLE_NAME);
                    if(!db.isConnected()) db=null;
                    cp.setDbConnect(db);
                }
                catch(java.sql.SQLException exc){
                    Util.printThreadStackTrace(exc);
                    retryCount++;
                }
                // Connected: the retry count and firstLoop are reset and one load is run.
                if(db!=null){
                    if(!firstLoop)
                        Util.showWarn("... Connected after atempt #"+retryCount);
                    retryCount=0;
                    firstLoop=false;

                    // Labelled do-while(false) block that runs once; break loadData leaves it for
                    // the retry decision below.
                    loadData: do{

                        if(cp.stopDemandFromUser) break;
                        callLevel=0;
                        // Each load gets a fresh statement; failing to create one jumps straight
                        // back to reconnect without sleeping.
                        if(statement!=null)
                            try{
                                statement.close();
                            }
                            catch(SQLException exc){
                                exc.printStackTrace();
                            }
                        
                        try{
                            statement=db.createStatement();
                        }
                        catch(java.sql.SQLException exc){
                            // we may have communication error here !
                            Util.printThreadStackTrace(exc);
                            continue reconnectDB;
                        }

                        if((new File(cp.dataInputDir)).isDirectory()){
                            do{
                                didSomething=false;
                                // Called with callLevel 0, so the call runs at depth 1 and does
                                // the per-pass setup.
                                result=loadDirectory(cp.dataInputDir);
                                // Non-persistent mode makes exactly one pass; a false result ends
                                // the loop in any mode.
                                if(isPersistant()==false || result==false) break loadData;

                                if(cp.stopDemandFromUser){
                                    printStatistics();
                                    if(cp.isConsoleMode()==false){
                                        waitWindow.dispose(); waitWindow=null;
                                    }
                                    break loadData;
                                }
								// A pass that saved something is followed straight away by another
								// one; only an idle pass sleeps, with the GUI window counting
								// down.
								if(didSomething==false){
                                    if(cp.isConsoleMode()==false) {
                                        waitWindow.setAutomode(sleepInSeconds);
                                        waitWindow.setText("Sleeping...");
                                    }
                                    Thread.sleep(sleepInSeconds*1000);
                                    if(cp.isConsoleMode()==false) {
                                        waitWindow.clearAutomode();
                                    }
								}
                            }
                            // GUI runs and console runs without a restart time loop until stop or
                            // failure; a console run with a restart time ends the first time a
                            // pass finishes after that time.
                            while(cp.isConsoleMode()==false || cp.timeOfRestart==null
                                                         || !cp.timeOfRestart.before(new TimeScale()));
                            printStatistics();
                        }
                        else{
                            // Single-file load: loadFile with onFileOnly true does its own setup
                            // and statistics.
                            result=loadFile(cp.dataInputDir, true);
                        }
                    }
                    while(false);

                    // After a failed persistent load, an Error or a non-communication SQL error
                    // stops the run; a communication SQL error, another failure or a null
                    // lastException goes back to reconnect. A success, or any non-persistent
                    // result, ends the loop.
                    if(result==false && isPersistant()){
                        if(lastException instanceof Error) break;
                        if(lastException instanceof SQLException){
                            if(!isCommunicationError(lastException)) break;
                        }
                    }
                    else{
                        break;
                    }
                    continue reconnectDB;
                }
                else{
                    // Failing to connect ends a non-persistent or stopped run; in persistent mode
                    // the loop sleeps and tries again.
                    if(cp.stopDemandFromUser || isPersistant()==false){
                        result=false;
                        System.out.println("***Error  Can't connect to database "+cp.databaseURL);
                        break;
                    }
                }
                Thread.sleep(sleepInSecondsForRetryConnection*1000);
                firstLoop=false;
            }

        }
        catch (Exception exc){
            // Covers, among others, InterruptedException from the sleeps and SQLException from
            // commit or reconnect inside the load methods; the run ends with false.
            exc.printStackTrace();
            return false;
        }
        finally
        {
            // stopDemandFromUser is cleared after a user stop, so a later run does not stop at
            // once.
            if(db!=null){
                if (db.isConnected()) {
                    db.close();
                    if(cp.stopDemandFromUser){
                        result=false;
                        cp.stopDemandFromUser=false;

                        System.out.println("+++warning: loading of D2D related data was interrupt by user");
                    }
                    else
                        System.out.println("End of loading D2D related data");
                }
                else{
                    result=false;

                    System.out.println("***Error  Can't connect to database "+cp.databaseURL);
                }
            }
        }
        return result;
    }

    /**
     * Closes the old statement, ignoring its errors, and the old connection, then opens a new
     * connection and statement; an SQLException from the new connection or statement goes to the
     * caller.
     */
    private void reconnect()throws SQLException{
        if(statement!=null){
            try{ statement.close(); }catch(SQLException exc){}
            statement=null;
        }
        db.close();
        db=new DUMSConnect(cp.user, password, cp.databaseURL, ROLE_NAME);
        cp.setDbConnect(db);
        statement=db.createStatement();
    }


    //                            return true if no very serious problem occured
    //                  Note - problems with input files cause return of true
    private boolean loadDirectory(String inputDir){
        File mainDir;
        String[] fileList;
        String fName="<THE VERY START>";
        File inputFile=null;
        boolean result=true;

        mainDir=new java.io.File((inputDir));
        fileList=mainDir.list();
        if (fileList==null) fileList=new String[]{};
        Sort.qsort(fileList);

        // Only the top-level call (depth 1) resets the pass, prints the catalog message and
        // handles the final cleanup.
        ++callLevel;
        if(callLevel==1){
            initLoadControl(false);
            // The gc and message run on every non-persistent pass but only on the first persistent
            // one.
            if ((!isPersistant()) || firstPassThroughDirectories) {
                System.gc();
                System.out.println("Loading D2D Data Catalog...");
            }
            firstPassThroughDirectories=false;
        }

        try{
            for(int nf=0; nf<fileList.length; ++nf){
                if(cp.stopDemandFromUser) break;

                fName=fileList[nf];
                // Rebuilt as a full path, so recursion, filters and loadFile all see paths rooted
                // at the input directory.
                inputFile=new File( (new java.io.File(inputDir)).getPath(), fName);
                fName=inputFile.getPath();

                if(inputFile.isDirectory()){
                    // Each child call overwrites result, so the check below sees only the latest
                    // file or subdirectory.
                    if(cp.useDirRecursively)
                        result=loadDirectory(fName);
                }
                else{
                        if(Simple.isAccepted(fName, cp.useExtFilter, true, exts)){
                            result=loadFile(fName);
                        }
                }

                // Stops the walk only when a load failed with lastException recorded; failures
                // that return true let the walk go on to the next name.
                if(result==false && lastException!=null) break;
            }
        }
        catch(Throwable exc){
            // An exception thrown out of loadFile or a subdirectory ends this directory's walk and
            // rolls back uncommitted work; the returned false also stops the parents.
            result=false;
            Util.printThreadStackTrace(exc);

            System.out.println("   due to previous file scanning in directory is terminated");
            System.out.println("   partially scanning directory is: "+inputDir);
            System.out.println("     the error was occurred for file "+fName);
            try{
                db.rollback();
            }
            catch(SQLException exc_){
                Util.printThreadStackTrace(exc_);
            }
        }
        finally{
            inputFile=null;

            // Persistent mode keeps the window and counters across passes; a non-persistent
            // top-level pass disposes the window and prints totals here.
            if(callLevel==1){
                if(cp.isConsoleMode()==false && isPersistant()==false){
                    waitWindow.dispose(); waitWindow=null;
                }
                if(isPersistant()==false){
                    printStatistics();
                }
            }
            // Decremented in finally so the depth stays balanced after an exception.
            --callLevel;
        }
        return result;
    }

    // return true if no very serious problem occured
	// Note - problems with input files cause return of true
    private boolean loadFile(String fName) throws SQLException{
        return loadFile(fName, false);
    }

    // return true if no very serious problem occured
    // Note - problems with input files cause return of true
    private boolean loadFile(String fName, boolean onFileOnly)throws SQLException{
        boolean result=true;
        // Counts entries saved with any non-error result, including already existing ones; zero
        // marks a failure as a complete rejection and more than zero as a partial one.
        int noOfRecsInsertedUpdated=0;

        int seq, recCount;
        UMSDataList<Station> dataList;
        List<Station> stationList;
        UMSCluster cluster;
        String errDirName=null;
        boolean messageIssued=false;
        UMSRecord umsRecord=null;

        // A file locked by another task is skipped with true, so a later persistent pass can retry
        // it; only single-file mode warns.
        if(Util.isExclusivelyOwned(fName)){
            if(onFileOnly)
                Util.showWarn(fName+" is exclusively owned by another task");
            return true;
        }

        if(onFileOnly){
            initLoadControl(true);
            System.out.println("Loading file " +fName);
        }

        try{
            if(cp.isConsoleMode()==false){
                waitWindow.setText("Loading "+fName);
                // In a multi-file GUI pass the bar shows files done before this one: the 3rd of 10
                // files gives 2/10 = 0.2.
                if((onFileOnly||(totalFilesToTreat==1))==false &&
                                                    totalFilesToTreat>1)
                    waitWindow.setProgressBarValue((double)(currentTreatedFiles)/totalFilesToTreat);
            }
            ++currentTreatedFiles;

            ++treatedFiles;
            // The file is opened first; its zero length or lack of records then raises a failure
            // whose errDirName picks the error subfolder.
            umsData.openFromFile(fName, false);
            long len=(new File(fName)).length();
            if(len==0L){
                errDirName="ZeroLength";
                throw new ZeroLengthFileException();
            }
            if(umsData.isEmpty()){
                errDirName="Empty";
                throw new EmptyFileException();
            }
            if(cp.isConsoleMode()==false){
                waitWindow.setText("Ingesting " + fName);
            }

            // load records one-by-one

            recCount=umsData.getNumberOfRecords();
            seq=0;
            // Entries are saved in operation order from ucp, then by station, record and entry
            // index; null entries are skipped.
            int[] dataOperations=ucp.getDataOperations();
            for(int operation:dataOperations){
                dataList=umsData.getUMSDataList(operation);
                stationList=dataList.getStations();
                for(int stIndex=0; stIndex<stationList.size(); ++stIndex){
                    Station station=stationList.get(stIndex);
                    int numberOfRecords=dataList.getSize(stIndex);
                    for(int recIndex=0; recIndex<numberOfRecords; ++recIndex){
                        cluster=dataList.getRecord(stIndex, recIndex);
                        int numberOfEntries=cluster.getClusterDesc().getQtyOfEntryTypes();
                        for(int entryIndex=0; entryIndex<numberOfEntries; ++entryIndex){
                            umsRecord=cluster.getEntry(entryIndex);
                            if(umsRecord!=null){
                                // seq counts non-null entries for the single-file progress bar:
                                // the 50th of 200 records gives 0.25.
                                ++seq;
                                if((onFileOnly||(totalFilesToTreat==1)) && cp.isConsoleMode()==false){
                                    waitWindow.setProgressBarValue((double)seq/recCount);
                                }

                                DBIngestionResult saveResult=db.saveRecord(statement, umsRecord, replace);
                                switch (saveResult){
                                    case INGESTION_RESULT_ERROR:
                                        Util.showError("Error writing into D2D");
                                        // Rejects the file as an SQL error does, so it is kept
                                        // (persistent mode retries it) and not deleted as loaded.
                                        throw new SQLException("Error writing into D2D");
                                    case INGESTION_RESULT_NONE:
                                    case INGESTION_RESULT_INSERT:
                                    case INGESTION_RESULT_UPDATE:
                                        ++noOfRecsInsertedUpdated;
                                        // Each insert or update is committed on its own, so
                                        // entries saved before a later failure stay saved; an
                                        // already existing entry is only warned about.
                                        if(saveResult!=DBIngestionResult.INGESTION_RESULT_NONE){
                                            didSomething=true;
                                            db.commit();
                                            ++countCommitsForReconnect;
                                        }
                                        else{
                                            Util.showWarn("record already exists. File "+fName
                                                    +"\n\t\tStation "+station.getUniqueName()+", "
                                                    +AllProcSteps.getOpName(operation)+" record at "
                                                    +umsRecord.getTimeAsString("yyyy.MM.dd HH:mm:ss.SSS"));
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Checked for equality after every entry, so the counter is reset
                                // to zero right after each reconnect; with a limit of 500, the
                                // 500th commit triggers one.
                                if(countCommitsForReconnect==cp.maxCommitsBeforeReconnect){
                                    System.gc();
                                    reconnect();
                                    countCommitsForReconnect=0;
                                }
                            }
                        }
                    }
                }
            }

            // ingestion file is finished
            if(onFileOnly && cp.isConsoleMode()==false){
                waitWindow.setProgressBarValue(1);
            }
            ++acceptedFiles;
            System.out.println(" accepted: " +(new File(fName)).getName());

            // Only a persistent directory walk deletes an accepted file; a single-file load never
            // does.
            if(!onFileOnly && isPersistant()){
                (new File(fName)).delete();
            }
            // A null lastException is what the code after the try reads as success.
            lastException=null;
        }
        catch(Throwable exc){

            // Records the failure, then gives the connection a fresh statement and a commit before
            // classifying it.
            lastException=exc;
            if(statement!=null){
                try{ statement.close(); } catch(SQLException exc_){}
                statement=null;
            }
            db.commit();
            statement=db.createStatement();

            // Non-SQL failures and communication errors reset the consecutive-SQL counter, so only
            // unbroken runs of other SQL failures reach MAX_CONTINUOUS_SQL_ERRORS.
            boolean communicationError=isCommunicationError(lastException);
            if(!(exc instanceof SQLException) || communicationError){
                countContinuousSQLErrors=0;
            }
            // A communication error skips reporting, counting and moving: the file stays in place
            // and the result stays true.
            if(!communicationError){
                // Format failures are printed without setting errDirName, so it stays null when
                // passed to moveToErrorDir.
                if(exc instanceof IllegalDataFieldException){
                    if(messageIssued==false) System.out.println(exc.toString());
                }
                else if(exc instanceof PrematureEOFException){
                    if(messageIssued==false) System.out.println(exc.toString());
                }
                else if(exc instanceof UnexpectedBlockSignatureException){
                    if(messageIssued==false) System.out.println(exc.toString());
                }
                else if(exc instanceof ZeroLengthFileException){
                    System.out.println(exc.toString());
                    System.out.println(exc.toString());
                }
                else if(exc instanceof EmptyFileException){
                    System.out.println(exc.toString());
                }
                else if(exc instanceof java.sql.SQLException){
                    errDirName="SQLErr";
                    ++countContinuousSQLErrors;
                    exc.printStackTrace();
                    System.out.println("SQL error");
                }
                else if(exc instanceof IOException){
                    errDirName="OtherIOErr";
                    if(messageIssued==false){
                        exc.printStackTrace();

                        System.out.println("Error of reading file");
                    }
                }
                else{
                    errDirName="OtherErr";
                    exc.printStackTrace();
                }

                String rejDirName=null;
                // Example: an error after three saved entries counts as a partial rejection and
                // uses PARTIAL_REJECT_DIR.
                if(noOfRecsInsertedUpdated==0){
                    ++rejectedFiles;
                    System.out.println(" due to previous error whole file is rejected");
                    System.out.println(" rejected file is: "+fName);
                    rejDirName=COMPLETE_REJECT_DIR;
                }
                else{
                    ++partiallyRejectedFiles;
                    System.out.println(" due to previous error file was partially rejected");
                    System.out.println(" Partially rejected: "+fName);
                    rejDirName=PARTIAL_REJECT_DIR;
                }
                // Files are moved only in a persistent directory walk; a non-SQL failure moves the
                // file at once and drops any retry count for it.
                if(!onFileOnly && isPersistant()){
                    Integer sqlErrCount=sqlErrFiles.get(fName);
                    if(!(exc instanceof java.sql.SQLException)){
                        if(cp.moveToErrorDir(fName, rejDirName, errDirName)){
                            System.out.println(" file was moved to the corresponding Error folder");
                        }

                        if(sqlErrCount!=null){
                            sqlErrFiles.remove(fName);
                        }
                    }
                    else{
                        // The SQL failure count for this path goes up by one; it is stored until
                        // it exceeds MAX_SQL_ERRORS_FOR_THE_SAME_FILE, and then the file is moved
                        // and its entry removed.
                        if(sqlErrCount==null)
                            sqlErrCount=1;
                        else
                            sqlErrCount=sqlErrCount+1;

                        if(sqlErrCount>MAX_SQL_ERRORS_FOR_THE_SAME_FILE){
                            if(cp.moveToErrorDir(fName, rejDirName, errDirName)){
                                System.out.println(" file was moved to the corresponding Error folder");
                            }
                            if(sqlErrCount>1){
                                sqlErrFiles.remove(fName);
                            }
                        }
                        else{
                            sqlErrFiles.put(fName, sqlErrCount);
                        }
                    }
                }
                // Within this branch communicationError is false, so only an Error turns the
                // result false and stops the directory walk; other failures return true.
                if(communicationError || exc instanceof Error) result=false;
            }
        }
        finally{
            // Limits the retry table's size; clearing it restarts every pending file's SQL failure
            // count.
            if(sqlErrFiles.size()>500){
                sqlErrFiles.clear();
                Util.showMsg("clean hashtable sqlErrFiles");
            }
        }

        // On success the file's retry entry is dropped, a new statement is made after a commit,
        // and the consecutive SQL error count is reset.
        if(lastException==null){
            if(!onFileOnly && isPersistant()){
                Integer sqlErrCount=sqlErrFiles.get(fName);
                if(sqlErrCount!=null){
                    sqlErrFiles.remove(fName);
                }
            }
            if(statement!=null){
                try{ statement.close(); }
                catch(SQLException exc){}
                statement=null;
            }

            db.commit();
            statement=db.createStatement();
            countContinuousSQLErrors=0;
        }
        else{
            // Too many consecutive SQL failures force a new connection and reset the commit and
            // error counters and the retry table.
            if(countContinuousSQLErrors>=MAX_CONTINUOUS_SQL_ERRORS){
                reconnect();
                countCommitsForReconnect=0;
                countContinuousSQLErrors=0;
                sqlErrFiles.clear();
            }
        }

        // A single-file load ends its own run: it disposes the window and prints totals.
        if(onFileOnly){
            if(cp.isConsoleMode()==false){
                waitWindow.dispose(); waitWindow=null;
            }
            printStatistics();
        }
        return result;
    }

    private boolean isPersistant(){
        return cp.mode.isPersistent();
    }

    /**
     * Sets up one pass: totals reset only outside persistent mode or on the first pass, so
     * persistent totals keep adding up, while currentTreatedFiles resets on every pass.
     */
    private void initLoadControl(boolean onFileOnly){
        if(isPersistant()==false || firstPassThroughDirectories){
            treatedFiles=0;
            acceptedFiles=0;
            partiallyRejectedFiles=0;
            rejectedFiles=0;
        }
        currentTreatedFiles=0;

        // Non-persistent runs get a new window each pass and persistent runs reuse one; it is
        // sized to 66% of screen width and centred, e.g. 1920 px gives width 1267 at x = 326.
        if(cp.isConsoleMode()==false){
            if(isPersistant()==false){
                if( waitWindow!=null){
                    waitWindow.dispose();
                }
                waitWindow=null;
            }
            if(waitWindow==null){
                waitWindow=new WaitWindow(mainFrame, "Counting files ...");
            }
            Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
            int width=(int)(screenSize.width*0.66);
            Point loc=waitWindow.getLocation();
            waitWindow.setSize(width, waitWindow.getSize().height);
            waitWindow.setLocation((screenSize.width-width)/2, loc.y);
            waitWindow.setProgressBarValue(0);
            waitWindow.setVisible(true);
        }

        // The extension list is split on ';' after upper-casing.
        if(cp.useExtFilter){
            exts=StrUtil.listToArray(cp.specExt.toUpperCase(), ';');
        }
        else{
            exts=null;
        }

        // A single file counts as 1; persistent console runs skip counting and use -1; other runs
        // count the matching files under the input path.
        if(onFileOnly){
            totalFilesToTreat=1;
        }
        else if(cp.isConsoleMode() && isPersistant()){
            totalFilesToTreat=-1;
        }
        else {
            do {
                totalFilesToTreat=Simple.countFiles(cp.dataInputDir, cp.useExtFilter,
                                true, exts, cp.useDirRecursively);
            }
            while(false);
        }
    }

    /**
     * The planned total is printed only outside persistent mode, where it describes the current
     * pass.
     */
    private void printStatistics(){
        if(isPersistant()==false){
            System.out.println("   total number of files to treat: "+totalFilesToTreat);
        }
        System.out.println("   number of files treated: "+treatedFiles);
        System.out.println("   number of files accepted: "+acceptedFiles);
        System.out.println("   number of files partially rejected: "+partiallyRejectedFiles);
        System.out.println("   number of files rejected: "+rejectedFiles);
    }

    /**
     * Treats an SQLException as a lost connection when its message contains "connection" or the
     * network-request text; the match is case-sensitive, and non-SQL throwables never match.
     */
    private boolean isCommunicationError(Throwable exc){
        if(!(exc instanceof java.sql.SQLException)) return false;
        String err=exc.getMessage();
        if(err.indexOf("connection")>=0 || err.indexOf("Unable to complete network request")>=0)
            return true;
        else
            return false;
    }

    // true - if filename is existing file or existing directory
    //        else return false
    //
    private boolean isFileOrDirectory(String fileName){
        if( !(new java.io.File(fileName)).isFile() &&
            !(new java.io.File(fileName)).isDirectory()){
            return false;
        }
        else
            return true;
    }

    private boolean canRead(String fName){
        return (new File(fName)).canRead();
    }
}
