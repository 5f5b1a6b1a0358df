/*
 * Maps the returnsummary table to a JPA entity tied to one contract that heads a list of Payment
 * rows, with Payment owning the link through its returnNo field. The no-argument constructor fills
 * in the return date and an empty list, and getSaveError requires a contract and a return date.
 * Only the key, contract, date and remarks setters report changes through the inherited
 * changeSupport.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "returnsummary")
public class Returnsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key read by hashCode, equals, toString and getPrimarykey.
     */
    @Id
    @Column(name = "ReturnNo", nullable = false)
    private String returnNo;
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo")
    @ManyToOne
    private Contract contractNo;
    /**
     * Mapped as DATE, so only the calendar day is kept when the row is stored.
     */
    @Column(name = "ReturnDate")
    @Temporal(TemporalType.DATE)
    private Date returnDate;
    @Column(name = "Remarks")
    private String remarks;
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
    /**
     * Cascades only REFRESH and MERGE to the payments; persisting or removing this summary leaves
     * the Payment rows as they are.
     */
    @OneToMany(cascade = {CascadeType.REFRESH,CascadeType.MERGE}, mappedBy = "returnNo")
    private List<Payment> paymentList;    
    /**
     * No constructor sets it, so it starts as the char zero; setType fires no change event.
     */
    @Column(name = "Type")
    private char type;

    /**
     * Calls the inherited create(), then defaults the return date to now and starts with an empty
     * payment list.
     */
    public Returnsummary() {
        create();        
        returnDate = new Date();
        paymentList = new ArrayList<>();        
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }
    
    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }    

    public String getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(String returnNo) {
        String oldReturnNo = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", oldReturnNo, returnNo);
    }

    /**
     * Uses returnNo alone, so instances that are equal hash alike; a null key hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (returnNo != null ? returnNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Returnsummary)) {
            return false;
        }
        Returnsummary other = (Returnsummary) object;
        // Rejects only when exactly one key is null or the keys differ, so two instances that both
        // lack a key are equal.
        if ((this.returnNo == null && other.returnNo != null) || (this.returnNo != null && !this.returnNo.equals(other.returnNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Returnsummary[ id=" + returnNo + " ]";
    }

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        Date oldReturnDate = this.returnDate;
        this.returnDate = returnDate;
        changeSupport.firePropertyChange("returnDate", oldReturnDate, returnDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        this.createdID = createdID;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    /**
     * The audit setters here assign without a change event.
     */
    @Override
    public void setUpdatedID(String updatedID) {
        this.updatedID = updatedID;        
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;        
    }

    @Override
    public Object getPrimarykey() {
        return returnNo;
    }

    /**
     * Returns the first failure, and a missing contract is reported before a missing date. Because
     * the constructor sets returnDate, the date message appears only after setReturnDate(null).
     */
    @Override
    public String getSaveError() {
        if (contractNo == null) {
            return msgValueRequired("ContractNo");
        } else if (returnDate == null) {
            return msgValueRequired("Transaction Date");        
        } 
        return msgNoError();
    }
}
