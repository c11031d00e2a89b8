-- dx (express / consolidation) forms: tables, id counters, templates (REPORTID 300-399). None validates.
DROP TABLE IF EXISTS accs.DX_INVOICE;
CREATE TABLE accs.DX_INVOICE (ID INT PRIMARY KEY, BILLID VARCHAR(64), CREATE_DATE DATETIME, CREATE_PERSON VARCHAR(255),
	SHIPPER_COMPANY VARCHAR(255), SHIPPER_NAME VARCHAR(255), SHIPPER_CONTACT VARCHAR(255), SHIPPER_ADDRESS VARCHAR(255), SHIPPER_CITY VARCHAR(255),
	CONSIGNEE_COMPANY VARCHAR(255), CONSIGNEE_NAME VARCHAR(255), CONSIGNEE_CONTACT VARCHAR(255), CONSIGNEE_ADDRESS VARCHAR(255), CONSIGNEE_CITY VARCHAR(255),
	GOODSNAME VARCHAR(255), PACKAGE VARCHAR(255), PIECE INT, KILO_WGT DOUBLE, M3 DOUBLE, TRANS_FEE DOUBLE, GOODSVALUE DOUBLE, INSURRANCE DOUBLE,
	DELIVERY_FEE DOUBLE, STAGINGAREA VARCHAR(255), AIR_TRANS VARCHAR(16), GROUND_TRANS VARCHAR(16), REMARK VARCHAR(255), PAYMENTMETHOD VARCHAR(64),
	RECEIVABLE_AMOUNT DOUBLE, RECEIVED_AMOUNT DOUBLE);
DROP TABLE IF EXISTS accs.DX_CONS;
CREATE TABLE accs.DX_CONS (ID INT PRIMARY KEY, CONS_NBR VARCHAR(64), CREATE_DATE DATETIME, ARRIVED_DATE DATETIME, CARRIER VARCHAR(255),
	ORIGINAL_LOCATION_CODE VARCHAR(64), DESTINATION_LOCATION_CODE VARCHAR(64));
DROP TABLE IF EXISTS accs.DX_CONSCONTAINER;
CREATE TABLE accs.DX_CONSCONTAINER (ID INT PRIMARY KEY, CONS_NBR VARCHAR(64), AWB_NBR VARCHAR(64));
DROP TABLE IF EXISTS accs.DX_CARRIER;
CREATE TABLE accs.DX_CARRIER (ID INT PRIMARY KEY, NAME VARCHAR(255), EMPLOYEEID VARCHAR(64), ADDRESS VARCHAR(255), CONTACT VARCHAR(255));
DROP TABLE IF EXISTS accs.DX_CITYCODE;
CREATE TABLE accs.DX_CITYCODE (ID INT PRIMARY KEY, CITYNAME VARCHAR(255), PROVINCE VARCHAR(255), ENGLISHNAME VARCHAR(255), STATUS VARCHAR(64));
-- DbConsignee.add and DbGoods.add leave these text columns out, and the forms read them back as text: they default to empty.
DROP TABLE IF EXISTS accs.DX_CONSIGNEE;
CREATE TABLE accs.DX_CONSIGNEE (ID INT PRIMARY KEY, NAME VARCHAR(255), CONTACT VARCHAR(255), ADDRESS VARCHAR(255) DEFAULT '', REMARK VARCHAR(255) DEFAULT '');
DROP TABLE IF EXISTS accs.DX_GOODS;
CREATE TABLE accs.DX_GOODS (ID INT PRIMARY KEY, NAME VARCHAR(255), GOODSCD VARCHAR(64) DEFAULT '', CATEGORY VARCHAR(255), DETAIL VARCHAR(255) DEFAULT '');
DROP TABLE IF EXISTS accs.DX_PACKAGE;
CREATE TABLE accs.DX_PACKAGE (ID INT PRIMARY KEY, NAME VARCHAR(255), DETAIL VARCHAR(255));
DROP TABLE IF EXISTS accs.DX_STAGINGAREA;
CREATE TABLE accs.DX_STAGINGAREA (ID INT PRIMARY KEY, NAME VARCHAR(255), DETAIL VARCHAR(255));
DROP TABLE IF EXISTS accs.DX_PAYMENTMETHOD;
CREATE TABLE accs.DX_PAYMENTMETHOD (ID INT PRIMARY KEY, PAYMENTCD VARCHAR(64), PAYMENTDESC VARCHAR(255));

DELETE FROM accs.NEXT_OID WHERE TABLE_NM IN ('BILLID','CONS_NBR','DX_CARRIER','DX_CITYCODE','DX_CONS','DX_CONSCONTAINER','DX_CONSIGNEE',
	'DX_GOODS','DX_INVOICE','DX_PACKAGE','DX_PAYMENTMETHOD','DX_STAGINGAREA');
INSERT INTO accs.NEXT_OID (TABLE_NM, NEXT_OID_NBR) VALUES ('BILLID',1000),('CONS_NBR',1000),('DX_CARRIER',1000),('DX_CITYCODE',1000),
	('DX_CONS',1000),('DX_CONSCONTAINER',1000),('DX_CONSIGNEE',1000),('DX_GOODS',1000),('DX_INVOICE',1000),('DX_PACKAGE',1000),
	('DX_PAYMENTMETHOD',1000),('DX_STAGINGAREA',1000);

DELETE FROM grid.FILETEMPLATES WHERE REPORTID BETWEEN 300 AND 399;
INSERT INTO grid.FILETEMPLATES (REPORTID, PATH, PAGECLASS, PAGELISTFORMAT) VALUES
	(300, 'src/main/webapp/WEB-INF/templates/dx/InvoiceProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.InvoiceProfile',
		'id,billid,create_date,create_person,shipper_company,shipper_name,shipper_contact,shipper_address,shipper_city,consignee_company,consignee_name,consignee_contact,consignee_address,consignee_city,goodsname,package,piece,kilo_wgt,m3,trans_fee,goodsvalue,insurrance,delivery_fee,stagingarea,air_trans,ground_trans,remark,paymentmethod,receivable_amount,received_amount'),
	(301, 'src/main/webapp/WEB-INF/templates/dx/WarehouseProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.WarehouseProfile',
		'id,billid,create_date,create_person,shipper_company,shipper_name,shipper_contact,shipper_address,shipper_city,consignee_company,consignee_name,consignee_contact,consignee_address,consignee_city,goodsname,package,piece,kilo_wgt,m3,trans_fee,goodsvalue,insurrance,delivery_fee,stagingarea,air_trans,ground_trans,remark,paymentmethod,receivable_amount,received_amount'),
	(302, 'src/main/webapp/WEB-INF/templates/dx/ReceivableAmountProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.ReceivableAmountProfile',
		'id,billid,create_date,create_person,shipper_company,shipper_name,shipper_contact,shipper_address,shipper_city,consignee_company,consignee_name,consignee_contact,consignee_address,consignee_city,goodsname,package,piece,kilo_wgt,m3,trans_fee,goodsvalue,insurrance,delivery_fee,stagingarea,air_trans,ground_trans,remark,paymentmethod,receivable_amount,received_amount'),
	(303, 'src/main/webapp/WEB-INF/templates/dx/CONSProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.CONSProfile',
		'id,cons_nbr,original_location_code,destination_location_code,create_date,arrived_date,carrier'),
	(304, 'src/main/webapp/WEB-INF/templates/dx/CONSContainerProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.CONSContainerProfile',
		'billid,cons_nbr,shipper_company,shipper_name,consignee_company,consignee_name,consignee_address'),
	(305, 'src/main/webapp/WEB-INF/templates/dx/CarrierProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.CarrierProfile', 'id,name,employeeid,contact,address'),
	(306, 'src/main/webapp/WEB-INF/templates/dx/CityCodeProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.CityCodeProfile', 'id,cityname,province,englishname,status'),
	(307, 'src/main/webapp/WEB-INF/templates/dx/ConsigneeProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.ConsigneeProfile', 'id,name,contact,address,remark'),
	(308, 'src/main/webapp/WEB-INF/templates/dx/GoodsProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.GoodsProfile', 'id,name,goodscd,category,detail'),
	(309, 'src/main/webapp/WEB-INF/templates/dx/PackageProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.PackageProfile', 'id,name,detail'),
	(310, 'src/main/webapp/WEB-INF/templates/dx/PaymentMethodProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.PaymentMethodProfile', 'id,paymentcd,paymentdesc'),
	(311, 'src/main/webapp/WEB-INF/templates/dx/StagingAreaProfile.xml', 'com.brasatia.spreadsheet.template.datawrapper.dx.StagingAreaProfile', 'id,name,detail');
