package form.master;

import entity.Contractfile;

import panel.ContractfilePanel;

/**
 * Masters > Contract: the contract files, each kept in the database under its contract name.
 */
public class ContractMaster extends MasterForm {

    public ContractMaster() {
        // Search matches only the contract name, which also orders the list.
        super(Contractfile.class, "SELECT c FROM Contractfile c WHERE c.contractName LIKE :search ORDER BY c.contractName",
                new String[][] {{"contractName", "Contract Name"}, {"status", "Status"}},
                new ContractfilePanel());
    }
}
