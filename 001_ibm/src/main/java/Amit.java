/*
 * Launches one or more independent situation-evaluation runs described by an ini file, and feeds
 * each run a definitions file followed by a file of timed event instances. main reads the ini
 * properties, builds one Amit per configured run and starts each as its own thread. Each thread's
 * run installs a definition handler on its ThreadAdapter and starts the adapter. It then loads or
 * recovers definitions, waits on defSuccess, replays instance lines at a fixed per-line delay, and
 * finally prints graphs, output and statistics. Progress text goes through contentToFile, which
 * writes either to the console or to the test output file.
 */
import com.ibm.amit.api.AmitUtil;
import com.ibm.amit.api.Definition;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.api.FlatInstanceTranslator;
import com.ibm.amit.api.InstanceData;
import com.ibm.amit.api.ThreadAdapter;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.SituationManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

final class Amit extends Thread implements Serializable {

    /**
     * Default ini path, relative to the working directory; main replaces it with the single
     * command-line argument when one is given. It is static, so every run shares it.
     */
    private static String INI_FILE_NAME = "Amit.ini";

    AmitGUI gui = null;
    String definitionsFileName = null;
    String instancesFileName = null;
    double instanceRate = 0.0;
    private FileInputStream _fis;
    /**
     * When true, run builds the graph before definitions are read and draws it after the instances
     * have been replayed.
     */
    boolean show_graph = false;
    int cyclesNum = 1;
    boolean useUncertainty = false;
    /**
     * run polls this flag in five-second steps after submitting definitions, and does not open the
     * instance file until the flag becomes true.
     */
    boolean defSuccess = false;
    ThreadAdapter threadAdapter;
    String outputFile = null;
    /**
     * A new writer is opened on every contentToFile call in test mode. Once it is non-null, the
     * output file has already been truncated, so later calls append.
     */
    private PrintWriter writer = null;

    /**
     * Static, so once any run's ini section has a Test key, every run in the process is in test
     * mode. That run's graph is initialised, the testing graph is printed, the adapter is stopped
     * after ten seconds, and output goes to a file when that run has one.
     */
    static boolean testFlag = false;

    /** the situation manager, which controls situation evaluation */
    private SituationManager situationManager = new SituationManager();


    /**
     * The adapter wraps the same SituationManager this object keeps, so configuration loaded here
     * also governs the adapter. A missing or unreadable conf file is only logged, and construction
     * still succeeds.
     */
    Amit(String confFile)
    {
        threadAdapter = new ThreadAdapter(situationManager);

        try {
            situationManager.setConfiguration(confFile);
        }
        catch (FileNotFoundException fnfe) {
            contentToFile("Error loading conf file: " + fnfe);
        }
        catch (IOException ioe) {
            contentToFile("Error loading conf file: " + ioe);
        }

    }

    /**
     * A window is created only when one is requested and none exists yet. Passing false hides the
     * window and drops the reference, which makes withGui() return false and stops readInstances
     * from posting events to it.
     */
    public void setGui(boolean withGui){

          if(withGui){

             if(gui == null){
               gui = new AmitGUI();
            }

          gui.setVisible(withGui);
          gui.pack();
          }

          else{
             if(gui != null){
                  gui.setVisible(withGui);
                  gui = null;
             }
          }

    }


    public void setDefinitionFile(String defFileName){
       definitionsFileName = defFileName;
    }

    public void setOutputFile(String ouputFileName){
       outputFile = ouputFileName;
    }


    public void setShowGraph(boolean showg){
          show_graph = showg;
    }


    /**
     * rate is the delay in seconds that readInstances sleeps before each line; for example, 0.25
     * gives 250 ms.
     */
    public void setInstanceData(String instFileName, double rate){
          instancesFileName = instFileName;
          instanceRate = rate;
    }



    /**
     * Accepts zero arguments, meaning Amit.ini in the working directory, or one argument giving
     * the ini path. With more arguments it shows a dialog and exits with status 1.
     */
    public static void main(String[] args) {

        String confFile = null;
        String defFile = null;
        String instFile = null;
        String outputFile = null;
        boolean withGui = false;
        boolean showGraph = false;
        double instanceRate = 0.0;
        long maxDelay = -1;

        int numOfAmit = 0;
        String property;
        Properties _prop = new Properties();

       if(args.length>1){

            JOptionPane.showMessageDialog(null, "Wrong number of parameters:\n" +
                                          "Amit should have one param indicating\n" +
                                          "the location of the ini file\n" +
                                          "or non if an ini file called Amit.ini\n" +
                                          "is located at the default working directory");
            System.exit(1);
        }
        else if (args.length == 1) INI_FILE_NAME = args[0];

        try {
            FileInputStream _fis;
            _prop.load( _fis = new FileInputStream( INI_FILE_NAME ));
            _fis.close();
        }
        catch ( IOException e ) {
            JOptionPane.showMessageDialog(null, "Fatal error : can't read ini file ");
            System.exit(1);
        }

        try{
            // NumOfAmit sets how many runs to start; if it is absent or empty it stays 0 and the
            // loop below starts nothing.
            property = _prop.getProperty( "NumOfAmit" );
            if( property != null && !property.equals( "" )) {
                numOfAmit =  Integer.valueOf(property.trim()).intValue();
            }


        }catch(InvalidDataException idt){
            System.exit(1);
        }

        // The per-run locals are reset on each pass, so a key missing from one section does not
        // inherit the previous run's value.
        for(int i = 1; i<= numOfAmit; i++){

          confFile = null;
          defFile = null;
          instFile = null;
          outputFile = null;
          withGui = false;
          showGraph = false;
          instanceRate = 0.0;
          maxDelay = -1;

           String idstr = String.valueOf(i);
           // With a single run the keys are unsuffixed (ConfigFile, DefinitionsFile, and so on).
           // With several runs, run i reads suffixed keys; for example, NumOfAmit=2 reads
           // DefinitionsFile1 and then DefinitionsFile2.
           if(numOfAmit == 1) idstr = "";

           property = _prop.getProperty( "ConfigFile" + idstr);
           if( property != null && !property.equals( "" )) {
                confFile = property.trim();
           }

           property = _prop.getProperty( "DefinitionsFile" + idstr);
           if( property != null && !property.equals( "" )) {
                defFile = property.trim();
           }

           property = _prop.getProperty( "InstancesDataFile" + idstr);
           if( property != null && !property.equals( "" )) {
                instFile = property.trim();
           }

           property = _prop.getProperty( "InstancesDataRate" + idstr);
           if( property != null && !property.equals( "" )) {
                instanceRate =  Double.valueOf(property.trim()).doubleValue();
            }

           property = _prop.getProperty( "WithGui" + idstr);
           if( property != null && !property.equals( "" )) {
                withGui =  Boolean.valueOf(property.trim()).booleanValue();
            }

           // Temporal supplies the adapter's maximum temporal delay; it stays -1 when the key is
           // absent.
           property = _prop.getProperty( "Temporal" + idstr);
           if( property != null && !property.equals( "" )) {
                maxDelay = new Long(property.trim()).longValue();
            }

          // The Test key both names this run's output file and turns on the static testFlag for
          // every run.
          property = _prop.getProperty( "Test" + idstr);
           if( property != null && !property.equals( "" )) {
                 outputFile = property.trim();
                 testFlag = true;
            }

           property = _prop.getProperty( "ShowGraph"+ idstr);
           if( property != null && !property.equals( "" )) {
                showGraph =  Boolean.valueOf(property.trim()).booleanValue();
            }




            // All setters run before start(), so the new thread sees the complete configuration;
            // the temporal delay goes straight to the adapter.
            Amit amit = new Amit(confFile);

            amit.setGui(withGui);
            amit.setDefinitionFile(defFile);
            amit.setInstanceData(instFile,instanceRate);
            amit.getAdapter().setTemporalMaxDelay(maxDelay);
            if(outputFile != null)
               amit.setOutputFile(outputFile);
            amit.setShowGraph(showGraph);

            amit.start();
        }
    }

    /**
     * The order matters: the definition handler is installed before the adapter starts, and
     * definitions are submitted and confirmed before any instance is read. Results are printed
     * only after the instance file is exhausted and a further three-second pause. Any failure to
     * open or read either file shows a dialog, logs the error and ends the whole process with
     * System.exit(1), which stops the other runs as well.
     */
    public void run(){

        contentToFile("Starting\n");
        if((show_graph)||(testFlag))
           getAdapter().initMapuccinoGraph();

        DefHen dfh = new DefHen(this);
        getAdapter().setDefinitionHandler(dfh);

        getAdapter().start();

        FileInputStream definitionFis = null;
        try {
            readDefinitions(definitionFis = new FileInputStream(definitionsFileName) );
        }
        catch (FileNotFoundException fnfe) {
            JOptionPane.showMessageDialog(null, "Fatal error : can't read definition file ");
            contentToFile("ERROR: can't read definition file\n"+ fnfe);
            System.exit(1);
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Fatal error : reading definition file ");
            contentToFile("ERROR: can't read definition file\n"+ e);
            System.exit(1);
        }

        // wait until the definition handler reports the definitions were applied
        try{
          while(defSuccess == false) Thread.sleep(5000);
        }catch(InterruptedException ie){
        }
        try {
            // definitionFis was assigned inside the try, so it is non-null here, because every
            // failure path above exits first.
            definitionFis.close();
        }catch(IOException ioe){
        }

        FileInputStream instanceFis = null;
        try {
            readInstances(instanceFis = new FileInputStream(instancesFileName),instanceRate);
        }
        catch (FileNotFoundException fnfe) {
            JOptionPane.showMessageDialog(null, "Fatal error : can't read instance file ");
            contentToFile("ERROR: Fatal error : can't read instance file\n"+ fnfe);
            System.exit(1);
        }
        catch (Exception e) {
           JOptionPane.showMessageDialog(null, "Fatal error when reading instance file ");
           contentToFile("ERROR: Fatal error : can't read instance file\n"+ e);
           System.exit(1);
        }
        try {
            instanceFis.close();
        }catch(IOException ioe){
        }

        // wait 3 seconds before producing the results
        try{
            Thread.sleep(3000);
        }catch(InterruptedException ie){
        }

        if(show_graph)
           getAdapter().drawMapuccinoGraph();

        // In test mode the testing graph is printed, and ten seconds later all adapter activity is
        // stopped before the output is written.
        if(testFlag){
           getAdapter().printTestingGraph();
           try{
              Thread.sleep(10000);
              System.err.println("Waited 10 Seconds....\n");
              getAdapter().stopAll();
            }catch(InterruptedException ie){
            }
        }


        situationManager.printOutputFile();
        // Statistics are printed only when the manager reports them enabled, and they go to the
        // file the manager names.
        if(situationManager.getStatistics().isEnabled())
             situationManager.getStatistics().print(situationManager.getStatisticsFile());

    }

    /**
     * read definitions from the given definitionIS.
     * @param definitionIS - input stream that contains the definitions
     * @throws IOException
     */
    private void readDefinitions(InputStream definitionIS) throws IOException, Exception
    {

        // Recovery through the adapter is tried first. Only when it fails are the recovered
        // definitions cleared, the manager's engine initialised and the given stream read. An
        // initialisation failure is reported on stderr but does not prevent the definitions from
        // being read.
        boolean recoverySucceed = false;
        //first try to recover definitions and state through the adapter
        recoverySucceed = getAdapter().recoverMetadataAndUpdatedState();
        if (!recoverySucceed) {
           getAdapter().clearRecoveredDefinitions();
           try {
              getController().initializeEep();
           }
           catch (Exception e) {
              System.err.println("Eep initialization failed: " + e.toString());
           }
        }

        //if recoverySucceed is false, read the definitions from the given stream
        if (!recoverySucceed) {
            try {
                //print definitions to file.
                if (definitionIS.markSupported()) {
                    definitionIS.mark(definitionIS.available());
                    contentToFile("Reading definitions\n");
                    BufferedReader in = new BufferedReader(new InputStreamReader(definitionIS));
                    String line = in.readLine();
                    while (line != null) {
                        contentToFile("   "+ line + '\n');
                        line = in.readLine();
                    }
                    definitionIS.reset();
                }

                getAdapter().modDefinition(definitionIS);

            }
            catch (IOException e) {
                contentToFile("Error reading definition file: " + e.getMessage() + '\n');
                // The cause's message is logged here and a bare IOException is propagated, which
                // run turns into a fatal exit.
                throw new IOException();
            }
        }
    }


    /**
     * read the instances data from the given stream.
     * @param instanceIS stream that contains the instances data
     * @param delay delay in seconds before each line is handled
     */

    private void readInstances(InputStream instanceIS, double delay) throws Exception
    {
        // Each line is split into a first word and the rest. The word modifyDefinition loads a
        // further definitions file named by the rest, whitespace-only lines are skipped, and any
        // other line is translated into an instance and submitted.
        contentToFile("Reading data\n");
        try {


        FlatInstanceTranslator flatInstanceTranslator =
                new FlatInstanceTranslator(getAdapter());

        BufferedReader in = new BufferedReader(new InputStreamReader(instanceIS));
        String line = in.readLine();
        Definition def = null;


             long currentTime = System.currentTimeMillis();
             // delay is in seconds, so 1.5 becomes 1500 ms. currentTime is a virtual clock that
             // starts when reading begins and advances by delayTime per instance line, regardless
             // of how long processing actually takes.
             long delayTime = (long) (delay*1000); // in milliseconds!!!!

             String desc;
             String data;

             // The sleep comes before every line, blank and modifyDefinition lines included, so
             // even the first line is handled only after one full delay.
             while (line != null) {
                // sleep for the configured delay before each line
                     try {

                      Thread.sleep(delayTime);
                    }
                    catch (InterruptedException e) {
                       contentToFile("interruptedException: " + e.getMessage() + '\n');
                       throw new Exception();
                    }

                 contentToFile("   "+ line + '\n');
                 StringTokenizer st = new StringTokenizer(line);
                 if (!st.hasMoreTokens()) {
                     line = in.readLine();
                     continue;
                 }
                 // the description word is the first on the line
                 desc = st.nextToken();

                 // the rest of the line: either the instance attributes, or the
                 // definitions file name of a "modifyDefinition" line
                 data = line.substring(1 + line.indexOf(" "));


                 // data is everything after the first space, so "modifyDefinition defs2.txt"
                 // yields "defs2.txt". A line with no space gives indexOf -1, so data becomes the
                 // whole line. A missing file aborts only this modification, and reading
                 // continues.
                 if (desc.equals("modifyDefinition")) {
                          try {

                             FileInputStream fis = new FileInputStream(data);

                             getAdapter().modDefinition(fis);
                          }
                          catch(FileNotFoundException fnfe){
                               contentToFile("ERROR - modifyDefinition file (" +data+") not found"+'\n');
                               contentToFile("modifyDefinition action aborted"+'\n');
                          }
                 }

                 else{

                         try {
                              if (gui != null)
                                    gui.addEvent(desc + " " + data + "\n");

                              // Only instance lines advance the clock; with a 500 ms delay and a
                              // start time T, the third instance line is stamped T+1500.
                              currentTime += delayTime;

                              // The whole line, including its first word, goes to the translator.
                              InstanceData instanceData = flatInstanceTranslator.toInstanceData(line);

                              // Any creationTime in the data is rewritten as an age relative to
                              // the virtual clock before the instance is submitted.
                              translateTimeOffset(instanceData.getData(), currentTime);
                              getAdapter().addInstance(instanceData);

                            }
                            catch(InvalidDataException e){

                               // bad instance lines are skipped, any other error is fatal
                               if(e.getExceptionMessageType() != ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR.getErrorCode() &&
                                  e.getExceptionMessageType() != ErrorMessage.INSTANCE_NUMBER_OF_ATTRIBUTES_ERROR.getErrorCode() &&
                                  e.getExceptionMessageType() != ErrorMessage.EVENT_DEFINITION_NOT_EXIST.getErrorCode()) {
                                 // Lines failing with one of the three listed codes are dropped
                                 // silently. Any other InvalidDataException prints its stack and
                                 // is rethrown as a bare Exception, which the outer catch rethrows
                                 // again and run treats as fatal.
                                 e.printStackTrace();
                                 throw new Exception();
                               }

                            }


                 }

                  line = in.readLine();

                }


        }
        catch (IOException e) {
            // I/O errors from the stream are logged with their message before the generic rethrow.
            contentToFile("Error: " + e.getMessage() + '\n');
            throw new Exception();
        }
        catch (Exception e) {
            // Every failure leaves this method as a fresh Exception with no message or cause.
            throw new Exception();
         }
    }

  /* Like readInstances, but each line adds an instance of the line's event
     with a single dummy attribute holding a running counter.
  */
   private void readInstancesMQ(InputStream instanceIS, double delay) throws Exception
     {
         contentToFile("Reading data\n");
         try {



         BufferedReader in = new BufferedReader(new InputStreamReader(instanceIS));
         String line = in.readLine();
         Definition def = null;


              // Unlike readInstances, lines are not translated here. Only the first word is used,
              // as the event name, and each instance carries one attribute keyed "dummy".
              String dummyString = new String("dummy");
              long currentTime = System.currentTimeMillis();
              long delayTime = (long) (delay*1000); // in milliseconds!!!!
              // Counter for that attribute: 1.0 for the first handled line, 2.0 for the second,
              // and so on.
              double i = 1;

              String desc;
              String data;

              while (line != null) {
                 // sleep for the configured delay before each line
                      try {
                       Thread.sleep(delayTime);
                     }
                     catch (InterruptedException e) {
                        contentToFile("interruptedException: " + e.getMessage() + '\n');
                        throw new Exception();
                     }
                  contentToFile("   "+ line + '\n');
                  // There is no blank-line check here, so an empty line makes nextToken throw
                  // NoSuchElementException, which the outer catch turns into a generic Exception.
                  StringTokenizer st = new StringTokenizer(line);
                  // the description word is the first on the line
                  desc = st.nextToken();
                  data = line.substring(1 + line.indexOf(" "));

                    try {
                              currentTime += delayTime;
                              HashMap instanceData = new HashMap();
                              instanceData.put(dummyString, new Double(i) );
                              i = i+1;

                              getAdapter().addInstance(desc,instanceData);

                             }
                             catch(InvalidDataException e){

                                // bad instance lines are skipped, any other error is fatal
                                if(e.getExceptionMessageType() != ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR.getErrorCode() &&
                                   e.getExceptionMessageType() != ErrorMessage.INSTANCE_NUMBER_OF_ATTRIBUTES_ERROR.getErrorCode() &&
                                   e.getExceptionMessageType() != ErrorMessage.EVENT_DEFINITION_NOT_EXIST.getErrorCode()) {
                                  e.printStackTrace();
                                  throw new Exception();
                                }

                             }

                   line = in.readLine();

                 }


         }
         catch (IOException e) {
             contentToFile("Error: " + e.getMessage() + '\n');
             throw new Exception();
           }
         catch (Exception e) {
             throw new Exception();
          }
     }


    /**
     * convert creationTime value to be relative to the given currentTime. The current time of the data is translated
     * the to a relative age at the engine side (e.g., a instance that is created at the same time of his arrival has
     * a creation time of zero).
     * @param instanceData - the data of the instance.
     * @param currentTime - the engine current time.
     */
    private static void translateTimeOffset(HashMap instanceData, long currentTime) throws InvalidDataException
    {

        // The value is cast to String and parsed first as a number; if that fails, it is parsed
        // with AmitUtil.parseDate and its getTime() value is used. The entry is then replaced by
        // currentTime minus that value, stored as a string; for example, currentTime 10000 and
        // creationTime "9400" give "600.0". Data without creationTime is left untouched.
        if (instanceData.containsKey("creationTime"))
        {
            double dataValue;
            try
            {
                dataValue = new Double((String) instanceData.get("creationTime"));
            }
            catch(Exception e) {
                dataValue = AmitUtil.parseDate((String) instanceData.get("creationTime")).getTime();
            }
            instanceData.remove("creationTime");
            Double timeOffset = new Double(currentTime - dataValue);
            instanceData.put("creationTime", timeOffset.toString());
        }
    }

    public boolean withGui(){
      if(gui != null) return true;
      else return false;
    }


    public ThreadAdapter getAdapter() {

       return threadAdapter;
    }

    public SituationManager getController() {

       return situationManager;
    }


    public void contentToFile(String content){
        // Output goes to stdout unless test mode is on and this run has an output file. In that
        // case the file is opened per call, with the first call overwriting it and later calls
        // appending. Closing after each write flushes the text, and write errors are reported on
        // stderr and otherwise ignored.
        if(!testFlag || outputFile == null){
            System.out.print(content);
        }else{
            try {
                if(writer == null){
                    writer = new PrintWriter(new BufferedWriter(new FileWriter(outputFile, false)));
                }else{
                    writer = new PrintWriter(new BufferedWriter(new FileWriter(outputFile, true)));
                }
                writer.print(content);
                writer.close();
            } catch (IOException e) {
                System.err.println("contentToFile: IOException "+e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
