-- we module (sample CRM/ERP): its tables, id counters, form templates (REPORTID 100-110) and the
-- purchase validator (VALIDATOR.ID 100). CREATE_DATE, SALES_PERSON and the LIKE column are there
-- because the list filters (sdate, edate, slctUser, txtCriteria) name them on every table.
DROP TABLE IF EXISTS accs.WE_CUSTOMER;
CREATE TABLE accs.WE_CUSTOMER (ID INT PRIMARY KEY, CUSTOMERNBR INT, COMPANY_NAME VARCHAR(255), CONTACT_NAME VARCHAR(255),
	ADDRESS1 VARCHAR(255), ADDRESS2 VARCHAR(255), CITY VARCHAR(255), COUNTRY VARCHAR(255), PHONE_NBR VARCHAR(255),
	POSTAL_CODE VARCHAR(255), CREDIT_RATING VARCHAR(255), CLASSIFICATION VARCHAR(255), TYPE VARCHAR(255),
	CREATE_DATE DATETIME, SALES_PERSON VARCHAR(255), CUSTOMER VARCHAR(255));
DROP TABLE IF EXISTS accs.WE_SUPPLIER;
CREATE TABLE accs.WE_SUPPLIER (ID INT PRIMARY KEY, SUPPLIERNBR INT, COMPANY_NAME VARCHAR(255), CONTACT_NAME VARCHAR(255),
	ADDRESS1 VARCHAR(255), ADDRESS2 VARCHAR(255), CITY VARCHAR(255), COUNTRY VARCHAR(255), PHONE_NBR VARCHAR(255),
	POSTAL_CODE VARCHAR(255), CREDIT_RATING VARCHAR(255), CLASSIFICATION VARCHAR(255), TYPE VARCHAR(255),
	CREATE_DATE DATETIME, SALES_PERSON VARCHAR(255), CUSTOMER VARCHAR(255));
DROP TABLE IF EXISTS accs.WE_ITEM;
CREATE TABLE accs.WE_ITEM (ID INT PRIMARY KEY, ITEMNBR INT, NAME VARCHAR(255), CATEGORY VARCHAR(255), IDESC VARCHAR(255),
	UOM VARCHAR(255), PRICE DOUBLE, DISCOUNT DOUBLE, PIECE INT,
	CREATE_DATE DATETIME, SALES_PERSON VARCHAR(255), CUSTOMER VARCHAR(255));
DROP TABLE IF EXISTS accs.WE_WAREHOUSE;
CREATE TABLE accs.WE_WAREHOUSE (ID INT PRIMARY KEY, WAREHOUSECODE VARCHAR(255), ITEMNBR INT, PIECE INT,
	CREATE_DATE DATETIME, SALES_PERSON VARCHAR(255), WAREHOUSE VARCHAR(255));
DROP TABLE IF EXISTS accs.WE_EMPLOYEE;
CREATE TABLE accs.WE_EMPLOYEE (ID INT PRIMARY KEY, EMPLOYEENBR INT, NAME VARCHAR(255), JOIN_DATE DATETIME, BIRTH_DATE DATETIME,
	BASE_SALARY DOUBLE, BONUS DOUBLE, ANNUAL_LEAVE DOUBLE, MEDICAL_LEAVE DOUBLE, PASSWORD VARCHAR(255),
	DEPARTMENT VARCHAR(255), HOME_ADDRESS VARCHAR(255), HPHONE VARCHAR(255), MARRIED_STATUS VARCHAR(255),
	CONTACT_PERSON VARCHAR(255), CREATE_DATE DATETIME, SALES_PERSON VARCHAR(255), EMPLOYEE VARCHAR(255));
DROP TABLE IF EXISTS accs.WE_MARKETOPPORTUNITY;
CREATE TABLE accs.WE_MARKETOPPORTUNITY (ID INT PRIMARY KEY, MARKETOPPORTUNITYNBR INT, CREATE_DATE DATETIME,
	CREATE_BY VARCHAR(255), OPPORTUNITY_SOURCE VARCHAR(255), RESOURCE VARCHAR(255), STATUS VARCHAR(255),
	TARGET_AMOUNT DOUBLE, COST DOUBLE, SALES_PERSON VARCHAR(255), MARKETOPPORTUNITY VARCHAR(255));
DROP TABLE IF EXISTS accs.WE_CALLCENTERCASE;
CREATE TABLE accs.WE_CALLCENTERCASE (ID INT PRIMARY KEY, CASENBR INT, CREATE_DATETIME DATETIME, EFFECTIVE_DATETIME DATETIME,
	DATE_RESOLVED DATETIME, CLOSED_DATE DATETIME, CREATE_PERSON VARCHAR(255), CASE_STATUS VARCHAR(255),
	CALL_SOURCE VARCHAR(255), CALLER_PERSON VARCHAR(255), CALLER_EMAIL VARCHAR(255), CALLER_PHONE VARCHAR(255),
	PROBLEM_TYPE VARCHAR(255), PROBLEM_AREA VARCHAR(255), PROBLEM_DETAIL VARCHAR(255), PROBLEM_CODE VARCHAR(255),
	RESOLUTION VARCHAR(255), RES_CODE VARCHAR(255), CREATE_ACTIVITY VARCHAR(255), ASSIGNED_PERSON VARCHAR(255),
	VENDOR_TICKET VARCHAR(255), VENDOR VARCHAR(255), VENDOR_PHONE VARCHAR(255), SEVERITY VARCHAR(255),
	CLOSED_BY VARCHAR(255), CREATE_DATE DATETIME, SALES_PERSON VARCHAR(255));
-- The order and purchase masters must not have the item columns: their update falls back to
-- the item table when the master UPDATE fails on an unknown column.
DROP TABLE IF EXISTS accs.WE_ORDER;
CREATE TABLE accs.WE_ORDER (ID INT PRIMARY KEY, ORDERNBR INT, CREATE_DATE DATETIME, DELIVERY_DATE DATETIME,
	PAYMENT_DATE DATETIME, SALES_PERSON VARCHAR(255), PROJECT VARCHAR(255), CUSTOMER VARCHAR(255),
	CUSTOMER_ORDERNBR VARCHAR(255), CURRENCY_CODE VARCHAR(255), DELIVERY_ADDRESS VARCHAR(255), BILL_TYPE VARCHAR(255),
	PAYMENT_TYPE VARCHAR(255), PAYMENT_CONDITION VARCHAR(255), EXCHANGE_RATE DOUBLE, TOTAL_DISCOUNTAMOUNT DOUBLE,
	TOTAL_AMOUNT DOUBLE, PREMIUM_AMOUNT DOUBLE, PAYAMOUNT_AFTERPREMIUM DOUBLE, TOTAL_PIECES INT, DELAYPAY_DATES INT);
DROP TABLE IF EXISTS accs.WE_ORDERITEM;
CREATE TABLE accs.WE_ORDERITEM (ID INT PRIMARY KEY, ORDERNBR INT, ITEMCODE VARCHAR(255), ITEMNAME VARCHAR(255),
	ITEMDESC VARCHAR(255), ADDRESS VARCHAR(255), REMARK VARCHAR(255), PIECE INT, UNITPRICE DOUBLE, DISCOUNT DOUBLE,
	DISCOUNTAMOUNT DOUBLE, AMOUNT DOUBLE);
DROP TABLE IF EXISTS accs.WE_PURCHASE;
CREATE TABLE accs.WE_PURCHASE (ID INT PRIMARY KEY, PURCHASENBR INT, CREATE_DATE DATETIME, DELIVERY_DATE DATETIME,
	PAYMENT_DATE DATETIME, PURCHASE_PERSON VARCHAR(255), PROJECT VARCHAR(255), SUPPLIER VARCHAR(255),
	SUPPLIER_PURCHASENBR VARCHAR(255), CURRENCY_CODE VARCHAR(255), DELIVERY_ADDRESS VARCHAR(255), BILL_TYPE VARCHAR(255),
	PAYMENT_TYPE VARCHAR(255), PAYMENT_CONDITION VARCHAR(255), EXCHANGE_RATE DOUBLE, TOTAL_DISCOUNTAMOUNT DOUBLE,
	TOTAL_AMOUNT DOUBLE, PREMIUM_AMOUNT DOUBLE, PAYAMOUNT_AFTERPREMIUM DOUBLE, TOTAL_PIECES INT, DELAYPAY_DATES INT,
	SALES_PERSON VARCHAR(255), CUSTOMER VARCHAR(255));
DROP TABLE IF EXISTS accs.WE_PURCHASEITEM;
CREATE TABLE accs.WE_PURCHASEITEM (ID INT PRIMARY KEY, PURCHASENBR INT, ITEMCODE VARCHAR(255), ITEMNAME VARCHAR(255),
	ITEMDESC VARCHAR(255), ADDRESS VARCHAR(255), REMARK VARCHAR(255), PIECE INT, UNITPRICE DOUBLE, DISCOUNT DOUBLE,
	DISCOUNTAMOUNT DOUBLE, AMOUNT DOUBLE);

DELETE FROM accs.NEXT_OID WHERE TABLE_NM IN ('WE_CUSTOMER','WE_SUPPLIER','WE_ITEM','WE_WAREHOUSE','WE_EMPLOYEE',
	'WE_MARKETOPPORTUNITY','WE_CALLCENTERCASE','WE_ORDER','WE_ORDERITEM','WE_PURCHASE','WE_PURCHASEITEM');
INSERT INTO accs.NEXT_OID (TABLE_NM, NEXT_OID_NBR) VALUES ('WE_CUSTOMER',1000), ('WE_SUPPLIER',1000), ('WE_ITEM',1000),
	('WE_WAREHOUSE',1000), ('WE_EMPLOYEE',1000), ('WE_MARKETOPPORTUNITY',1000), ('WE_CALLCENTERCASE',1000),
	('WE_ORDER',1000), ('WE_ORDERITEM',1000), ('WE_PURCHASE',1000), ('WE_PURCHASEITEM',1000);

DELETE FROM grid.FILETEMPLATES WHERE REPORTID BETWEEN 100 AND 199;
INSERT INTO grid.FILETEMPLATES (REPORTID, PATH, PAGELISTFORMAT, PAGECLASS, REPORTNAME) VALUES
(100, 'src/main/webapp/WEB-INF/templates/we/CustomerProfile.xml',
	'id,customernbr,company_name,contact_name,address1,address2,city,country,phone_nbr,postal_code,credit_rating,classification,type',
	'com.brasatia.spreadsheet.template.datawrapper.we.CustomerProfile', 'Customer'),
(101, 'src/main/webapp/WEB-INF/templates/we/SupplierProfile.xml',
	'id,suppliernbr,company_name,address1,address2,city,country,phone_nbr,postal_code,credit_rating,classification,type',
	'com.brasatia.spreadsheet.template.datawrapper.we.SupplierProfile', 'Supplier'),
(102, 'src/main/webapp/WEB-INF/templates/we/ItemProfile.xml',
	'id,itemnbr,name,category,idesc,price,discount,uom,piece',
	'com.brasatia.spreadsheet.template.datawrapper.we.ItemProfile', 'Item'),
(103, 'src/main/webapp/WEB-INF/templates/we/WarehouseProfile.xml',
	'id,warehousecode,itemnbr,piece',
	'com.brasatia.spreadsheet.template.datawrapper.we.WarehouseProfile', 'Warehouse'),
(104, 'src/main/webapp/WEB-INF/templates/we/EmployeeProfile.xml',
	'id,employeenbr,name,join_date,birth_date,base_salary,bonus,annual_leave,medical_leave,password,department,home_address,hphone,married_status,contact_person',
	'com.brasatia.spreadsheet.template.datawrapper.we.EmployeeProfile', 'Employee'),
(105, 'src/main/webapp/WEB-INF/templates/we/MarketOpportunityProfile.xml',
	'id,opportunitynbr,create_date,create_by,opportunity_source,target_amount,cost,resource,status',
	'com.brasatia.spreadsheet.template.datawrapper.we.MarketOpportunityProfile', 'Market opportunity'),
(106, 'src/main/webapp/WEB-INF/templates/we/CallCenterCaseProfile.xml',
	'id,casenbr,create_datetime,create_person,case_status,call_source,caller_person,caller_email,caller_phone,effective_datetime,problem_type,problem_area,problem_detail,problem_code,resolution,res_code,date_resolved,create_activity,assigned_person,vendor_ticket,vendor,vendor_phone,severity,closed_date,closed_by',
	'com.brasatia.spreadsheet.template.datawrapper.we.CallCenterCaseProfile', 'Call center case'),
(107, 'src/main/webapp/WEB-INF/templates/we/OrderProfile.xml',
	'id,ordernbr,create_date,sales_person,project,customer,customer_ordernbr,currency_code,exchange_rate,delivery_date,delivery_address,bill_type,total_pieces,total_discountamount,total_amount,payment_type,payment_condition,delaypay_dates,payment_date,premium_amount,payamount_afterpremium',
	'com.brasatia.spreadsheet.template.datawrapper.we.OrderProfile', 'Order'),
(108, 'src/main/webapp/WEB-INF/templates/we/OrderItemProfile.xml',
	'id,ordernbr,itemcode,itemname,itemdesc,address,piece,unitprice,discount,discountamount,amount,remark',
	'com.brasatia.spreadsheet.template.datawrapper.we.OrderItemProfile', 'Order item'),
(109, 'src/main/webapp/WEB-INF/templates/we/PurchaseProfile.xml',
	'id,purchasenbr,create_date,purchase_person,project,supplier,supplier_ordernbr,currency_code,exchange_rate,delivery_date,delivery_address,bill_type,total_pieces,total_discountamount,total_amount,payment_type,payment_condition,delaypay_dates,payment_date,premium_amount,payamount_afterpremium',
	'com.brasatia.spreadsheet.template.datawrapper.we.PurchaseProfile', 'Purchase'),
(110, 'src/main/webapp/WEB-INF/templates/we/PurchaseItemProfile.xml',
	'id,purchasenbr,itemcode,itemname,itemdesc,address,piece,unitprice,discount,discountamount,amount,remark',
	'com.brasatia.spreadsheet.template.datawrapper.we.PurchaseItemProfile', 'Purchase item');

DELETE FROM accs.VALIDATOR WHERE ID BETWEEN 100 AND 199;
INSERT INTO accs.VALIDATOR (ID, CLASSNAME, FILEPATH) VALUES (100, 'purchase', 'src/main/webapp/WEB-INF/validators/purchase.xml');
