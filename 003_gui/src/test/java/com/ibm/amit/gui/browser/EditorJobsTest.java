/*
 * Runs the definitions editor's browser on workspace folders under the process working folder, and
 * drives it through menus, tool bar and dialogs with Ui. openEditor deletes the workspaces and out
 * folders of earlier runs and copies the example workspace shop under five names: the tests that
 * delete, clash, rewrite a database or export and import each work on a copy of their own, while
 * several tests share shop. It also places amitgui.xml and the icons where the editor reads them,
 * and turns off GTK recent files before opening the browser on FileElement.getRoot(). Handling for
 * a window is queued with Ui.on before the menu, tool or double-click that opens it, and Ui.seen
 * lists the windows met, in order. select and idle drain pending display events around each
 * selection change, and results are read back from the XML and Amit.ini files written under
 * workspaces.
 */
package com.ibm.amit.gui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.GUI;
import com.ibm.itp.common.IElement;
import com.ibm.jface.elements.ElementSetProperty;
import com.ibm.jface.viewer.StructuredSelection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.db2.CreateDatabase;

/**
 * The definitions editor's jobs, run as GUI.main joins them (the browser on the workspaces of the
 * working folder) and driven through its menus, tool bar and dialogs. The working folder holds
 * copies of the example workspace (examples/gui) under several names, one per test.
 */
public class EditorJobsTest {
    /**
     * A single browser and window serve every test of the class, so state left in one workspace is
     * visible to later tests that use the same copy.
     */
    private static AmitBrowser browser;
    /**
     * The SWT Shell behind the browser's own Shell, used for menus, tools, double-clicks and the
     * event loop.
     */
    private static Shell window;

    @BeforeClass
    public static void openEditor() throws Exception {
        // The editor, text() and ini() all resolve relative paths against this working folder.
        Path here = Paths.get("").toAbsolutePath();
        for (String old : new String[] {"workspaces", "out"})
            delete(here.resolve(old));
        // The copies come from the folder named by the examples.dir system property.
        for (String name : new String[] {"shop", "depot", "plain", "twin", "stock"})
            copy(Paths.get(System.getProperty("examples.dir"), "workspaces", "shop"), here.resolve("workspaces/" + name));
        Files.createDirectories(here.resolve("out"));
        // The editor reads amitgui.xml and its icons from the working folder; they ship on the class path.
        copy(Paths.get(EditorJobsTest.class.getResource("/icons").toURI()), here.resolve("icons"));
        try (InputStream in = EditorJobsTest.class.getResourceAsStream("/amitgui.xml")) {
            Files.copy(in, here.resolve("amitgui.xml"), StandardCopyOption.REPLACE_EXISTING);
        }
        // The file chooser opens on the working folder rather than on recent files (XDG_CONFIG_HOME is
        // set by the pom), and takes paths from there.
        Path gtk = Paths.get(System.getenv("XDG_CONFIG_HOME"), "gtk-3.0");
        Files.createDirectories(gtk);
        // With recent files disabled, the chooser does not open on a recent-files view.
        Files.write(gtk.resolve("settings.ini"), "[Settings]\ngtk-recent-files-enabled=false\n".getBytes(StandardCharsets.UTF_8));

        // The eep.file property is handed to GUI before the browser is created.
        GUI.eepFile = System.getProperty("eep.file");
        browser = new AmitBrowser();
        // Construction, AmitDef.initialize and open run in this order.
        AmitDef.initialize();
        browser.open(FileElement.getRoot());
        // The framework Shell's peer is cast to the SWT Shell.
        window = (Shell) ((com.ibm.swt.widgets.Shell) browser.getShell()).peer;
    }

    @AfterClass
    public static void closeEditor() {
        browser.close();
    }

    /** A window step that never ran fails the test that queued it. */
    @After
    public void allWindowsMet() {
        // The message lists the windows that were met, which shows which queued step never ran.
        assertTrue("windows not met: " + Ui.seen(), Ui.done());
    }

    @Test
    public void createWorkspaceAndDefinitionsThenCompileAndEdit() throws Exception {
        // The step is queued before the menu action, so it runs once the dialog opens: it types
        // "plant" into field 0 and presses OK.
        Ui.on("Create Workspace", d -> { Ui.type(d, 0, "plant"); Ui.press(d, "OK"); });
        Ui.menu(window, "File", "New", "Create Workspace");
        // A new workspace gets these eight folders.
        for (String dir : new String[] {"event", "situation", "lifespan", "key", "database", "template",
                "templateDefinitions/templateSituation", "templateDefinitions/templateLifespan"})
            assertTrue(dir, new File("workspaces/plant/" + dir).isDirectory());
        // A new workspace's Amit.ini defaults DBsubProtocol to odbc.
        assertEquals("odbc", ini("plant").getProperty("DBsubProtocol"));

        // The event folder is selected so that New, Event creates its definition there.
        select("plant", "event");
        Ui.on("Event Wizard - Amit", w -> {
            Ui.type(w, 0, "Alarm");
            Ui.press(w, "Next");
            // The attribute dialog's step is queued inside the wizard's step, before "add" opens
            // that dialog.
            Ui.on("Name (required)", d -> { Ui.type(d, 0, "level"); Ui.choose(d, 0, "number"); Ui.finish(d); });
            Ui.press(w, "add");
            Ui.finish(w);
        });
        Ui.menu(window, "File", "New", "Event");
        select("plant", "lifespan");
        Ui.on("Lifespan Wizard - Amit", w -> { Ui.type(w, 0, "Always"); Ui.check(w, 1); Ui.check(w, 3); Ui.finish(w); });
        Ui.menu(window, "File", "New", "Lifespan");
        select("plant", "key");
        Ui.on("Key Wizard - Amit", w -> {
            Ui.type(w, 0, "Level");
            Ui.choose(w, 1, "number");
            Ui.press(w, "Next");
            Ui.on("Attribute name (required)", d -> { Ui.choose(d, 0, "Alarm"); Ui.choose(d, 1, "level"); Ui.finish(d); });
            Ui.press(w, "add");
            Ui.finish(w);
        });
        Ui.menu(window, "File", "New", "Key");
        select("plant", "situation");
        Ui.on("Situation Wizard - Amit", w -> {
            Ui.type(w, 0, "HighAlarm");
            Ui.choose(w, 1, "all");
            Ui.choose(w, 2, "Always");
            Ui.press(w, "Next");
            Ui.on("Event name (required)", d -> { Ui.choose(d, 0, "Alarm"); Ui.finish(d); });
            Ui.press(w, "add");
            Ui.press(w, "Next");
            Ui.press(w, "Next");
            Ui.on("Name (required)", d -> { Ui.type(d, 0, "level"); Ui.choose(d, 0, "number"); Ui.type(d, 1, "Alarm.level"); Ui.finish(d); });
            Ui.press(w, "add");
            Ui.finish(w);
        });
        Ui.menu(window, "File", "New", "Situation");
        // The windows are listed in the order they opened, with each attribute dialog right after
        // its own wizard.
        assertEquals(Arrays.asList("Create Workspace", "Event Wizard - Amit", "Name (required)", "Lifespan Wizard - Amit",
                "Key Wizard - Amit", "Attribute name (required)", "Situation Wizard - Amit", "Event name (required)",
                "Name (required)"), Ui.seen());
        assertTrue(text("plant/event/Alarm.xml").contains("<eventAttribute name=\"level\" type=\"number\"/>"));
        assertTrue(text("plant/lifespan/Always.xml").contains("<startup/>"));
        assertTrue(text("plant/key/Level.xml").contains("<keyAttribute attribute=\"level\"/>"));
        String situation = text("plant/situation/HighAlarm.xml");
        assertTrue(situation, situation.contains("<operandAll event=\"Alarm\"/>") && situation.contains("lifespan=\"Always\""));

        // The engine takes what the wizards wrote.
        compile();
        assertEquals("compile successful", browser.getTextPart().getText());
        assertTrue(text("plant/plant.lastcompile").contains("<!DOCTYPE amit SYSTEM \"amit.dtd\">"));

        // Double-click on a definition opens its wizard to edit it.
        select("plant", "event", "Alarm");
        // Selecting Alarm and double-clicking opens the event wizard on the existing definition;
        // the new attribute is added to it.
        Ui.on("Event Wizard - Amit", w -> {
            Ui.press(w, "Next");
            Ui.on("Name (required)", d -> { Ui.type(d, 0, "site"); Ui.choose(d, 0, "string"); Ui.finish(d); });
            Ui.press(w, "add");
            Ui.finish(w);
        });
        Ui.doubleClick(window);
        assertEquals(Arrays.asList("Event Wizard - Amit", "Name (required)"), Ui.seen());
        assertTrue(text("plant/event/Alarm.xml").contains("<eventAttribute name=\"site\" type=\"string\"/>"));
        // Editing a definition leaves no Alarm.xml.old backup behind.
        assertFalse(new File("workspaces/plant/event/Alarm.xml.old").exists());

        select("plant", "database");
        // Fields 0, 1, 2 and 4 are filled, and field 3 is left empty.
        Ui.on("Database Wizard - Amit", w -> {
            Ui.type(w, 0, "PLANT");
            Ui.type(w, 1, "jdbc");
            Ui.type(w, 2, "db2");
            Ui.type(w, 4, "secret");
            Ui.finish(w);
        });
        Ui.menu(window, "File", "New", "Database");
        assertTrue(text("plant/database/PLANT.xml").contains("<database name=\"PLANT\" password=\"secret\" protocol=\"jdbc\" subProtocol=\"db2\"/>"));
    }

    @Test
    public void deletedEventMakesCompileReportTheSituationThatUsesIt() throws Exception {
        select("plain", "event", "Payment");
        // Deleting through the tool bar asks for confirmation first, and the definition is then
        // gone both from disk and from the browser's tree.
        Ui.on("Confirm definition delete", d -> Ui.press(d, "OK"));
        Ui.tool(window, "Delete existing definition");
        assertEquals(Arrays.asList("Confirm definition delete"), Ui.seen());
        assertFalse(new File("workspaces/plain/event/Payment.xml").exists());
        assertEquals(null, FileElement.getRoot().getChild("plain").getChild("event").getChild("Payment"));

        select("plain");
        compile();
        String messages = browser.getTextPart().getText();
        // With Payment deleted, the compile messages must name PaidOrder and contain "Error".
        assertTrue(messages, messages.contains("\"PaidOrder\"") && messages.contains("Error"));
    }

    @Test
    public void compileOfASetTheEngineRejectsWithoutAnErrorTextIsNotSuccessful() throws Exception {
        // a situation named like an event of the workspace
        Files.write(Paths.get("workspaces/twin/situation/Order.xml"),
                text("twin/situation/PaidOrder.xml").replace("\"PaidOrder\"", "\"Order\"").getBytes(StandardCharsets.UTF_8));
        select("twin");
        compile();
        // The engine rejects this set without an error text, and the editor shows exactly this
        // message.
        assertEquals("compile not successful.  errors temporarily unavailable.", browser.getTextPart().getText());
    }

    @Test
    public void compileConnectsToTheDatabaseOfADatabaseDefinitionThroughTheDefaultDriver() throws Exception {
        // CreateDatabase creates STOCK before the loop runs.
        CreateDatabase.main(new String[] {"STOCK"});
        List<String> messages = new ArrayList<>();
        // The same database definition is written twice, first naming STOCK and then NOSUCH, with
        // a compile after each; the first compile must succeed, and the second must report the
        // failed jdbc:odbc:NOSUCH connection.
        for (String name : new String[] {"STOCK", "NOSUCH"}) {
            Files.write(Paths.get("workspaces/stock/database/STOCK.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<amit>\n<database name=\""
                    + name + "\" protocol=\"jdbc\" subProtocol=\"odbc\"/>\n</amit>\n").getBytes(StandardCharsets.UTF_8));
            select("stock");
            compile();
            messages.add(browser.getTextPart().getText());
        }
        assertEquals("compile successful", messages.get(0));
        assertTrue(messages.get(1), messages.get(1).contains("Problems connecting to \"jdbc:odbc:NOSUCH\"")
                && messages.get(1).contains("Data source name not found"));
    }

    @Test
    public void newEventAndSituationRefuseANameTakenByAnEventOrASituation() throws Exception {
        List<Boolean> pageComplete = new ArrayList<>();
        for (String type : new String[] {"Event", "Situation"}) {
            // Each wizard types Order, PaidOrder and Refund in turn into field 0 and records
            // whether Next is enabled; it then cancels, so nothing is written.
            select("shop", type.toLowerCase());
            Ui.on(type + " Wizard - Amit", w -> {
                if (type.equals("Situation")) {
                    // A situation also needs fields 1 and 2 filled, so that only the name decides
                    // whether Next is enabled.
                    Ui.choose(w, 1, "all");
                    Ui.choose(w, 2, "Day");
                }
                for (String name : new String[] {"Order", "PaidOrder", "Refund"}) {
                    Ui.type(w, 0, name);
                    pageComplete.add(Ui.enabled(w, "Next"));
                }
                Ui.press(w, "Cancel");
            });
            Ui.menu(window, "File", "New", type);
        }
        assertEquals(Arrays.asList("Event Wizard - Amit", "Situation Wizard - Amit"), Ui.seen());
        // Per wizard the result is false, false, true: the names Order and PaidOrder are refused,
        // and Refund is accepted.
        assertEquals(Arrays.asList(false, false, true, false, false, true), pageComplete);
    }

    @Test
    public void exportThenUpdateThenImport() throws Exception {
        // The absolute path is what updates.txt records, which is why the expected lines are built
        // from it.
        String out = new File("out/depot").getAbsolutePath();
        select("depot");
        Ui.chooseFile("out/depot");
        Ui.menu(window, "File", "Export");
        String exported = text(out + "/depot.xml");
        for (String name : new String[] {"Order", "Payment", "DayStart", "DayEnd", "Customer", "Day", "PaidOrder"})
            assertTrue(name, exported.contains("name=\"" + name + "\""));
        // files.txt has seven lines, as many as the seven names checked just above.
        assertEquals(7, Files.readAllLines(Paths.get(out, "files.txt")).size());

        // A new event in the workspace, and one the running project has that the workspace has not.
        select("depot", "event");
        Ui.on("Event Wizard - Amit", w -> {
            Ui.type(w, 0, "Refund");
            Ui.press(w, "Next");
            Ui.on("Name (required)", d -> { Ui.type(d, 0, "amount"); Ui.choose(d, 0, "number"); Ui.finish(d); });
            Ui.press(w, "add");
            Ui.finish(w);
        });
        Ui.menu(window, "File", "New", "Event");
        // Gone.xml exists only in the export folder, so the update has a definition to remove
        // there.
        Files.copy(Paths.get(out, "event", "Order.xml"), Paths.get(out, "event", "Gone.xml"));
        // So that the chooser's location field takes "out/depot" as typed (see Ui.chooseFile).
        Files.createDirectories(Paths.get(out + "-"));
        select("depot");
        Ui.chooseFile("out/depot");
        // The update adds Refund, removes Gone, and renames Gone.xml to Gone.xml.old; files.txt
        // grows from 7 to 8 lines.
        Ui.menu(window, "File", "Update");
        assertEquals(Arrays.asList("newDefinition " + out + "/event/Refund.xml", "removeDefinition event Gone"),
                Files.readAllLines(Paths.get(out, "updates.txt")));
        String updates = text(out + "/updates.xml");
        assertTrue(updates, updates.contains("<addDefinition>\n    <event name=\"Refund\">"));
        assertTrue(updates, updates.contains("<delDefinition definitionType=\"event\" definitionName=\"Gone\"/>"));
        assertTrue(new File(out, "event/Gone.xml.old").exists());
        assertEquals(8, Files.readAllLines(Paths.get(out, "files.txt")).size());

        // Imported under the folder's name; that is taken, so the editor asks for another.
        Ui.chooseFile("out/depot");
        // Importing tries the folder's name depot, which is already taken, so the Rename Workspace
        // dialog is answered with depot2.
        Ui.on("Rename Workspace", d -> { Ui.type(d, 0, "depot2"); Ui.press(d, "OK"); });
        Ui.menu(window, "File", "Import");
        // Ui.seen has not been read since this test began, so it lists every window from the first
        // export through the import, in order.
        assertEquals(Arrays.asList("chooser", "Event Wizard - Amit", "Name (required)", "chooser", "chooser", "Rename Workspace"),
                Ui.seen());
        assertEquals(Arrays.asList("Customer.xml"), Arrays.asList(new File("workspaces/depot2/key").list()));
        // The imported event folder holds five definitions, and Refund is among them.
        assertEquals(5, new File("workspaces/depot2/event").list().length);
        assertTrue(text("depot2/event/Refund.xml").contains("name=\"Refund\""));
        // The imported workspace is the editor's at once: its situations show their operands and
        // keys, and it exports its definitions.
        FileElement paidOrder = FileElement.getRoot().getChild("depot2").getChild("situation").getChild("PaidOrder");
        // tree() gives the label of each child of PaidOrder, followed by that child's own
        // children, in the form "Operands: [Order, Payment]".
        assertEquals("[Operands: [Order, Payment], Keys: [Customer], Lifespan: [Day]]", tree(paidOrder));
        select("depot2");
        Ui.chooseFile("out/depot2");
        Ui.menu(window, "File", "Export");
        String reexported = text(new File("out/depot2/depot2.xml").getAbsolutePath());
        for (String name : new String[] {"Refund", "Customer", "Day", "PaidOrder"})
            assertTrue(name, reexported.contains("name=\"" + name + "\""));
    }

    @Test
    public void configWritesTheKeysTheEngineReads() throws Exception {
        select("shop");
        // Field 5 is set to 7 and field 13 to db2, while InstancesDataFile keeps the value already
        // in shop's Amit.ini.
        Ui.on("Configurate workspace", d -> { Ui.type(d, 5, "7"); Ui.type(d, 13, "db2"); Ui.press(d, "finish"); });
        Ui.tool(window, "Configurate workspace external resources");
        assertEquals(Arrays.asList("Configurate workspace"), Ui.seen());
        Properties ini = ini("shop");
        assertEquals("7", ini.getProperty("InstancesDataRate"));
        assertEquals("db2", ini.getProperty("DBsubProtocol"));
        assertEquals("examples.txt", ini.getProperty("InstancesDataFile"));
    }

    @Test
    public void fillTemplateWritesTheSituation() throws Exception {
        select("shop", "template", "BigOrder");
        Ui.on("Fill Template", d -> {
            Ui.type(d, 0, "BigOne");
            Ui.type(d, 1, "100");
            Ui.on("Fill Template Confirmation", c -> Ui.press(c, "OK"));
            Ui.press(d, "create definition");
        });
        Ui.menu(window, "Template", "Fill Template");
        assertEquals(Arrays.asList("Fill Template", "Fill Template Confirmation"), Ui.seen());
        String situation = text("shop/situation/BigOne.xml");
        // The threshold entered as 100 is stored with > escaped as &gt;, and the new situation
        // must not be marked as a template.
        assertTrue(situation, situation.contains("name=\"BigOne\"") && situation.contains("threshold=\"Order.amount &gt; 100\""));
        assertFalse(situation, situation.contains("asTemplate"));
    }

    /**
     * The timeout makes the test fail if either export does not return within a minute.
     */
    @Test(timeout = 60000)
    public void exportIntoTheFolderOfAnEarlierExportWritesTheDefinitionsAgain() throws Exception {
        HashMap events = new HashMap();
        events.put("Order", AmitUtil.parseFile(new File("workspaces/shop/event/Order.xml")));
        File dir = new File("out/again");
        ExportAction export = new ExportAction(browser);
        for (int run = 0; run < 2; run++)
            assertEquals(Arrays.asList(new File(dir, "Order.xml").getAbsolutePath()), export.exportElement(events, dir));
        assertTrue(text(new File(dir, "Order.xml").getAbsolutePath()).contains("name=\"Order\""));
    }

    @Test
    public void expressionVariablesOfTwoBracketedAttributes() throws Exception {
        // Bracketed attributes come back in dotted form, in the order they appear in the
        // expression.
        assertEquals(Arrays.asList("Order.amount", "Payment.sum"), AmitUtil.getExprVariables("Order[amount] + Payment[sum]"));
    }

    @Test
    public void eventTerminatorsComeBackWhenTickedAgainAfterNoTerminator() throws Exception {
        select("shop", "lifespan", "Day");
        // events off, no terminator on, events on again
        Ui.on("Lifespan Wizard - Amit", w -> { Ui.check(w, 5); Ui.check(w, 3); Ui.check(w, 5); Ui.finish(w); });
        Ui.doubleClick(window);
        assertEquals(Arrays.asList("Lifespan Wizard - Amit"), Ui.seen());
        String lifespan = text("shop/lifespan/Day.xml");
        assertTrue(lifespan, lifespan.contains("<eventTerminator event=\"DayEnd\"/>") && !lifespan.contains("noTerminator"));
    }

    @Test
    public void aSegmentOfAnExtendedKeyEditedWithoutChangeStays() throws Exception {
        select("shop", "key");
        Ui.on("Key Wizard - Amit", w -> {
            Ui.type(w, 0, "Pair");
            Ui.choose(w, 1, "string");
            // Ticking field 0 and typing "a" into field 1 gives the key the segment "a" that the
            // attribute dialog picks as its third choice.
            Ui.check(w, 0);
            Ui.type(w, 1, "a");
            Ui.press(w, "Next");
            Ui.on("Attribute name (required)", d -> { Ui.choose(d, 0, "Order"); Ui.choose(d, 1, "customer"); Ui.choose(d, 2, "a"); Ui.finish(d); });
            Ui.press(w, "add");
            Ui.finish(w);
        });
        Ui.menu(window, "File", "New", "Key");
        select("shop", "key", "Pair");
        Ui.on("Key Wizard - Amit", w -> {
            Ui.press(w, "Next");
            Table rows = Ui.all(w, Table.class).get(0);
            rows.setSelection(0);
            // setSelection alone sends no Selection event in SWT, so the listeners are notified by
            // hand to make the wizard see the chosen row.
            rows.notifyListeners(SWT.Selection, new Event());
            // The attribute dialog is finished without any change, and the key must still keep its
            // keyAlias "a".
            Ui.on("Attribute name (required)", Ui::finish);
            Ui.press(w, "edit");
            Ui.finish(w);
        });
        Ui.doubleClick(window);
        assertEquals(Arrays.asList("Key Wizard - Amit", "Attribute name (required)", "Key Wizard - Amit", "Attribute name (required)"), Ui.seen());
        String key = text("shop/key/Pair.xml");
        assertTrue(key, key.contains("<keyAttribute attribute=\"customer\" keyAlias=\"a\"/>"));
    }

    /** The labels of the element's children, each with its own children. */
    private static String tree(FileElement element) {
        List<String> children = new ArrayList<>();
        // The children come from the element's file property set; those that are FileElements
        // recurse, and every other child contributes only its trimmed label.
        for (Enumeration e = ((ElementSetProperty) element.getElementProperty("com.ibm.amit.gui.browser.file")).elements(); e.hasMoreElements();) {
            IElement child = (IElement) e.nextElement();
            String label = child.getElementProperty("com.ibm.jface.label").toString().trim();
            children.add(child instanceof FileElement ? label + ": " + tree((FileElement) child) : label);
        }
        return children.toString();
    }

    /** Compiles the selected workspace from the File menu; returns when the engine is done. */
    private static void compile() {
        Ui.menu(window, "File", "Compile");
    }

    private static void select(String... path) {
        // The path is resolved from the root one name at a time; a missing name gives null at
        // getChild, and the next step then fails.
        FileElement element = FileElement.getRoot();
        for (String name : path)
            element = element.getChild(name);
        // What earlier jobs queued (a new definition is selected when it is saved) runs first.
        idle();
        browser.setSelection(new StructuredSelection(element));
        idle();
    }

    private static void idle() {
        // readAndDispatch is called until it reports no more work; the loop never sleeps, so it
        // returns as soon as the queue is empty.
        while (window.getDisplay().readAndDispatch())
            ;
    }

    private static String text(String file) throws IOException {
        // A path that starts with "/" is used as it is; any other path is read relative to
        // workspaces.
        Path path = file.startsWith("/") ? Paths.get(file) : Paths.get("workspaces", file);
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    private static Properties ini(String workspace) throws IOException {
        Properties ini = new Properties();
        // A workspace's settings are read from the Amit.ini file at its top level.
        try (InputStream in = new FileInputStream("workspaces/" + workspace + "/Amit.ini")) {
            ini.load(in);
        }
        return ini;
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each folder before its contents, so the folder exists by the time
            // its files are copied; existing files are replaced.
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f))
                    Files.createDirectories(target);
                else
                    Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        // Returning early for a missing folder avoids Files.walk, which would fail on it.
        if (!Files.exists(dir))
            return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each folder is empty by the
            // time it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
