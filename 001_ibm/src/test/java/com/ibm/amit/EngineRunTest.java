/*
 * Runs the engine inside the test JVM, with the test object itself as definition and situation
 * handler, and checks what definition sets and instance lines produce. Engine callbacks record
 * parse results, errors, definition changes and situations in the fields. readDefinitions and
 * waitForSituations block on this object's monitor until definitionParsed or situationDetected
 * notify it, or a timeout passes. Each test gets a fresh engine and temporary folder, and the
 * adapter is stopped after it.
 */
package com.ibm.amit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.DefinitionHandler;
import com.ibm.amit.api.DtdResolver;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.api.FlatInstanceTranslator;
import com.ibm.amit.api.SituationHandler;
import com.ibm.amit.api.ThreadAdapter;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.SituationManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * The engine job as Amit joins it (examples/engine): a SituationManager configured from a conf
 * file, a ThreadAdapter with a definition handler, the definitions read from a stream (validated
 * against amit.dtd), the instance lines turned into instances by FlatInstanceTranslator, and the
 * situations, run log and statistics that come out. Also the definitions that AmitInputConvert
 * merges (examples/convert) going into the engine.
 */
public class EngineRunTest implements DefinitionHandler, SituationHandler {

    /**
     * The path is relative, so the examples are found only when the working directory is the
     * module's own.
     */
    static final File EXAMPLE = new File("../examples/engine");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    SituationManager situationManager;
    ThreadAdapter adapter;
    /**
     * Each entry holds a situation name and its data sorted by key. Entries are added under this
     * object's lock.
     */
    final List situations = new ArrayList();
    /**
     * Entries have the form "description: message" and come from definitionError.
     */
    final List errors = new ArrayList();
    /**
     * Entries have the form "updated X" or "removed X" and come from the definition callbacks.
     */
    final List changes = new ArrayList();
    /**
     * Null until the engine reports the current definition set, then that set's success.
     * readDefinitions resets it before each set.
     */
    Boolean parsed;

    @Before
    public void startEngine() throws Exception {
        // The conf points the Eep definitions at the module's resources, and puts the run log,
        // statistics and error file into the temporary folder, where the tests read them back.
        File conf = folder.newFile("amit.conf");
        Files.write(conf.toPath(), ("EepDefinitionsFile=" + new File("src/main/resources/eepDefinitions.txt").getAbsolutePath()
                + "\nRuntimeLogFile=" + new File(folder.getRoot(), "result.xml")
                + "\nStatisticsFile=" + new File(folder.getRoot(), "statistics.txt")
                + "\nErrorFile=" + new File(folder.getRoot(), "errors.txt") + "\n").getBytes(StandardCharsets.UTF_8));
        situationManager = new SituationManager();
        adapter = new ThreadAdapter(situationManager);
        situationManager.setConfiguration(conf.getPath());
        adapter.setDefinitionHandler(this);
        adapter.start();
        situationManager.initializeEep();
    }

    @After
    public void stopEngine() {
        // Runs after every test, whether it passed or not, so each test starts on a new engine.
        adapter.stopAll();
    }

    @Test
    public void definitionsAndInstancesInSituationsOut() throws Exception {
        assertTrue(readDefinitions(new FileInputStream(new File(EXAMPLE, "definitions.xml"))));

        FlatInstanceTranslator translator = new FlatInstanceTranslator(adapter);
        // Each line becomes an instance. A line the translator rejects throws
        // InvalidDataException, which is checked, and the loop goes on with the next line.
        for (String line : Files.readAllLines(new File(EXAMPLE, "instances.txt").toPath())) {
            try {
                adapter.addInstance(translator.toInstanceData(line));
            } catch (InvalidDataException e) {
                // the one line naming an event the definitions lack
                assertEquals("Refund bob 30", line);
                assertEquals(ErrorMessage.EVENT_DEFINITION_NOT_EXIST.getErrorCode(), e.getExceptionMessageType());
            }
        }
        // Waits for four situations and then half a second more, so a fifth would still show in
        // the size check below.
        String all = waitForSituations(4);
        assertTrue(all, all.contains("PaidOrder {change=30.0, customer=alice}"));
        // a date is carried as its millisecond time: the order's date plus one day
        double deliverBy = new java.text.SimpleDateFormat("dd/MM/yyyy-HH:mm:ss").parse("01/03/2004-09:30:00").getTime() + 86400000.0;
        assertTrue(all, all.contains("ExpressShipped {deliverBy=" + deliverBy + ", note=express order of alice shipped}"));
        // The count comes out as 2, not 2.0; the test that adds detectionTime to the count gets
        // 2.0 instead.
        assertTrue(all, all.contains("BigSpender {customer=alice, orders=2}"));
        assertTrue(all, all.contains("NoShipment {day=2.0}"));
        assertEquals(all, 4, situations.size());

        // Writes the run log and then the statistics file named in the conf; both are read back
        // below.
        situationManager.printOutputFile();
        situationManager.getStatistics().print(situationManager.getStatisticsFile());
        // validate fails on any DTD error or warning, so this checks that the run log is valid as
        // well as that it holds four situation elements.
        assertEquals(4, validate(new File(folder.getRoot(), "result.xml")).getElementsByTagName("situation").getLength());
        String statistics = new String(Files.readAllBytes(new File(folder.getRoot(), "statistics.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(statistics, statistics.contains("detected situations 4"));
        String errorFile = new String(Files.readAllBytes(new File(folder.getRoot(), "errors.txt").toPath()), StandardCharsets.UTF_8);
        assertEquals("Error: the event definition \"Refund\" doesn't exist\n", errorFile);
    }

    @Test
    public void definitionsWithAKeyCanBeBackedUp() throws Exception {
        assertTrue(readDefinitions(new FileInputStream(new File(EXAMPLE, "definitions.xml"))));
        // the recovery backup writes the keys list as it is; the example defines the key Customer
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream());
        // The test passes if serializing the keys list throws nothing; the bytes written are
        // discarded.
        out.writeObject(situationManager.getKeysList());
        out.close();
    }

    @Test
    public void situationOnAnUndeclaredEventFailsTheDefinitionSet() throws Exception {
        String definitions = new String(Files.readAllBytes(new File(EXAMPLE, "definitions.xml").toPath()), StandardCharsets.UTF_8);
        // Pointing PaidOrder's operand at Refund, which no definition declares, makes the whole
        // set fail to parse.
        definitions = definitions.replace("<operandAll event=\"Payment\"/>", "<operandAll event=\"Refund\"/>");
        assertFalse(readDefinitions(new ByteArrayInputStream(definitions.getBytes(StandardCharsets.UTF_8))));
        // Expects exactly one error, formatted by definitionError as the situation's description,
        // a colon and the message.
        assertEquals("[PaidOrder: Error: situation \"Refund\" declared in situation: \"PaidOrder\" doesn't exist]",
                errors.toString());
    }

    @Test
    public void countingSituationAttributeOfTwoVariables() throws Exception {
        String definitions = new String(Files.readAllBytes(new File(EXAMPLE, "definitions.xml").toPath()), StandardCharsets.UTF_8);
        // The new expression keeps the value of count but involves a second variable, and the
        // result then prints as 2.0.
        definitions = definitions.replace("<situationAttribute name=\"orders\" type=\"number\" expression=\"count\"/>",
                "<situationAttribute name=\"orders\" type=\"number\" expression=\"count + detectionTime - detectionTime\"/>");
        assertTrue(errors.toString(), readDefinitions(new ByteArrayInputStream(definitions.getBytes(StandardCharsets.UTF_8))));
        FlatInstanceTranslator translator = new FlatInstanceTranslator(adapter);
        for (String line : new String[] {"DayStart 1", "Order alice 120 true 01/03/2004-09:30:00", "Order alice 200 false 01/03/2004-14:15:00"})
            adapter.addInstance(translator.toInstanceData(line));
        String all = waitForSituations(1);
        assertTrue(all, all.contains("BigSpender {customer=alice, orders=2.0}"));
    }

    @Test
    public void arrayAttributeAtTheEndOfTheLine() throws Exception {
        // These inline definitions give Basket an array of numbers as its last attribute, and make
        // BigBasket refer to Basket as a generalized event.
        assertTrue(errors.toString(), readDefinitions(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE amit SYSTEM \"amit.dtd\">\n<amit>\n<updateDefinition>\n<addDefinition>\n<event name=\"Basket\">\n"
                + "<eventAttribute name=\"customer\" type=\"string\"/>\n"
                + "<eventAttribute name=\"items\" type=\"array\"><array entryType=\"number\" depth=\"1\"/></eventAttribute>\n"
                + "</event>\n</addDefinition>\n<addDefinition>\n<event name=\"BigBasket\">\n<eventAttribute name=\"customer\" type=\"string\"/>\n"
                + "<referenceEvent event=\"Basket\" type=\"generalizedEvent\"/>\n"
                + "</event>\n</addDefinition>\n</updateDefinition>\n</amit>\n").getBytes(StandardCharsets.UTF_8))));
        // The bracketed tokens at the end of the line become the array, printed as [1, 2].
        com.ibm.amit.api.InstanceData instance = new FlatInstanceTranslator(adapter).toInstanceData("Basket bob [ 1 2 ]");
        assertEquals("[1, 2]", instance.getData().get("items").toString());
        assertTrue(situationManager.getEvent("BigBasket").hasReferenceConnections());
    }

    @Test
    public void mergedDefinitionsRunInTheEngine() throws Exception {
        File dir = folder.getRoot();
        // Only the .xml and .txt files of the convert example are copied.
        for (File file : new File("../examples/convert").listFiles())
            if (file.getName().endsWith(".xml") || file.getName().endsWith(".txt"))
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        // A definition.xml holding "old" exists before the merge; the check below expects it to
        // end up in definition.bak.
        Files.write(new File(dir, "definition.xml").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // This list names Refund.xml, which is absent. The conversion prints a file error but
        // still exits with 0, as convert asserts.
        Files.write(new File(dir, "missing.txt").toPath(), "addDefinition Refund.xml\n".getBytes(StandardCharsets.UTF_8));

        convert("files.txt", "definition.xml");
        convert("changes.txt", "changes.xml");
        assertTrue(convert("missing.txt", "missing.xml").contains("Error: Refund.xml (No such file or directory)"));
        assertEquals("old", new String(Files.readAllBytes(new File(dir, "definition.bak").toPath()), StandardCharsets.UTF_8));

        assertTrue(errors.toString(), readDefinitions(new FileInputStream(new File(dir, "definition.xml"))));
        assertTrue(errors.toString(), readDefinitions(new FileInputStream(new File(dir, "changes.xml"))));
        // Sorting keeps the check independent of the order of the callbacks.
        java.util.Collections.sort(changes);
        assertEquals("[removed NoPayment, updated PaidOrder]", changes.toString());
    }

    /** Runs AmitInputConvert in the temporary folder and returns what it printed. */
    String convert(String list, String output) throws Exception {
        // Starts the java binary of the running JVM with the same class path, in the temporary
        // folder, with error output merged into standard output.
        Process convert = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "AmitInputConvert", list, output)
                .directory(folder.getRoot()).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe while the
        // test waits for it to exit.
        String printed = new String(readAll(convert.getInputStream()), StandardCharsets.UTF_8);
        assertEquals(printed, 0, convert.waitFor());
        return printed;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Feeds a definition set to the engine and waits until it reports it parsed. */
    boolean readDefinitions(InputStream definitions) throws InterruptedException {
        // Reset first, so a result from the previous set is not taken for this one.
        parsed = null;
        adapter.modDefinition(definitions);
        synchronized (this) {
            // Up to 100 waits of 100 ms, about ten seconds. definitionParsed sets parsed and wakes
            // this loop.
            for (int i = 0; i < 100 && parsed == null; i++)
                wait(100);
        }
        if (parsed == null)
            fail("definition set never reported");
        return parsed.booleanValue();
    }

    synchronized String waitForSituations(int count) throws InterruptedException {
        // The lock is held here, but wait releases it, so situationDetected can add an entry and
        // notify in between.
        for (int i = 0; i < 100 && situations.size() < count; i++)
            wait(100);
        // Always waits half a second more, so situations beyond count arrive before the list is
        // printed.
        wait(500);
        return situations.toString();
    }

    /** Parses the file validating against its DTD, as found by DtdResolver; any error fails. */
    static org.w3c.dom.Document validate(File file) throws Exception {
        DOMParser parser = new DOMParser();
        parser.setFeature("http://xml.org/sax/features/validation", true);
        parser.setEntityResolver(new DtdResolver());
        // Each handler rethrows, so a warning fails the parse just as an error does.
        parser.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) throws SAXParseException { throw e; }
            public void error(SAXParseException e) throws SAXParseException { throw e; }
            public void fatalError(SAXParseException e) throws SAXParseException { throw e; }
        });
        parser.parse(new InputSource(new FileInputStream(file)));
        return parser.getDocument();
    }

    public void definitionAdded(Definition def) {
        // Only definitions whose type is 2 get this object as their situation handler.
        if (def.getType() == 2)
            def.setHandler(this);
    }

    public void definitionUpdated(Definition newDef, Definition oldDef) {
        changes.add("updated " + newDef.getDesc());
    }

    public synchronized void definitionParsed(String desc, boolean success) {
        parsed = Boolean.valueOf(success);
        notifyAll();
    }

    public void definitionError(Definition def, ErrorMessage msg) {
        errors.add(def.getDesc() + ": " + msg);
    }

    public synchronized void situationDetected(String name, HashMap data) {
        // The TreeMap sorts the data by key, so the strings the tests compare have a fixed order.
        situations.add(name + " " + new java.util.TreeMap(data));
        notifyAll();
    }

    public void definitionRecovered(Definition def) {}
    public void definitionRemoved(Definition def) {
        changes.add("removed " + def.getDesc());
    }

    public void recoveryTerminated(boolean success, Integer id, SituationMessage msg, Long extId) {}
    public void warningReported(ErrorMessage warning) {}
    public void situationAborted(ErrorMessage msg) {}
    public void runTimeInfiniteLoopDetected(ErrorMessage msg) {}
}
