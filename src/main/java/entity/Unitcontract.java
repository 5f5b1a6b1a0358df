/*
 * Maps one row of the unitcontract table, which ties one unit to one contract, as a JPA entity
 * with bound properties. Its setters store a value and then report the old and new values through
 * the inherited changeSupport. The no-argument constructor runs the inherited create(), while the
 * others set fields directly. Equality needs both the generated id and the linked unit to match,
 * and hashCode uses the id alone. Instances sort by the names of their units through compareTo.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "unitcontract")
@NamedQueries({
    @NamedQuery(name = "Unitcontract.findAll", query = "SELECT u FROM Unitcontract u")})
public class Unitcontract extends BaseEntity implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UnitContractID", nullable = false)
    private Integer unitContractID;
    // Unlike in Unit, the creator id and date are required columns here. The five-argument
    // constructor fills both.
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Both joins are required, so each row names exactly one contract by ContractNo and one unit
    // by UnitID. Unit.unitcontractList is the reverse of the unit join.
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo", nullable = false)
    @ManyToOne(optional = false)
    private Contract contractNo;
    @JoinColumn(name = "UnitID", referencedColumnName = "UnitID", nullable = false)
    @ManyToOne(optional = false)
    private Unit unitID;

    public Unitcontract() {
        create();
    }

    // Sets only the id and leaves the required links and creator fields null.
    public Unitcontract(Integer unitContractID) {
        this.unitContractID = unitContractID;
    }

    public Unitcontract(Integer unitContractID, Unit unitID, Contract contractNo, String createdID, Date createdDate) {
        this.unitContractID = unitContractID;
        this.unitID = unitID;
        this.contractNo = contractNo;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public Integer getUnitContractID() {
        return unitContractID;
    }

    public void setUnitContractID(Integer unitContractID) {
        Integer oldUnitContractID = this.unitContractID;
        this.unitContractID = unitContractID;
        changeSupport.firePropertyChange("unitContractID", oldUnitContractID, unitContractID);
    }

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }

    public Unit getUnitID() {
        return unitID;
    }

    public void setUnitID(Unit unitID) {
        Unit oldUnitID = this.unitID;
        this.unitID = unitID;
        changeSupport.firePropertyChange("unitID", oldUnitID, unitID);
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

    @Override
    public int hashCode() {
        int hash = 0;
        // Hashes only the id, which stays consistent with equals because equal objects must share
        // an id. The unit check in equals narrows matches but never widens them.
        hash += (unitContractID != null ? unitContractID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Unitcontract)) {
            return false;
        }
        Unitcontract other = (Unitcontract) object;
        // Ids are checked first. Ids 7 and 8 fail here, while two null ids pass on to the unit
        // check.
        if ((this.unitContractID == null && other.unitContractID != null) || (this.unitContractID != null && !this.unitContractID.equals(other.unitContractID))) {
            return false;
        }
        // The linked units are compared with Unit.equals, so two separately loaded Unit objects
        // with the same id match.
        if (this.unitID != other.unitID && (this.unitID == null || !this.unitID.equals(other.unitID))) {
            // For example, links with id 7 that point at units 3 and 4 stop here. Two null units
            // skip this return because the reference check is false.
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null id into the text "null", so an unsaved link prints that.
        return String.valueOf(unitContractID);
    }

    @Override
    public Object getPrimarykey() {
        return unitContractID;
    }

    @Override
    public String getSaveError() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int compareTo(Object t) {
        // Takes a raw Object, so passing anything but a Unitcontract throws ClassCastException.
        // Both links need a unit with a non-null name, or a NullPointerException follows.
        Unitcontract other = (Unitcontract) t;
        // Ordering is String.compareTo on the names, which compares character by character and is
        // case-sensitive. So "Unit 10" sorts before "Unit 9", and "B" sorts before "a".
        return unitID.getUnitName().compareTo(other.getUnitID().getUnitName());
    }
}
