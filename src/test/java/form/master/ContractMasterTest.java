/*
 * Runs Masters > Contract, which stores whole files in the database. A file attached from disk is
 * stored, edited, and written back out to the user's folder, and its bytes must match the original
 * exactly. attach answers the file chooser that the Attach button opens.
 */
package form.master;

import static form.master.MasterSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import common.LoginInfo;

import java.io.File;
import java.nio.file.Files;
import java.sql.Blob;
import java.util.Random;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import support.TestDatabase;
import support.Ui;

/** Masters > Contract on its own database: a file attached and saved back out is the same bytes. */
public class ContractMasterTest {
    /**
     * Gives each run a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsTheAttachedFileAndSavesItBackOut() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO contractfile (ContractName, ContractFile, Status, CreatedID, CreatedDate) VALUES ('old.txt', 'x', 'A', 'ADMIN', NOW())");
        ContractMaster form = open(ContractMaster::new, "Contract");
        assertEquals(1, rows(form));
        // 70000 bytes, over 64 KiB, from a fixed seed, so the expected bytes are the same on every
        // run.
        byte[] bytes = new byte[70000];
        new Random(4).nextBytes(bytes);
        File lease = folder.newFile("lease.pdf");
        Files.write(lease.toPath(), bytes);
        click(form, "New");
        set(form, "contractNameField", "lease.pdf");
        attach(form, lease);
        click(form, "Save");
        click(form, "New");
        // An empty file can be attached, and the save is still refused for the missing name.
        attach(form, folder.newFile("empty.txt"));
        refusedSave(form, "Contract Name is required.");
        set(form, "contractNameField", "second.txt");
        click(form, "Save");
        Blob stored = (Blob) TestDatabase.value("SELECT ContractFile FROM contractfile WHERE ContractName = 'lease.pdf'");
        // Blob positions start at 1, so this reads the whole stored value.
        assertArrayEquals(bytes, stored.getBytes(1, (int) stored.length()));
        edit(form, 1, "statusField", "Inactive");
        assertEquals("I", TestDatabase.value("SELECT Status FROM contractfile WHERE ContractName = 'lease.pdf'"));
        delete(form, 2);
        assertEquals(0L, TestDatabase.value("SELECT COUNT(*) FROM contractfile WHERE ContractName = 'second.txt'"));
        // Save File writes into the logged-in user's folder, so the folder is pointed at a new
        // directory inside the temporary one.
        LoginInfo.getUser().setFolder(folder.newFolder("out").getPath());
        Ui.run(() -> form.selectRow(1));
        Ui.later(() -> Ui.button(form, "Save File").doClick());
        Ui.message("The file was saved to");
        // The written file takes the contract name as its file name.
        assertArrayEquals(bytes, Files.readAllBytes(new File(folder.getRoot(), "out/lease.pdf").toPath()));
        Ui.run(form::dispose);
    }

    /**
     * The button is queued because the chooser dialog is modal and is answered from the test
     * thread.
     */
    private static void attach(ContractMaster form, File file) throws Exception {
        Ui.later(() -> Ui.button(form, "Attach File...").doClick());
        JFileChooser chooser = Ui.find(Ui.dialog("Attach Contract File"), JFileChooser.class).get(0);
        Ui.run(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Running an empty task lets the event thread finish what the approval queued before the
        // next step.
        Ui.run(() -> { });
    }
}
