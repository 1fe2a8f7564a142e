package com.ibm.amit.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.db2.CreateDatabase;

/**
 * examples/db run twice by Amit, each run a process of its own in a temporary folder (where the
 * engine keeps its recovery files and the stand-in its database): the second run recovers the
 * definitions and state of the first, and its persistent situation reloads the first run's
 * orders from the database.
 */
public class RecoveryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs Amit on ini in the folder until it has written its run log, and returns what it printed. */
    private String amit(String ini) throws Exception
    {
        File dir = folder.getRoot();
        File log = new File(dir, "result.xml");
        log.delete();
        File out = new File(dir, ini + ".out");
        Process amit = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "Amit", ini)
            .directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        for (int i = 0; i < 600 && !log.exists() && amit.isAlive(); i++)
            Thread.sleep(100);
        Thread.sleep(500);
        amit.destroy();
        amit.waitFor();
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void secondRunRecoversTheFirstAndReloadsItsOrders() throws Exception
    {
        File dir = folder.getRoot();
        File example = new File("../examples/db");
        for (String name : new String[] {"definitions.xml", "first.ini", "second.ini", "instances1.txt",
            "instances2.txt"})
            Files.copy(new File(example, name).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        String conf = new String(Files.readAllBytes(new File(example, "amit.conf").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "amit.conf").toPath(), conf.replace("../../001_ibm/src/main/resources/eepDefinitions.txt",
            new File("src/main/resources/eepDefinitions.txt").getAbsolutePath()).getBytes(StandardCharsets.UTF_8));
        System.setProperty("db2.dir", dir.getPath());
        CreateDatabase.main(new String[] {"SHOP", new File(example, "shop.sql").getPath()});

        String first = amit("first.ini");
        assertTrue(first, first.contains("Situation definition Settled added"));
        assertTrue(first, first.contains("Situation: VipOrder customer: ann!"));
        assertFalse(first, first.contains("Recovery"));

        String second = amit("second.ini");
        assertTrue(second, second.contains("Situation definition Settled recovered"));
        assertTrue(second, second.contains("Recovery of definitions and data succeeded"));
        // the payments of the second run meet the orders of the first, read back from the database,
        // the order written last before the restart (carol's) among them
        assertTrue(second, second.matches("(?s).*Situation: Settled(?=[^\n]*ordered: 120\\.0)(?=[^\n]*customer: ann).*"));
        assertTrue(second, second.matches("(?s).*Situation: Settled(?=[^\n]*ordered: 30\\.0)(?=[^\n]*customer: carol).*"));
    }
}
