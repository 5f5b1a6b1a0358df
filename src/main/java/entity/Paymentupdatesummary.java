/*
 * Maps the paymentupdatesummary table to a JPA entity tied to one contract that heads a list of
 * Payment rows, with Payment holding the link through its paymentUpdateNo field. The no-argument
 * constructor stamps the current date, so getSaveError mostly comes down to whether a contract was
 * chosen. The key, contract, date and remarks setters fire change events through the inherited
 * changeSupport, while the audit, type and list setters only assign.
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
@Table(name = "paymentupdatesummary")
public class Paymentupdatesummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key read by hashCode, equals, toString and getPrimarykey; unlike the 15-character
     * audit IDs, the mapping gives it no length limit.
     */
    @Id
    @Column(name = "PaymentUpdateNo", nullable = false)
    private String paymentUpdateNo;
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo")
    @ManyToOne
    private Contract contractNo;
    /**
     * TemporalType.DATE keeps only the calendar date in the column, so the time of day set by the
     * constructor is not stored.
     */
    @Column(name = "PaymentUpdateDate")
    @Temporal(TemporalType.DATE)
    private Date paymentUpdateDate;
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
     * Only REFRESH and MERGE cascade: merging this summary merges the listed payments, but
     * persisting or removing it does not persist or remove them.
     */
    @OneToMany(cascade = {CascadeType.REFRESH,CascadeType.MERGE}, mappedBy = "paymentUpdateNo")
    private List<Payment> paymentList;    
    /**
     * No constructor sets it, so it starts as the char zero, and getSaveError does not read it.
     */
    @Column(name = "Type")
    private char type;

    /**
     * Calls the inherited create() before setting the date to the current moment and creating an
     * empty payment list.
     */
    public Paymentupdatesummary() {
        create();        
        paymentUpdateDate = new Date();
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

    public String getPaymentUpdateNo() {
        return paymentUpdateNo;
    }

    public void setPaymentUpdateNo(String paymentUpdateNo) {
        String oldPaymentUpdateNo = this.paymentUpdateNo;
        this.paymentUpdateNo = paymentUpdateNo;
        changeSupport.firePropertyChange("paymentUpdateNo", oldPaymentUpdateNo, paymentUpdateNo);
    }

    /**
     * Based only on paymentUpdateNo to stay consistent with equals; a null key gives 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentUpdateNo != null ? paymentUpdateNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Paymentupdatesummary)) {
            return false;
        }
        Paymentupdatesummary other = (Paymentupdatesummary) object;
        // Two instances with the same key, or with both keys null, count as equal.
        if ((this.paymentUpdateNo == null && other.paymentUpdateNo != null) || (this.paymentUpdateNo != null && !this.paymentUpdateNo.equals(other.paymentUpdateNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Paymentupdatesummary[ id=" + paymentUpdateNo + " ]";
    }

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }

    public Date getPaymentUpdateDate() {
        return paymentUpdateDate;
    }

    public void setPaymentUpdateDate(Date paymentUpdateDate) {
        Date oldPaymentUpdateDate = this.paymentUpdateDate;
        this.paymentUpdateDate = paymentUpdateDate;
        changeSupport.firePropertyChange("paymentUpdateDate", oldPaymentUpdateDate, paymentUpdateDate);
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

    /**
     * This setter and the other audit setters assign without firing a change event.
     */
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
        return paymentUpdateNo;
    }

    /**
     * The contract is checked before the date, so when both are missing only the contract message
     * is returned. The date check can fail only after setPaymentUpdateDate(null), because the
     * constructor sets the date.
     */
    @Override
    public String getSaveError() {
        if (contractNo == null) {
            return msgValueRequired("ContractNo");
        } else if (paymentUpdateDate == null) {
            return msgValueRequired("Transaction Date");        
        } 
        return msgNoError();
    }
}
