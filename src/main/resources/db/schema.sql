-- Schema of the rental database (MariaDB). Tables and columns follow the entities' mappings.
CREATE TABLE company (
  CompanyCode VARCHAR(15) NOT NULL PRIMARY KEY,
  CompanyName VARCHAR(75),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE usergroup (
  GroupCode VARCHAR(15) NOT NULL PRIMARY KEY,
  GroupName VARCHAR(45),
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE access (
  AccessCode VARCHAR(100) NOT NULL PRIMARY KEY,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE usergroupaccess (
  UserGroupAccessID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GroupCode VARCHAR(15) NOT NULL,
  AccessCode VARCHAR(100) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  UNIQUE KEY (GroupCode, AccessCode),
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode),
  FOREIGN KEY (AccessCode) REFERENCES access (AccessCode)
);

CREATE TABLE user (
  UserCode VARCHAR(15) NOT NULL PRIMARY KEY,
  UserName VARCHAR(75),
  Password VARCHAR(45),
  GroupCode VARCHAR(15) NOT NULL,
  Folder VARCHAR(255),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode)
);

CREATE TABLE system (
  SystemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Version VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE series (
  Prefix VARCHAR(30) NOT NULL PRIMARY KEY,
  LastNo INT NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE bank (
  BankCode VARCHAR(15) NOT NULL PRIMARY KEY,
  BankName VARCHAR(45),
  Branch VARCHAR(45),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE building (
  BuildingCode VARCHAR(15) NOT NULL PRIMARY KEY,
  BuildingName VARCHAR(45) NOT NULL,
  Address1 VARCHAR(75),
  Address2 VARCHAR(75),
  PhoneNo VARCHAR(75),
  TCT VARCHAR(75),
  BuildingHeight VARCHAR(10),
  ElectricityRate FLOAT,
  WaterRate FLOAT,
  Status CHAR(1) NOT NULL,
  CompanyCode VARCHAR(15) NOT NULL,
  SOABCode VARCHAR(15),
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (CompanyCode) REFERENCES company (CompanyCode)
);

CREATE TABLE unit (
  UnitID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UnitName VARCHAR(45) NOT NULL,
  SquareMeters DOUBLE NOT NULL,
  AlfrescoSquareMeters DOUBLE NOT NULL,
  BusinessStyle VARCHAR(100),
  Status CHAR(1) NOT NULL,
  BuildingCode VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode)
);

CREATE TABLE contractfile (
  ContractFileID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ContractName VARCHAR(45) NOT NULL,
  ContractFile LONGBLOB NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE contract (
  ContractNo VARCHAR(15) NOT NULL PRIMARY KEY,
  CustomerName VARCHAR(100) NOT NULL,
  Address VARCHAR(255),
  Tin VARCHAR(45),
  Email VARCHAR(100),
  DateIssued DATE,
  PlaceIssued VARCHAR(75),
  RentRate DOUBLE NOT NULL,
  DeclaredRent DOUBLE NOT NULL,
  AlfrescoRentRate DOUBLE NOT NULL,
  CusaCharge DOUBLE NOT NULL,
  ContractStart DATETIME NOT NULL,
  ContractEnd DATETIME,
  Years INT NOT NULL,
  Deposit DOUBLE NOT NULL,
  ApprovedBy VARCHAR(15),
  ApprovedDate DATETIME,
  BuildingCode VARCHAR(15),
  Status CHAR(1) NOT NULL,
  WaterStatus CHAR(1) NOT NULL,
  ElectricityStatus CHAR(1) NOT NULL,
  WaterMultiplier INT NOT NULL,
  ElectricityMultiplier INT NOT NULL,
  PaymentType CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode)
);

CREATE TABLE unitcontract (
  UnitContractID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ContractNo VARCHAR(15) NOT NULL,
  UnitID INT NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo),
  FOREIGN KEY (UnitID) REFERENCES unit (UnitID)
);

CREATE TABLE bill (
  BillID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ContractNo VARCHAR(15) NOT NULL,
  BillType CHAR(1) NOT NULL,
  StartPeriod DATE NOT NULL,
  EndPeriod DATE NOT NULL,
  Price DOUBLE NOT NULL,
  CUSA DOUBLE NOT NULL,
  EscalationRate FLOAT,
  VAT DOUBLE NOT NULL,
  Withholding DOUBLE NOT NULL,
  DueAmount DOUBLE NOT NULL,
  PaidAmount DOUBLE NOT NULL,
  Status TINYINT(1) NOT NULL,
  SOASeries VARCHAR(45),
  Remarks VARCHAR(255),
  Seq INT,
  BouncedCheck VARCHAR(255),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
);

CREATE TABLE paymentsummary (
  PaymentNo VARCHAR(15) NOT NULL PRIMARY KEY,
  Type CHAR(1),
  PaymentDate DATETIME,
  ContractNo VARCHAR(15),
  BuildingCode VARCHAR(15),
  Payee VARCHAR(100),
  Remarks VARCHAR(255),
  TotalAmount DOUBLE,
  Status CHAR(1) NOT NULL,
  ApprovedBy VARCHAR(15),
  ApprovedDate DATETIME,
  PaymentReceivedDate DATETIME,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo),
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode)
);

CREATE TABLE paymentdetails (
  PaymentDetailsID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  PaymentNo VARCHAR(15) NOT NULL,
  PaymentType CHAR(1) NOT NULL,
  BankCode VARCHAR(15),
  CheckNo VARCHAR(45),
  DepositDate DATETIME,
  Amount DOUBLE NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode)
);

CREATE TABLE paymentupdatesummary (
  PaymentUpdateNo VARCHAR(15) NOT NULL PRIMARY KEY,
  ContractNo VARCHAR(15),
  PaymentUpdateDate DATE,
  Remarks VARCHAR(255),
  Type CHAR(1),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
);

CREATE TABLE returnsummary (
  ReturnNo VARCHAR(15) NOT NULL PRIMARY KEY,
  ContractNo VARCHAR(15),
  ReturnDate DATE,
  Remarks VARCHAR(255),
  Type CHAR(1),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
);

CREATE TABLE payment (
  PaymentID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  PaymentNo VARCHAR(15) NOT NULL,
  BillID BIGINT,
  PaymentType CHAR(1) NOT NULL,
  BankCode VARCHAR(15),
  CheckNo VARCHAR(45),
  DepositDate DATE,
  ApprovedDate DATETIME,
  PaidAmount DOUBLE NOT NULL,
  Receipt VARCHAR(15),
  Remarks VARCHAR(255),
  Description VARCHAR(255),
  Price DOUBLE,
  Quantity DOUBLE,
  Status CHAR(1),
  PaymentUpdateNo VARCHAR(15),
  ReturnNo VARCHAR(15),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (BillID) REFERENCES bill (BillID),
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode),
  FOREIGN KEY (PaymentUpdateNo) REFERENCES paymentupdatesummary (PaymentUpdateNo),
  FOREIGN KEY (ReturnNo) REFERENCES returnsummary (ReturnNo)
);
