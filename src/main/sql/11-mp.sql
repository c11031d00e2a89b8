-- mp (auto-parts shop) forms: their tables, id counters, templates and validators.
-- Re-runnable: the MP_ tables are dropped and made again; the shared rows are replaced by key
-- (REPORTID and VALIDATOR.ID 200-299, NEXT_OID rows MP_*).
-- DbSales.add sets no FREIGHT and DbSalesItem.add no QUANTITY, while the sales totals compute
-- with both: a new sale starts with freight 0 and a new sales line with one unit.
-- The purchase list matches STATUS or EMPLOYEE_ID with LIKE: a new purchase starts with both ''.
DROP TABLE IF EXISTS accs.MP_ITEM_DEF, accs.MP_CUSTOMER, accs.MP_VENDOR, accs.MP_INVENTORY, accs.MP_QIPEI,
	accs.MP_PURCHASE, accs.MP_PURCHASEITEM, accs.MP_SALES, accs.MP_SALESITEM, accs.MP_STOCKHISTORY,
	accs.MP_TRANSFERSTOCK, accs.MP_ADJUSTSTOCK;
CREATE TABLE accs.MP_ITEM_DEF (ID INT PRIMARY KEY, ITEM_ID VARCHAR(20), ITEM_NAME VARCHAR(100), ITEM_DESC VARCHAR(255),
	STOCK_TYPE VARCHAR(20), UOM VARCHAR(20), BARCODE VARCHAR(40), REORDER_POINT INT, PURCHASE_PRICE DOUBLE,
	CATEGORY1 VARCHAR(50), CATEGORY2 VARCHAR(50), CATEGORY3 VARCHAR(50), CATEGORY4 VARCHAR(50),
	VENDOR_ID VARCHAR(20), VENDOR_NAME VARCHAR(100), CHECK_COLOR_FLG VARCHAR(1), CHECK_SIZE_FLG VARCHAR(1));
CREATE TABLE accs.MP_CUSTOMER (ID INT PRIMARY KEY, CUSTOMER_ID VARCHAR(20), CUSTOMER_NAME VARCHAR(100),
	CUSTOMER_CONTACT VARCHAR(100), CUSTOMER_PHONE VARCHAR(30), CUSTOMER_ADDRESS VARCHAR(255), POSTAL_CODE VARCHAR(10),
	CREDIT_STATUS VARCHAR(20));
CREATE TABLE accs.MP_VENDOR (ID INT PRIMARY KEY, VENDOR_ID VARCHAR(20), VENDOR_NAME VARCHAR(100),
	VENDOR_CONTACT VARCHAR(100), VENDOR_PHONE VARCHAR(30), VENDOR_ADDRESS VARCHAR(255), POSTAL_CODE VARCHAR(10),
	CREDIT_STATUS VARCHAR(20));
CREATE TABLE accs.MP_INVENTORY (ID INT PRIMARY KEY, WAREHOUSE_CD VARCHAR(20), ACCESSORIES_CATEGORY VARCHAR(50),
	ACCESSORIES_ID VARCHAR(20), ACCESSORIES_NAME VARCHAR(100), STATUS VARCHAR(20), PIECES INT, SOLD_PIECES INT,
	PURCHASE_PRICE DOUBLE, AVERAGE_PRICE DOUBLE, SELL_PRICE DOUBLE, STORAGE_AMOUNT DOUBLE, UOM VARCHAR(20),
	SPECIFICATION VARCHAR(100), COLOR VARCHAR(20), MANUFACTORY VARCHAR(100), REMARK VARCHAR(255));
CREATE TABLE accs.MP_QIPEI (ID INT PRIMARY KEY, SERVICENBR VARCHAR(20), CREATEDATE DATE, CUSTOMERNAME VARCHAR(100),
	CUSTOMERPHONE VARCHAR(30), ASSIGNEDTO VARCHAR(50));
CREATE TABLE accs.MP_PURCHASE (ID INT PRIMARY KEY, PURCHASE_NBR VARCHAR(20), VENDOR_ID VARCHAR(20), VENDOR_NAME VARCHAR(100),
	VENDOR_CONTACT VARCHAR(100), VENDOR_PHONE VARCHAR(30), VENDOR_ADDRESS VARCHAR(255), VENDOR_BILL_NBR VARCHAR(20),
	WAREHOUSE_CD VARCHAR(20), PURCHASE_DATE DATE, STATUS VARCHAR(20) DEFAULT '', SHIPTOADDRESS VARCHAR(255), REQUESTEDSHIPDATE DATE,
	CARRIER VARCHAR(50), TAXINGSCHEME VARCHAR(50), REMARK VARCHAR(255), FREIGHT DOUBLE, EMPLOYEE_ID VARCHAR(20) DEFAULT '',
	TOTALITEMSAMOUNT DOUBLE, TOTALAMOUNT DOUBLE);
CREATE TABLE accs.MP_PURCHASEITEM (ID INT PRIMARY KEY, PURCHASE_NBR VARCHAR(20), ITEM_ID VARCHAR(20),
	ITEM_DESCRIPTION VARCHAR(255), VENDOR_PRODUCTION_CODE VARCHAR(40), QUANTITY INT, UNIT_PRICE DOUBLE, SUB_TOTAL DOUBLE);
CREATE TABLE accs.MP_SALES (ID INT PRIMARY KEY, ORDER_NBR VARCHAR(20), ORDER_DATE DATE, REQUESTEDSHIPDATE DATE,
	STATUS VARCHAR(20), CUSTOMER_ID VARCHAR(20), CUSTOMER_NAME VARCHAR(100), CUSTOMER_CONTACT VARCHAR(100),
	CUSTOMER_PHONE VARCHAR(30), PAYMENT_METHOD VARCHAR(20), POSTAL_CODE VARCHAR(10), SALES_REP VARCHAR(50),
	BILLINGADDRESS VARCHAR(255), SHIPPINGADDRESS VARCHAR(255), PRICING_SHEME VARCHAR(50), TAXING_SCHEME VARCHAR(50),
	REMARK VARCHAR(255), EMPLOYEE_ID VARCHAR(20), FREIGHT DOUBLE DEFAULT 0, GST DOUBLE, TOTALITEMSAMOUNT DOUBLE, TOTALAMOUNT DOUBLE);
CREATE TABLE accs.MP_SALESITEM (ID INT PRIMARY KEY, ORDER_NBR VARCHAR(20), ITEM_ID VARCHAR(20), ITEM_DESCRIPTION VARCHAR(255),
	QUANTITY INT DEFAULT 1, UNIT_PRICE DOUBLE, DISCOUNT DOUBLE, SUB_TOTAL DOUBLE);
CREATE TABLE accs.MP_STOCKHISTORY (ID INT PRIMARY KEY, HISTORY_NBR VARCHAR(20), TRANSACTION_TYPE VARCHAR(20),
	TRANSACTION_DATE DATE, ITEM_ID VARCHAR(20), ITEM_DESCRIPTION VARCHAR(255), FROM_LOCATION VARCHAR(50),
	TO_LOCATION VARCHAR(50), QUANTITY DOUBLE, EMPLOYEE_ID VARCHAR(20), REMARKS VARCHAR(255));
CREATE TABLE accs.MP_TRANSFERSTOCK (ID INT PRIMARY KEY, TRANSFER_NBR VARCHAR(20), ITEM_ID VARCHAR(20),
	ITEM_DESCRIPTION VARCHAR(255), FROM_LOCATION VARCHAR(50), TO_LOCATION VARCHAR(50), QUANTITY INT, STATUS VARCHAR(20));
CREATE TABLE accs.MP_ADJUSTSTOCK (ID INT PRIMARY KEY, ADJUST_NBR VARCHAR(20), ITEM_ID VARCHAR(20),
	ITEM_DESCRIPTION VARCHAR(255), LOCATION VARCHAR(50), BEFORE_QUANTITY DOUBLE, AFTER_QUANTITY DOUBLE,
	DIFFERENCE DOUBLE, STATUS VARCHAR(20));

DELETE FROM accs.NEXT_OID WHERE TABLE_NM IN ('MP_ITEM_DEF','MP_CUSTOMER','MP_VENDOR','MP_INVENTORY','MP_QIPEI',
	'MP_PURCHASE','MP_PURCHASEITEM','MP_SALES','MP_SALESITEM','MP_STOCKHISTORY','MP_TRANSFERSTOCK','MP_ADJUSTSTOCK');
INSERT INTO accs.NEXT_OID (TABLE_NM, NEXT_OID_NBR) VALUES ('MP_ITEM_DEF',1000),('MP_CUSTOMER',1000),('MP_VENDOR',1000),
	('MP_INVENTORY',1000),('MP_QIPEI',1000),('MP_PURCHASE',1000),('MP_PURCHASEITEM',1000),('MP_SALES',1000),
	('MP_SALESITEM',1000),('MP_STOCKHISTORY',1000),('MP_TRANSFERSTOCK',1000),('MP_ADJUSTSTOCK',1000);

DELETE FROM grid.FILETEMPLATES WHERE REPORTID BETWEEN 200 AND 299;
INSERT INTO grid.FILETEMPLATES (REPORTID, PATH, PAGEHEADER, PAGELISTFORMAT, PAGECLASS, REPORTNAME) VALUES
(200,'src/main/webapp/WEB-INF/templates/mp/item_defProfile.xml','Items',
	'id,item_id,item_name,item_desc,stock_type,uom,barcode,reorder_point,purchase_price,category1,category2,category3,category4,vendor_id,vendor_name,check_color_flg,check_size_flg',
	'com.brasatia.spreadsheet.template.datawrapper.mp.item_defProfile','Items'),
(201,'src/main/webapp/WEB-INF/templates/mp/customerProfile.xml','Customers',
	'id,customer_id,customer_name,customer_contact,customer_phone,customer_address,postal_code,credit_status',
	'com.brasatia.spreadsheet.template.datawrapper.mp.customerProfile','Customers'),
(202,'src/main/webapp/WEB-INF/templates/mp/vendorProfile.xml','Vendors',
	'id,vendor_id,vendor_name,vendor_contact,vendor_phone,vendor_address,postal_code,credit_status',
	'com.brasatia.spreadsheet.template.datawrapper.mp.vendorProfile','Vendors'),
(203,'src/main/webapp/WEB-INF/templates/mp/InventoryProfile.xml','Inventory',
	'id,warehouse_cd,accessories_category,accessories_id,accessories_name,status,pieces,sold_pieces,purchase_price,average_price,sell_price,storage_amount,uom,specification,color,manufactory,remark',
	'com.brasatia.spreadsheet.template.datawrapper.mp.InventoryProfile','Inventory'),
(204,'src/main/webapp/WEB-INF/templates/mp/QipeiProfile.xml','Service orders',
	'id,servicenbr,createdate,customername,customerphone,assignedto',
	'com.brasatia.spreadsheet.template.datawrapper.mp.QipeiProfile','Service orders'),
(205,'src/main/webapp/WEB-INF/templates/mp/PurchaseProfile.xml','Purchases',
	'id,purchase_nbr,vendor_id,vendor_name,vendor_contact,vendor_phone,vendor_address,vendor_bill_nbr,warehouse_cd,purchase_date,status,shiptoaddress,requestedshipdate,carrier,taxingscheme,remark,freight,employee_id,totalitemsamount,totalamount',
	'com.brasatia.spreadsheet.template.datawrapper.mp.PurchaseProfile','Purchases'),
(206,'src/main/webapp/WEB-INF/templates/mp/PurchaseItemProfile.xml','Purchase lines',
	'id,purchase_nbr,item_id,item_description,vendor_production_code,quantity,unit_price,sub_total',
	'com.brasatia.spreadsheet.template.datawrapper.mp.PurchaseItemProfile','Purchase lines'),
(207,'src/main/webapp/WEB-INF/templates/mp/SalesProfile.xml','Sales',
	'id,order_nbr,order_date,status,customer_id,customer_name,customer_contact,customer_phone,payment_method,postal_code,sales_rep,billingaddress,shippingaddress,requestedshipdate,pricing_sheme,taxing_scheme,remark,freight,gst,employee_id,totalitemsamount,totalamount',
	'com.brasatia.spreadsheet.template.datawrapper.mp.SalesProfile','Sales'),
(208,'src/main/webapp/WEB-INF/templates/mp/SalesItemProfile.xml','Sales lines',
	'id,order_nbr,item_id,item_description,quantity,unit_price,discount,sub_total',
	'com.brasatia.spreadsheet.template.datawrapper.mp.SalesItemProfile','Sales lines'),
(209,'src/main/webapp/WEB-INF/templates/mp/StockHistoryProfile.xml','Stock history',
	'id,history_nbr,transaction_type,transaction_date,item_id,item_description,from_location,to_location,quantity,employee_id,remarks',
	'com.brasatia.spreadsheet.template.datawrapper.mp.StockHistoryProfile','Stock history'),
(210,'src/main/webapp/WEB-INF/templates/mp/TransferStockProfile.xml','Stock transfers',
	'id,transfer_nbr,item_id,item_description,from_location,to_location,quantity,status',
	'com.brasatia.spreadsheet.template.datawrapper.mp.TransferStockProfile','Stock transfers'),
(211,'src/main/webapp/WEB-INF/templates/mp/AdjustStockProfile.xml','Stock adjustments',
	'id,adjust_nbr,item_id,item_description,location,before_quantity,after_quantity,difference,status',
	'com.brasatia.spreadsheet.template.datawrapper.mp.AdjustStockProfile','Stock adjustments');

DELETE FROM accs.VALIDATOR WHERE ID BETWEEN 200 AND 299;
INSERT INTO accs.VALIDATOR (ID, CLASSNAME, FILEPATH) VALUES
(200,'mp_item_def','src/main/webapp/WEB-INF/validators/mp_item_def.xml'),
(201,'mp_customer','src/main/webapp/WEB-INF/validators/mp_customer.xml'),
(202,'mp_vendor','src/main/webapp/WEB-INF/validators/mp_vendor.xml'),
(203,'mp_inventory','src/main/webapp/WEB-INF/validators/mp_inventory.xml'),
(204,'qipei','src/main/webapp/WEB-INF/validators/qipei.xml'),
(205,'mp_purchase','src/main/webapp/WEB-INF/validators/mp_purchase.xml'),
(206,'mp_purchaseitem','src/main/webapp/WEB-INF/validators/mp_purchaseitem.xml'),
(207,'mp_sales','src/main/webapp/WEB-INF/validators/mp_sales.xml'),
(208,'mp_salesitem','src/main/webapp/WEB-INF/validators/mp_salesitem.xml'),
(209,'mp_stockhistory','src/main/webapp/WEB-INF/validators/mp_stockhistory.xml'),
(210,'mp_transferstock','src/main/webapp/WEB-INF/validators/mp_transferstock.xml'),
(211,'mp_adjuststock','src/main/webapp/WEB-INF/validators/mp_adjuststock.xml');
