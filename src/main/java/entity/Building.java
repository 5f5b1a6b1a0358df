/*
 * Models a building as a JPA entity on the building table, keyed by a caller-assigned string code,
 * owned by a Company and referenced by its units. Every setter except setUnitList reports old and
 * new values through changeSupport. Identity depends only on the code, toString shows the name,
 * and getSaveError checks the company, name and first address line before a save.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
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
@Table(name = "building")
@NamedQueries({
    @NamedQuery(name = "Building.findAll", query = "SELECT b FROM Building b")})
public class Building extends BaseEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    // Assigned by the caller, since no value is generated, so it must be set before persisting;
    // equals and hashCode depend on it alone.
    @Id
    @Basic(optional = false)
    @Column(name = "BuildingCode", nullable = false, length = 15)
    private String buildingCode;
    @Basic(optional = false)
    @Column(name = "BuildingName", nullable = false, length = 45)
    private String buildingName;
    @Column(name = "Address1", length = 75)
    private String address1;
    @Column(name = "Address2", length = 75)
    private String address2;
    @Column(name = "PhoneNo", length = 75)
    private String phoneNo;
    @Column(name = "TCT", length = 75)
    private String tct;
    @Column(name = "BuildingHeight", length = 10)
    private String buildingHeight;
    // Nullable. The no-arg constructor sets it to 0, but the other two constructors leave it null,
    // so readers must handle null; waterRate behaves the same way.
    @Column(name = "ElectricityRate", precision = 12)
    private Float electricityRate;
    @Column(name = "WaterRate", precision = 12)
    private Float waterRate;
    // Single-character code; the no-arg constructor sets 'A', and the one-argument constructor
    // leaves it as '\0'.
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
    // Required owner; getSaveError reports it first when it is missing.
    @JoinColumn(name = "CompanyCode", referencedColumnName = "CompanyCode", nullable = false)
    @ManyToOne(optional = false)
    private Company companyCode;
    // Inverse side of Unit.buildingCode with no cascade, so persisting or removing a building does
    // not persist or remove its units.
    @OneToMany(mappedBy = "buildingCode")
    private List<Unit> unitList; 
    @Column(name = "SOABCode")
    private String soabCode;

    // Only this constructor calls create() and fills defaults: status 'A' and both utility rates
    // 0.
    public Building() {
        create();
        this.status = 'A';
        this.electricityRate = 0F;
        this.waterRate = 0F;
    }

    // Sets only the code and skips create(), leaving status '\0' and both rates null.
    public Building(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    // Also skips create(), so both rates stay null.
    public Building(String buildingCode, String buildingName, char status) {
        this.buildingCode = buildingCode;
        this.buildingName = buildingName;
        this.status = status;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        changeSupport.firePropertyChange("buildingCode", this.buildingCode, this.buildingCode = buildingCode);
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        changeSupport.firePropertyChange("buildingName", this.buildingName, this.buildingName = buildingName);
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        changeSupport.firePropertyChange("address1", this.address1, this.address1 = address1);
    }

    public String getSOABCode() {
        return soabCode;
    }

    public void setSOABCode(String soabCode) {
        // Fires under "SOABCode", not the field name soabCode, so listeners must register with
        // that spelling.
        changeSupport.firePropertyChange("SOABCode", this.soabCode, this.soabCode = soabCode);
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        changeSupport.firePropertyChange("address2", this.address2, this.address2 = address2);
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        changeSupport.firePropertyChange("phoneNo", this.phoneNo, this.phoneNo = phoneNo);
    }

    public String getTct() {
        return tct;
    }

    public void setTct(String tct) {
        changeSupport.firePropertyChange("tct", this.tct, this.tct = tct);
    }

    public String getBuildingHeight() {
        return buildingHeight;
    }

    public void setBuildingHeight(String buildingHeight) {
        changeSupport.firePropertyChange("buildingHeight", this.buildingHeight, this.buildingHeight = buildingHeight);
    }

    public Float getElectricityRate() {
        return electricityRate;
    }

    public void setElectricityRate(Float electricityRate) {
        changeSupport.firePropertyChange("electricityRate", this.electricityRate, this.electricityRate = electricityRate);
    }

    public Float getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(Float waterRate) {
        changeSupport.firePropertyChange("waterRate", this.waterRate, this.waterRate = waterRate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        changeSupport.firePropertyChange("status", this.status, this.status = status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        changeSupport.firePropertyChange("createdID", this.createdID, this.createdID = createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        changeSupport.firePropertyChange("createdDate", this.createdDate, this.createdDate = createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        changeSupport.firePropertyChange("updatedID", this.updatedID, this.updatedID = updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        changeSupport.firePropertyChange("updatedDate", this.updatedDate, this.updatedDate = updatedDate);
    }

    public Company getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(Company companyCode) {
        changeSupport.firePropertyChange("companyCode", this.companyCode, this.companyCode = companyCode);
    }

    public List<Unit> getUnitList() {
        return unitList;
    }

    // Assigns without firing a change event, unlike the other setters.
    public void setUnitList(List<Unit> unitList) {
        this.unitList = unitList;
    }    

    @Override
    public int hashCode() {
        // Hashes only the code; a building without a code hashes to 0.
        int hash = 0;
        hash += (buildingCode != null ? buildingCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Building)) {
            return false;
        }
        Building other = (Building) object;
        // A null code on both sides passes this test, so all buildings without a code compare
        // equal to one another.
        if ((this.buildingCode == null && other.buildingCode != null) || (this.buildingCode != null && !this.buildingCode.equals(other.buildingCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {        
        // Returns the name, not the code, so any text built from a building shows its name; the
        // result is null until a name is set.
        return buildingName;
    }

    @Override
    public Object getPrimarykey() {
        return buildingCode;
    }

    @Override
    public String getSaveError() {
        // Checks company, then name, then first address line, and reports the first missing. An
        // empty string counts as missing, but a string of only spaces passes. The second address
        // line, phone, TCT, height and rates are optional.
        if (companyCode == null) {
            return msgValueRequired("Company");
        } else if (buildingName == null || buildingName.isEmpty()) {
            return msgValueRequired("Building Name");
        } else if (address1 == null || address1.isEmpty()) {
            return msgValueRequired("Address");
        } else {
            return msgNoError();
        }
    }

    
}
