package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import entity.Building;
import entity.Contract;
import entity.Unit;
import form.report.VacantUnits;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.TestDatabase;
import support.Ui;

/**
 * Transactions > Contract on a building with two units.
 */
public class ContractEntryTest {
    private ContractEntry screen;
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO company (CompanyCode, CompanyName, Status) VALUES ('ACME', 'Acme', 'A')");
        TestDatabase.execute("INSERT INTO building (BuildingCode, BuildingName, Status, CompanyCode) VALUES ('B1', 'Tower One', 'A', 'ACME')");
        // Together the units give 80 sqm and 10 alfresco sqm.
        TestDatabase.execute("INSERT INTO unit (UnitName, SquareMeters, AlfrescoSquareMeters, Status, BuildingCode) VALUES ('101', 50, 10, 'A', 'B1'), ('102', 30, 0, 'A', 'B1')");
        em = TestDatabase.login("ADMIN");
        screen = Ui.onEdt(() -> {
            ContractEntry form = new ContractEntry();
            form.setBaseTitle("Contract");
            return form;
        });
    }

    @After
    public void tearDown() throws Exception {
        Ui.run(() -> screen.dispose());
    }

    @Test
    public void contractIsSavedEditedApprovedAndDeleted() throws Exception {
        click("New");
        // The new contract's fields are set on the entity itself.
        Contract contract = Ui.onEdt(() -> (Contract) screen.fetchEntityFromList());
        Ui.run(() -> {
            contract.setCustomerName("Juan Dela Cruz");
            this.<BaseLookup>field("buildingField").setEntity(em.find(Building.class, "B1"));
            this.<JComboBox>field("paymentTypeCombo").setSelectedItem("Check");
            this.<JFormattedTextField>field("rentRateField").setValue(500.0);
            this.<JFormattedTextField>field("alfrescoRentRateField").setValue(100.0);
            this.<JFormattedTextField>field("cusaChargeField").setValue(20.0);
            this.<JFormattedTextField>field("yearsField").setValue(1);
        });
        Ui.later(() -> Ui.button(screen, "Save").doClick());
        // Saving without units is refused.
        Ui.message("Unit(s) is required.");

        // This relies on the reset giving the two units IDs 1 and 2.
        for (int unitID = 1; unitID <= 2; unitID++) {
            Unit unit = em.find(Unit.class, unitID);
            Ui.run(() -> this.<BaseLookup>field("unitField").setEntity(unit));
            click("Add Unit");
        }
        // (80 sqm x 500 + 10 alfresco sqm x 100) x 1.07 + 80 sqm x 20
        assertEquals(45470, contract.getDeclaredRent(), 0.001);
        // "Check" is stored as 'C'.
        assertEquals('C', (char) contract.getPaymentType());
        click("Add Bill");
        click("Add Bill");
        JTable bills = field("billTable");
        Ui.run(() -> {
            bills.setValueAt(40000.0, 0, 4);
            bills.setValueAt(40000.5, 1, 4);
        });
        assertEquals("Rent", bills.getValueAt(1, 0));
        // Column 5 is 12% of the amount: 40,000.50 x 0.12 = 4,800.06. Column 7 is 107%:
        // 42,800.535, held as 42,800.53.
        assertEquals(4800.06, (Double) bills.getValueAt(1, 5), 0.001);
        assertEquals(42800.53, (Double) bills.getValueAt(1, 7), 0.001);
        Calendar next = Calendar.getInstance();
        next.setTime((Date) bills.getValueAt(0, 3));
        next.add(Calendar.DATE, 1);
        // The second bill starts the day after the first one ends.
        assertEquals(next.getTime(), bills.getValueAt(1, 2));
        // Typed in the cells: an amount, then an emptied End Period, which the save names.
        Object end = bills.getValueAt(1, 3);
        Ui.run(() -> {
            // The cell editor reads "40,000.00" as 40000.
            type(bills, 0, 4, "40,000.00");
            type(bills, 1, 3, "");
        });
        assertNull(bills.getValueAt(1, 3));
        Ui.later(() -> Ui.button(screen, "Save").doClick());
        Ui.message("End Period is required.");
        // The End Period is put back from the value saved before it was emptied.
        Ui.run(() -> bills.setValueAt(end, 1, 3));
        click("Save");
        assertEquals("C-000001", TestDatabase.value("SELECT ContractNo FROM contract"));
        assertEquals(45470.0, TestDatabase.value("SELECT DeclaredRent FROM contract"));
        assertEquals(2L, TestDatabase.value("SELECT COUNT(*) FROM unitcontract WHERE ContractNo = 'C-000001'"));
        // 40,000 x 1.07 = 42,800.00, plus 42,800.53 = 85,600.53.
        assertEquals(85600.53, TestDatabase.value("SELECT SUM(DueAmount) FROM bill WHERE ContractNo = 'C-000001'"));

        click("Edit");
        Ui.run(() -> ((Contract) screen.fetchEntityFromList()).setCustomerName("Changed"));
        // Cancel drops the unsaved name change.
        click("Cancel");
        assertEquals("Juan Dela Cruz", Ui.onEdt(() -> ((Contract) screen.fetchEntityFromList()).getCustomerName()));

        Ui.later(() -> Ui.button(screen, "Approve").doClick());
        Ui.message("C-000001 has been approved.");
        assertEquals("A", TestDatabase.value("SELECT Status FROM contract"));
        assertEquals("ADMIN", TestDatabase.value("SELECT ApprovedBy FROM contract"));

        Ui.later(() -> Ui.button(screen, "Delete").doClick());
        Ui.answer(Ui.dialog("Are you sure"), JOptionPane.YES_OPTION);
        // Deleting keeps the contract with status 'C' and takes it off the default list.
        assertEquals("C", TestDatabase.value("SELECT Status FROM contract"));
        assertEquals(0, Ui.<Integer>onEdt(() -> this.<JTable>field("contractTable").getRowCount()).intValue());
        Ui.run(() -> {
            // The Cancelled filter shows it again, but Edit and Delete stay off for it.
            this.<JComboBox>field("statusFilter").setSelectedItem("Cancelled");
            Ui.button(screen, "Load").doClick();
            screen.selectRow(0);
        });
        assertFalse(Ui.button(screen, "Edit").isEnabled() || Ui.button(screen, "Delete").isEnabled());
        VacantUnits vacantUnits = Ui.onEdt(() -> new VacantUnits());
        // With the contract cancelled, both units are vacant again.
        assertEquals(2, Ui.find(vacantUnits, JTable.class).get(0).getRowCount());
        Ui.run(() -> vacantUnits.dispose());
    }

    private static void type(JTable table, int row, int column, String text) {
        // The cell is selected and edited as a user would; stopCellEditing commits the text
        // through the editor's parsing.
        table.changeSelection(row, column, false, false);
        table.editCellAt(row, column);
        ((JTextField) table.getEditorComponent()).setText(text);
        table.getCellEditor().stopCellEditing();
    }

    private void click(String text) throws Exception {
        Ui.run(() -> Ui.button(screen, text).doClick());
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            // Reads a private field by name; a renamed field fails with IllegalStateException.
            Field field = ContractEntry.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
