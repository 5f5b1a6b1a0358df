/*
 * Maps a row of the paymentsummary table to a JPA entity that heads a payment. It links to a
 * contract or a building and to an approving user, and it owns lists of Payment and Paymentdetails
 * rows that point back to it through their paymentNo field. Most setters report edits through the
 * inherited changeSupport, so bound listeners see the new values. recomputeTotalAmount and
 * getTotalPaid derive totals from the Payment paid amounts, while getActualTotalPaid sums the
 * Paymentdetails amounts. Before saving, getSaveError checks the fields that the current type
 * requires.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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
@Table(name = "paymentsummary")
@NamedQueries({
    @NamedQuery(name = "Paymentsummary.findAll", query = "SELECT p FROM Paymentsummary p")
    })

public class Paymentsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Primary key of at most 15 characters; hashCode, equals, toString and getPrimarykey all read
    // it.
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false, length = 15)
    private String paymentNo;
    @Column(name = "PaymentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    // Joins on the user's UserCode column; optional = false tells JPA this link must be set
    // whenever the row is written.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne(optional = false)
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // A boxed Double that no constructor sets, so it stays null until setTotalAmount or
    // recomputeTotalAmount stores a value.
    @Column(name = "TotalAmount", precision = 22)
    private Double totalAmount;
    // The no-argument constructor starts it at 'N'; as a primitive char it can never be null,
    // which matches the non-null column.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
    // Payment owns the foreign key through its paymentNo field, and CascadeType.ALL carries
    // persist, merge, remove and refresh from this summary to each listed payment.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Payment> paymentList;
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo")
    @ManyToOne
    private Contract contractNo;
    @Column(name = "Remarks")
    private String remarks;
    // Same ownership and cascading as paymentList, but for the Paymentdetails rows that
    // getActualTotalPaid sums.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")    
    private List<Paymentdetails> paymentdetailsList;
    // Neither constructor sets it, so it starts as the char zero; getSaveError adds checks only
    // for 'P' and 'M'.
    @Column(name = "Type")
    private char type;
    // getSaveError requires this link only when type is 'M'.
    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode")
    @ManyToOne
    private Building buildingCode;
    @Column(name = "Payee")
    private String payee;
    @Column(name = "PaymentReceivedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentReceivedDate;

    // Calls the inherited create() first, then sets the initial status and empty lists so that the
    // totals and validation can iterate without null checks.
    public Paymentsummary() {
        create();        
        status = 'N';
        paymentList = new ArrayList<>();
        paymentdetailsList = new ArrayList<>();        
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {        
        String oldPayee = this.payee;
        this.payee = payee;
        changeSupport.firePropertyChange("payee", oldPayee, payee);
    }

    public Building getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(Building buildingCode) {
        Building oldBuilding = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuilding, buildingCode);
    }

    public char getType() {
        return type;
    }

    // Unlike most setters here, this one fires no property change, so bound listeners are not told
    // of a new type.
    public void setType(char type) {
        this.type = type;
    }

    public List<Paymentdetails> getPaymentdetailsList() {
        return paymentdetailsList;
    }

    // Replaces the list reference as given and fires no change event; getActualTotalPaid then
    // iterates the new list.
    public void setPaymentdetailsList(List<Paymentdetails> paymentdetailsList) {
        this.paymentdetailsList = paymentdetailsList;
    }

    
    // Sets only the key: create() is not called, status stays the char zero and both lists stay
    // null, so recomputeTotalAmount returns 0.0, while getTotalPaid and getActualTotalPaid need
    // their lists set first.
    public Paymentsummary(String paymentNo) {
        this.paymentNo = paymentNo;
    }    
                    
    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        String oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;        
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }           
    
    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
    }
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        Double oldTotalAmount = this.totalAmount;
        this.totalAmount = totalAmount;
        changeSupport.firePropertyChange("totalAmount", oldTotalAmount, totalAmount);
    }    
    
    // Sums getPaidAmount over paymentList by index, stores the result through setTotalAmount so a
    // totalAmount event fires, and returns it. Payments of 100.0 and 250.5 store and return 350.5,
    // and a null list gives 0.0.
    public Double recomputeTotalAmount() {
        Double totalPaidAmount = 0.0;        
        if (paymentList != null) {
            for (int i = 0; i < paymentList.size(); i++) {
                totalPaidAmount += paymentList.get(i).getPaidAmount();
            }
        }
        setTotalAmount(totalPaidAmount);
        return totalPaidAmount;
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

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

 
    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }     

    public Date getPaymentReceivedDate() {
        return paymentReceivedDate;
    }

    public void setPaymentReceivedDate(Date paymentReceivedDate) {
        Date oldPaymentReceivedDate = this.paymentReceivedDate;
        this.paymentReceivedDate = paymentReceivedDate;
        changeSupport.firePropertyChange("paymentReceivedDate", oldPaymentReceivedDate, paymentReceivedDate);
    }
    
    // Derived from paymentNo alone, so it agrees with equals; a null key hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Paymentsummary)) {
            return false;
        }
        Paymentsummary other = (Paymentsummary) object;
        // Fails only when exactly one key is null or the keys differ, so a summary keyed "A1"
        // equals any other keyed "A1", whatever its other fields hold.
        if ((this.paymentNo == null && other.paymentNo != null) || (this.paymentNo != null && !this.paymentNo.equals(other.paymentNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Paymentsummary[ paymentNo=" + paymentNo + " ]";
    }
   
    @Override
    public Object getPrimarykey() {
        return paymentNo;
    }

    // The checks run in a fixed order and the first missing value wins: payment date, then for
    // type 'P' the contract followed by the inherited check over paymentList, and for type 'M' the
    // building. Any other type, including the initial char zero, passes once the date is set. A
    // 'P' summary that has a contract returns whatever the list check reports and never reaches
    // the final line.
    @Override
    public String getSaveError() {        
        if (paymentDate == null) {
            return msgValueRequired("Payment Date");
        } 
        if (type=='P') {
            if (contractNo==null)
                return msgValueRequired("Contract No.");
            else
                return getSaveError(paymentList);
        } else if (type=='M') {
            if (buildingCode==null)
                return msgValueRequired("Building");
        }
        return msgNoError();
    }
  
    // Sums getPaidAmount over paymentList with an iterator but, unlike recomputeTotalAmount,
    // stores nothing; paymentList must be non-null.
    public double getTotalPaid() {
         double amount = 0;
         Iterator<Payment> iterator = paymentList.iterator();
         while (iterator.hasNext()) {
             Payment payment = iterator.next();
             amount += payment.getPaidAmount();
         }
         return amount;
     } 
   
     // Sums getAmount over paymentdetailsList instead of the Payment rows, so it can differ from
     // getTotalPaid. For details of 40.0 and 60.0 it returns 100.0, whatever the payments hold.
     public double getActualTotalPaid() {
         double amount = 0;
         Iterator<Paymentdetails> iterator = paymentdetailsList.iterator();
         while (iterator.hasNext()) {
             Paymentdetails payment = iterator.next();
             amount += payment.getAmount();
         }
         return amount;
     }     
}
