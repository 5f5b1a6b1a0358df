/*
 * Holds a named contract document as a byte array in a LOB column, with a status and creation and
 * update audit fields, as a JPA entity. The key comes from a database identity column, so it stays
 * null on a new object until it is persisted, and equals and hashCode compare only that key.
 * Setters pass old and new values to the inherited changeSupport, and getSaveError checks only
 * that a name is present.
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
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "contractfile")
@NamedQueries({
    @NamedQuery(name = "Contractfile.findAll", query = "SELECT c FROM Contractfile c")})
public class Contractfile extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // Generated by the database on insert. It is exposed through getContractID and setContractID
    // and reported under the property name "contractID", not "contractFileID".
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ContractFileID", nullable = false)
    private Integer contractFileID;
    
    @Basic(optional = false)
    @Column(name = "ContractName", nullable = false, length = 45)
    private String contractName;
    
    // The getter and setter hand over the same array reference with no copy, so later changes a
    // caller makes to the array show up in this entity.
    @Basic(optional = false)
    @Lob
    @Column(name = "ContractFile", nullable = false)
    private byte[] contractFile;
    
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
    // Unlike in Contract, the creator id and creation date are required columns here.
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

    // New files start with status 'A' after create() runs.
    public Contractfile() {
        create();
        this.status = 'A';
    }

    // Sets only the key: create() is not called and status keeps char's zero default.
    public Contractfile(Integer contractID) {
        this.contractFileID = contractID;
    }

    // Assigns every required column directly; no property events fire.
    public Contractfile(Integer contractID, String contractName, byte[] contractFile, char status, String createdID, Date createdDate) {
        this.contractFileID = contractID;
        this.contractName = contractName;
        this.contractFile = contractFile;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public Integer getContractID() {
        return contractFileID;
    }

    // Fires under "contractID" even though it changes contractFileID, so listeners must use that
    // name.
    public void setContractID(Integer contractID) {
        Integer oldContractID = this.contractFileID;
        this.contractFileID = contractID;
        changeSupport.firePropertyChange("contractID", oldContractID, contractID);
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        String oldContractName = this.contractName;
        this.contractName = contractName;
        changeSupport.firePropertyChange("contractName", oldContractName, contractName);
    }

    public byte[] getContractFile() {
        return contractFile;
    }

    public void setContractFile(byte[] contractFile) {
        byte[] oldContractFile = this.contractFile;
        this.contractFile = contractFile;
        changeSupport.firePropertyChange("contractFile", oldContractFile, contractFile);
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

    // 0 for an unsaved file whose key is still null.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (contractFileID != null ? contractFileID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Contractfile)) {
            return false;
        }
        // Two files whose keys are both null, such as two unsaved ones, compare as equal.
        Contractfile other = (Contractfile) object;
        if ((this.contractFileID == null && other.contractFileID != null) || (this.contractFileID != null && !this.contractFileID.equals(other.contractFileID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Contract[ contractID=" + contractFileID + " ]";
    }
    
    @Override
    public Object getPrimarykey() {
        return contractFileID;
    }

        // Only the name is checked; the file bytes and status are not checked here.
        @Override
    public String getSaveError() {
        if(contractName == null || contractName.isEmpty()) {
            return msgValueRequired("Contract Name");
        }
        return msgNoError();
    }
    
}
