/*
 * Lists units whose name or building name contains the search text, ordered by building name and
 * then unit name, and shows the selected unit in a UnitPanel.
 */
package form.master;

import entity.Unit;

import panel.UnitPanel;

/**
 * Masters > Unit.
 */
public class UnitMaster extends MasterForm {

    public UnitMaster() {
        // The building column and the search both read through each unit's buildingCode reference
        // to the building's name.
        super(Unit.class, "SELECT u FROM Unit u WHERE u.unitName LIKE :search OR u.buildingCode.buildingName LIKE :search ORDER BY u.buildingCode.buildingName, u.unitName",
                new String[][] {{"buildingCode.buildingName", "Building"}, {"unitName", "Unit"}, {"squareMeters", "Sq. M."}, {"alfrescoSquareMeters", "Alfresco Sq. M."}, {"status", "Status"}},
                new UnitPanel());
    }
}
