/*
 * Maps one row of the unit table to a JPA entity that belongs to one building and is referenced by
 * unit contracts, with each column exposed as a bound property. Every setter except the
 * contract-list one stores the new value and then reports the old and new values through the
 * inherited changeSupport. The no-argument constructor runs the inherited create() and starts the
 * unit with status 'A', while the id-taking constructors do neither. Equality and hashing rest
 * only on the generated id, and getSaveError checks the building and name before a save.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "unit")
@NamedQueries({
    @NamedQuery(name = "Unit.findAll", query = "SELECT u FROM Unit u")})
public class Unit extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled from the database identity column on insert, so a unit made with the no-argument
    // constructor has a null id until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UnitID", nullable = false)
    private Integer unitID;
    // Limited to 45 characters by the column. getSaveError rejects a null or empty name but does
    // not check this length.
    @Basic(optional = false)
    @Column(name = "UnitName", nullable = false, length = 45)
    private String unitName;
    @Basic(optional = false)
    @Column(name = "SquareMeters", nullable = false)
    private double squareMeters;
    @Basic(optional = false)
    @Column(name = "AlfrescoSquareMeters", nullable = false)
    private double alfrescoSquareMeters;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Required many-to-one link joined on the BuildingCode column. getSaveError and
    // getBuildingUnit both read it.
    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode", nullable = false)
    @ManyToOne(optional = false)
    private Building buildingCode;
    // Inverse side of Unitcontract.unitID. Under JPA the link is written from the Unitcontract
    // side, so adding to this list alone stores no contract row.
    @OneToMany(mappedBy = "unitID")
    private List<Unitcontract> unitcontractList;
    @Column(name = "BusinessStyle")
    private String businessStyle;
    
    public String getBusinessStyle() {
        return businessStyle;
    }

    public void setBusinessStyle(String businessStyle) {
        String oldBusinessStyle = this.businessStyle;
        this.businessStyle = businessStyle;
        // Stores first and fires second, so a listener that calls the getter during the event sees
        // the new value. The setters below follow the same order.
        changeSupport.firePropertyChange("businessStyle", oldBusinessStyle,businessStyle);
    }
    
    // Because status is assigned after create() returns, 'A' is the value a new unit starts with.
    public Unit() {
        create();
        status = 'A';
    }

    public Unit(Integer unitID) {
        this.unitID = unitID;
    }

    public Unit(Integer unitID, String unitName, char status) {
        this.unitID = unitID;
        this.unitName = unitName;
        this.status = status;
    }

    public Integer getUnitID() {
        return unitID;
    }

    public void setUnitID(Integer unitID) {
        Integer oldUnitID = this.unitID;
        this.unitID = unitID;
        changeSupport.firePropertyChange("unitID", oldUnitID, unitID);
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        String oldUnitName = this.unitName;
        this.unitName = unitName;
        changeSupport.firePropertyChange("unitName", oldUnitName, unitName);
    }

    public double getSquareMeters() {
        return squareMeters;
    }

    public void setSquareMeters(double squareMeters) {
        double oldSquareMeters = this.squareMeters;
        this.squareMeters = squareMeters;
        changeSupport.firePropertyChange("squareMeters", oldSquareMeters, squareMeters);
    }

    public double getAlfrescoSquareMeters() {
        return alfrescoSquareMeters;
    }

    public void setAlfrescoSquareMeters(double alfrescoSquareMeters) {
        double oldAlfrescoSquareMeters = this.alfrescoSquareMeters;
        this.alfrescoSquareMeters = alfrescoSquareMeters;
        changeSupport.firePropertyChange("alfrescoSquareMeters", oldAlfrescoSquareMeters, alfrescoSquareMeters);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public Building getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(Building buildingCode) {
        Building oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }

    public List<Unitcontract> getUnitcontractList() {
        return unitcontractList;
    }

    // Unlike the other setters, this one fires no change event.
    public void setUnitcontractList(List<Unitcontract> unitcontractList) {
        this.unitcontractList = unitcontractList;
    }

    @Override
    public int hashCode() {
        // Uses only the id, so every unsaved unit with a null id hashes to 0, and the hash changes
        // once an id is assigned.
        int hash = 0;
        hash += (unitID != null ? unitID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Unit)) {
            return false;
        }
        Unit other = (Unit) object;
        // Units match when both ids are null or both are equal. For example, Unit(5) named "A"
        // equals Unit(5) named "B", and two new units with null ids also compare equal.
        if ((this.unitID == null && other.unitID != null) || (this.unitID != null && !this.unitID.equals(other.unitID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name alone, so it is null for a unit made by the id-only constructor.
        return unitName;
    }

    @Override
    public Object getPrimarykey() {
        return unitID;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure wins, so with no building and no name the
        // building message is returned. An empty name fails, but a name of spaces passes because
        // only isEmpty is checked.
        if (buildingCode == null) return msgValueRequired("Building Code");
        if (unitName == null || unitName.isEmpty()) return msgValueRequired("Unit Name");
        return msgNoError();
    }

    public String getBuildingUnit() {
        // Needs a building to be set, because a null buildingCode throws NullPointerException
        // here. For building name "Tower" and unit "101" it returns "Tower - 101".
        return buildingCode.getBuildingName() + " - " + unitName;
    }
}
