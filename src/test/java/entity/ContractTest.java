/*
 * Checks the Contract entity without a database: rent derived from a unit's areas and the
 * contract's rates, the contract end derived from start and years until bills decide it, bill
 * periods and due amounts, and the order of the save checks. contractWithUnit builds the company,
 * building, unit and link chain that each test starts from. bill adds bills the way the screen
 * does, asking for the next period before the bill joins the contract's list.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The contract's own rules that Transactions > Contract shows and saves.
 */
public class ContractTest {
    /**
     * JUnit makes a new instance for each test, so each test parses and formats with its own
     * formatter.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Test
    public void declaredRentFollowsTheRatesAndTheCusaCharge() {
        Contract contract = contractWithUnit("ACME");
        contract.setRentRate(500);
        contract.setAlfrescoRentRate(100);
        // With the 80 and 10 square meters from contractWithUnit, the rent is (80×500 +
        // 10×100)×1.07 = 41000×1.07 = 43870.
        assertEquals((80 * 500 + 10 * 100) * 1.07, contract.getDeclaredRent(), 0.001);
        contract.setCusaCharge(20);
        // The charge is per square meter of the main area only and is not multiplied by 1.07:
        // 43870 + 80×20 = 45470.
        assertEquals((80 * 500 + 10 * 100) * 1.07 + 80 * 20, contract.getDeclaredRent(), 0.001);
    }

    @Test
    public void contractEndFollowsStartAndYearsUntilBillsDecideItOnSave() throws Exception {
        Contract contract = contractWithUnit("ACME");
        contract.setYears(2);
        contract.setContractStart(format.parse("2020-03-01"));
        // Two years from the first of a month end on the last day of the month before, two years
        // later.
        assertEquals("2022-02-28", format.format(contract.getContractEnd()));

        Bill rent = bill(contract, 'R');
        Bill deposit = bill(contract, 'D');
        // Unsaved, with the rent's start: the list still finds the deposit itself.
        assertEquals(1, contract.getBillList().indexOf(deposit));
        assertEquals("2020-03-01", format.format(rent.getStartPeriod()));
        assertEquals("2020-03-31", format.format(rent.getEndPeriod()));
        assertEquals("2020-04-01", format.format(bill(contract, 'R').getStartPeriod()));
        // A deposit has periods of its own and no taxes.
        assertEquals("2020-04-01", format.format(bill(contract, 'D').getStartPeriod()));
        deposit.setPrice(1000);
        assertEquals(1000, deposit.getDueAmount(), 0.001);
        rent.setPrice(10000);
        // The expected 10700 is the price plus 12 percent of it (1200), less 5 percent of it
        // (500).
        assertEquals(10000 + 1200 - 500, rent.getDueAmount(), 0.001);

        contract.setCustomerName("Juan");
        contract.setPaymentType('C');
        // A null error means the contract can be saved, and the check also moves the contract end.
        assertNull(contract.getSaveError());
        // The end now follows the bills rather than the years: the second rent bill starts a month
        // after the first, so the end is the last day of that second month.
        assertEquals("2020-04-30", format.format(contract.getContractEnd()));
    }

    @Test
    public void saveErrorNamesTheFirstMissingValue() throws Exception {
        Contract contract = new Contract();
        // Each check is reached only once the ones before it pass, so filling the values in this
        // order shows every message in turn.
        assertEquals("Customer Name is required.", contract.getSaveError());
        contract.setCustomerName("Juan");
        assertEquals("Building is required.", contract.getSaveError());
        Building building = contractWithUnit("ACME").getBuildingCode();
        contract.setBuildingCode(building);
        assertEquals("Payment Type is required.", contract.getSaveError());
        contract.setPaymentType('C');
        assertEquals("Unit(s) is required.", contract.getSaveError());
        contract.setUnitcontractList(contractWithUnit("ACME").getUnitcontractList());
        Bill bill = new Bill();
        contract.getBillList().add(bill);
        // The empty bill is now the first problem, and the message names its missing contract
        // number.
        assertEquals("Contract No. is required.", contract.getSaveError());
        // The bills of a PROPERTY company's units are not checked.
        contract.setUnitcontractList(contractWithUnit("ACME PROPERTY").getUnitcontractList());
        assertNull(contract.getSaveError());
    }

    /**
     * The next period is asked for before the bill is added to the list, so the expectations above
     * count only earlier bills of the same type; the start is set last.
     */
    private Bill bill(Contract contract, char type) throws Exception {
        Bill bill = new Bill();
        bill.setBillType(type);
        bill.setContractNo(contract);
        Date next = bill.getNextPeriod(type);
        contract.getBillList().add(bill);
        bill.setStartPeriod(next);
        return bill;
    }

    /**
     * Gives the contract one unit of 80 square meters with 10 alfresco square meters, owned
     * through its building by a company with the given code; the link points at both the unit and
     * the contract, and the building is also set on the contract.
     */
    private Contract contractWithUnit(String companyCode) {
        Company company = new Company();
        company.setCompanyCode(companyCode);
        Building building = new Building();
        building.setCompanyCode(company);
        Unit unit = new Unit();
        unit.setBuildingCode(building);
        unit.setSquareMeters(80);
        unit.setAlfrescoSquareMeters(10);
        Contract contract = new Contract();
        contract.setBuildingCode(building);
        Unitcontract unitcontract = new Unitcontract();
        unitcontract.setUnitID(unit);
        unitcontract.setContractNo(contract);
        contract.getUnitcontractList().add(unitcontract);
        return contract;
    }
}
