/*
 * Each test starts an engine on the db example's definitions, with the database element rewritten,
 * feeds it order lines, and checks the situations and definition errors reported. Two anonymous
 * handlers write to shared fields. The definition handler hands definitions of type 2 to the
 * situation handler, stores errors, and sets parsed, which start polls. Tests poll the situation
 * list with sleeps, stop the adapter, then compare.
 */
package com.ibm.amit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.DefinitionHandler;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.api.FlatInstanceTranslator;
import com.ibm.amit.api.SituationHandler;
import com.ibm.amit.api.ThreadAdapter;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.situationManager.SituationManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.db2.CreateDatabase;

/**
 * The expression operators sql and exist_sql in situations of examples/db, querying the database
 * that its definitions declare, through ThreadAdapter and SituationManager as Amit joins them.
 */
public class DatabaseQueryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Handlers are called by the engine while the test thread polls, so the lists are synchronized
     * and parsed is volatile.
     */
    private final List<String> situations = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Stays false when a set fails to parse, so start waits out its full time before its assertion
     * fails.
     */
    private volatile boolean parsed;

    private ThreadAdapter adapter;

    private final SituationHandler situationHandler = new SituationHandler()
    {
        public void situationDetected(String name, HashMap data)
        {
            situations.add(name + " " + new TreeMap(data));
        }

        public void situationAborted(ErrorMessage msg)
        {
        }

        public void runTimeInfiniteLoopDetected(ErrorMessage msg)
        {
        }
    };

    private final DefinitionHandler definitionHandler = new DefinitionHandler()
    {
        public void definitionAdded(Definition d)
        {
            if (d.getType() == 2)
                d.setHandler(situationHandler);
        }

        public void definitionUpdated(Definition newDef, Definition oldDef)
        {
        }

        public void definitionRecovered(Definition d)
        {
        }

        public void definitionError(Definition d, ErrorMessage e)
        {
            // Only the message is kept, not the definition.
            errors.add(e.toString());
        }

        public void definitionRemoved(Definition d)
        {
        }

        public void warningReported(ErrorMessage warnMsg)
        {
        }

        public void definitionParsed(String desc, boolean success)
        {
            parsed = success;
        }

        public void recoveryTerminated(boolean success, Integer lastDefinitionID, SituationMessage lastInstance,
            Long extSitMsgID)
        {
        }
    };

    /** Starts an engine on the example's definitions, the database it names renamed to database. */
    private void start(String database) throws Exception
    {
        // Replaces the start of the example's SHOP element with the same attributes under another
        // name, and names the DBDriverFile class in the conf.
        start("<database name=\"" + database + "\" protocol=\"jdbc\" subProtocol=\"db2\"", "DBDriverFile=stubs.db2.DB2Driver\n");
    }

    /**
     * Starts an engine with the given settings beside the Eep file on the example's definitions,
     * their database element's start replaced by database.
     */
    private void start(String database, String conf) throws Exception
    {
        // db2.dir is set to the temporary folder before CreateDatabase runs on SHOP with the
        // example's shop.sql.
        System.setProperty("db2.dir", folder.getRoot().getPath());
        CreateDatabase.main(new String[] {"SHOP", "../examples/db/shop.sql"});
        // Only the opening of the database element is replaced, so its remaining attributes stay
        // as the example has them.
        String definitions = new String(Files.readAllBytes(Paths.get("../examples/db/definitions.xml")),
            StandardCharsets.UTF_8).replace("<database name=\"SHOP\" protocol=\"jdbc\" subProtocol=\"db2\"", database);

        SituationManager manager = new SituationManager();
        adapter = new ThreadAdapter(manager);
        // The conf is read from memory: the Eep definitions file first, then the extra settings,
        // one per line.
        manager.loadConfiguration(new ByteArrayInputStream(
            ("EepDefinitionsFile=src/main/resources/eepDefinitions.txt\n" + conf).getBytes()));
        adapter.setDefinitionHandler(definitionHandler);
        adapter.start();
        manager.initializeEep();
        adapter.modDefinition(new ByteArrayInputStream(definitions.getBytes(StandardCharsets.UTF_8)));
        // Polls up to 200 times at 50 ms each, about ten seconds, for definitionParsed.
        for (int i = 0; i < 200 && !parsed; i++)
            Thread.sleep(50);
        assertTrue("definitions parsed", parsed);
    }

    private void order(String line) throws Exception
    {
        adapter.addInstance(new FlatInstanceTranslator(adapter).toInstanceData(line));
    }

    @Test
    public void situationsFireOnlyForOrdersThatMatchCustomerRows() throws Exception
    {
        start("SHOP");
        order("DayStart 1");
        order("Orders ann 120");
        order("Orders bob 80");
        order("Orders carol 30");
        order("Orders bob 40");
        order("Orders ann 900");
        // Waits for four situations and then half a second more, so a fifth would be caught by the
        // equality check.
        for (int i = 0; i < 200 && situations.size() < 4; i++)
            Thread.sleep(50);
        Thread.sleep(500);
        adapter.stopAll();

        // ann is the VIP customer with credit 500, bob has credit 50, carol is no customer
        List<String> expected = new ArrayList<String>();
        // Worked through the rows: bob's 80 exceeds his credit of 50, but his 40 does not. Ann's
        // 900 exceeds her 500 and, like her 120, is a VipOrder. Carol's 30 matches no row and
        // gives nothing.
        expected.add("OverCredit {amount=80.0, credit=50.0, customer=bob}");
        expected.add("OverCredit {amount=900.0, credit=500.0, customer=ann}");
        expected.add("VipOrder {customer=ann}");
        expected.add("VipOrder {customer=ann}");
        List<String> detected = new ArrayList<String>(situations);
        Collections.sort(detected);
        assertEquals(expected, detected);
    }

    @Test
    public void theDefaultDriverHandsAnOdbcDataSourceOn() throws Exception
    {
        // no DBDriverFile: the engine's default, the JDBC-ODBC bridge, for both databases
        start("<database name=\"SHOP\" protocol=\"jdbc\" subProtocol=\"odbc\"", "DBname=SHOP\n");
        order("DayStart 1");
        order("Orders ann 120");
        // Stops waiting at the first situation; both lists are checked after stopAll.
        for (int i = 0; i < 200 && situations.isEmpty(); i++)
            Thread.sleep(50);
        adapter.stopAll();

        assertEquals(Collections.emptyList(), errors);
        assertTrue(situations.toString(), situations.contains("VipOrder {customer=ann}"));
    }

    @Test
    public void aDatabaseThatDoesNotExistEndsInTheConnectionError() throws Exception
    {
        // start's own assertion passes here because the set still parses; the missing database
        // shows only as a definition error.
        start("NOSUCH");
        adapter.stopAll();

        assertEquals(1, errors.size());
        // The single error names the connection URL for NOSUCH and says it could not be found.
        assertTrue(errors.get(0), errors.get(0).contains("jdbc:db2:NOSUCH")
            && errors.get(0).contains("could not be found"));
    }
}
