/*
 * JPA entity for a row of the bank table, keyed by a bank code of up to 15 characters. It holds a
 * name, a branch, a one-character status and created/updated audit fields. Each setter stores the
 * new value, then fires a property change through the inherited changeSupport so bound listeners
 * get the old and new values. Identity, equality and toString all rest on the bank code alone, and
 * getSaveError refuses a bank without one. The no-argument constructor calls the inherited
 * create() and starts the status at 'A'.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "bank")
@NamedQueries(
{
    // Loads every bank row with no filter or ordering.
    @NamedQuery(name = "Bank.findAll", query = "SELECT b FROM Bank b")})
public class Bank extends BaseEntity implements Serializable 
{
    
    
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
        
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "BankCode", nullable = false, length = 15)
    private String bankCode;
    
    @Column(name = "BankName", length = 45)
    private String bankName;
    
    @Column(name = "Branch", length = 45)
    private String branch;
    
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;

  /**
   * Create audit trail fields and initialized with data
   */
  public Bank() 
  {
    create();
    // Set after create(), so the status is 'A' whatever create() did.
    status = 'A';
  }
  
  public Bank(String bankCode) 
  {
      // Only the key is set; status stays the char default of zero and the audit fields stay null.
      this.bankCode = bankCode;
  }

  // Fills every non-nullable column: code, status, creator and creation time.
  public Bank(String bankCode, char status, String createdID, Date createdDate)
  {
      this.bankCode = bankCode;
      this.status = status;
      this.createdID = createdID;
      this.createdDate = createdDate;
  }

  /**
   * Mandatory
   */
  public String getBankCode() {
    return bankCode;
  }

  public void setBankCode(String bankCode) {
    String oldBankCode = this.bankCode;
    this.bankCode = bankCode;
    // Fired after the field changes, so a listener reading the bean sees the new code.
    changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
  }

  public String getBankName() {
    return bankName;
  }

  public void setBankName(String bankName) {
    String oldBankName = this.bankName;
    this.bankName = bankName;
    changeSupport.firePropertyChange("bankName", oldBankName, bankName);
  }

  public String getBranch() {
    return branch;
  }

  public void setBranch(String branch) {
    String oldBranch = this.branch;
    this.branch = branch;
    changeSupport.firePropertyChange("branch", oldBranch, branch);
  }

  public char getStatus() {
    return status;
  }

  public void setStatus(char status) {
    char oldStatus = this.status;
    this.status = status;
    // The char values are boxed to Character for the event.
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
    public int hashCode() 
    {
        int hash = 0;
        // Agrees with equals: only the code counts, and a null code hashes to 0.
        hash += (bankCode != null ? bankCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) 
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Bank)) 
        {
            return false;
        }
        Bank other = (Bank) object;
        // Codes are compared exactly, so two banks with null codes count as equal.
        if ((this.bankCode == null && other.bankCode != null) || (this.bankCode != null && !this.bankCode.equals(other.bankCode))) 
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString() 
    {
        // Returns null when no code is set.
        return this.bankCode;
    }

  @Override
  public Date getCreatedDate() 
  {
    return createdDate;
  }

  @Override
  public void setCreatedDate(Date createdDate) 
  {
    Date oldCreatedDate = this.createdDate;
    this.createdDate = createdDate;
    changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
  }

  @Override
  public Date getUpdatedDate() 
  {
    return updatedDate;
  }

  @Override
  public void setUpdatedDate(Date updatedDate) 
  {
    Date oldUpdatedDate = this.updatedDate;
    this.updatedDate = updatedDate;
    changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
  }
  
  @Override
  public Object getPrimarykey() 
  {
    // The code is the entity's @Id, so it also serves as the primary key.
    return bankCode;
  }

  @Override
  public String getSaveError() 
  {
    // An empty string is refused like null, but a code of spaces passes.
    if(bankCode == null || bankCode.isEmpty()) 
      return msgValueRequired("Code");
    return msgNoError();
  }
 

}
