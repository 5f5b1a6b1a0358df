package form.master;

import entity.Building;

import panel.BuildingPanel;

/**
 * Masters > Building. The code is not typed: a new building takes the next number of the
 * series "B-" when it is saved.
 */
public class BuildingMaster extends MasterForm {

    public BuildingMaster() {
        super(Building.class, "SELECT b FROM Building b WHERE b.buildingCode LIKE :search OR b.buildingName LIKE :search ORDER BY b.buildingCode",
                new String[][] {{"buildingCode", "Code"}, {"buildingName", "Name"}, {"companyCode.companyName", "Company"}, {"SOABCode", "SOA Code"}, {"status", "Status"}},
                new BuildingPanel());
    }

    @Override
    protected void customSave() {
        // The selected row is the record being saved.
        Building building = (Building) fetchEntityFromList();

        // Only a new building takes a number; an edit keeps its code.
        if (formState == FormState.ADD) {
            // Taken inside the save's transaction: with a last number of 7 the code is "B-000008".
            building.setBuildingCode(generateSeries("B-"));
        }
    }
}
