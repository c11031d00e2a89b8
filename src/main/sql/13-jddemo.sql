-- jddemo (e-commerce warehouse) forms: their tables, id counters, form templates and validators.
-- Re-runnable: own tables are dropped and created again, own rows in shared tables deleted first.
DROP TABLE IF EXISTS accs.JDDEMO_ORDER;
CREATE TABLE accs.JDDEMO_ORDER (ID INT PRIMARY KEY, ORDER_NBR VARCHAR(64), ORDER_DATE DATE, ROUTE_DT DATE,
	DELIVERY_DATE DATE, CUSTOMER_NAME VARCHAR(255), CUSTOMER_COMPANY_NAME VARCHAR(255), CUSTOMER_CONTACT_NBR VARCHAR(64),
	PROVINCE VARCHAR(64), CITY VARCHAR(64), DISTRICT VARCHAR(64), STREET VARCHAR(255), ADDRESS VARCHAR(255),
	POSTAL_CODE VARCHAR(16), EMAIL_NM VARCHAR(255), PAYMENT_METHOD VARCHAR(64), COLLECT_LOCATION VARCHAR(255),
	ROUTE_NBR VARCHAR(64), CLASSIFICATION VARCHAR(64), DELIVERY_METHOD VARCHAR(64), STATUS VARCHAR(32),
	TOTAL_WEIGHT DOUBLE, TOTAL_VALUE_AMOUNT DOUBLE, TOTAL_ITEMS INT);
DROP TABLE IF EXISTS accs.JDDEMO_ORDERITEM;
CREATE TABLE accs.JDDEMO_ORDERITEM (ID INT PRIMARY KEY, ORDER_NBR VARCHAR(64), ITEM_NBR VARCHAR(64), GOODS_ID VARCHAR(64),
	PIECE INT, PICKUPSTAGINGAREA VARCHAR(64));
DROP TABLE IF EXISTS accs.JDDEMO_ORDERPLAN;
CREATE TABLE accs.JDDEMO_ORDERPLAN (ID INT PRIMARY KEY, ORDER_NBR VARCHAR(64), PICKUP_TYPE_CD VARCHAR(32),
	PICKUP_LOCATION VARCHAR(255), PICKUP_STAGINGAREA VARCHAR(64), ROUTE_NBR VARCHAR(64), ROUTE_DATE DATE,
	EMPLOYEE_ID VARCHAR(64), UPDATE_DATE DATE);
DROP TABLE IF EXISTS accs.JDDEMO_PICKUPMAP;
CREATE TABLE accs.JDDEMO_PICKUPMAP (ID INT PRIMARY KEY, CITY VARCHAR(64), DISTRICT VARCHAR(64), LOCATION VARCHAR(255));
DROP TABLE IF EXISTS accs.JDDEMO_WAREHOUSE_GOODS_MAP;
CREATE TABLE accs.JDDEMO_WAREHOUSE_GOODS_MAP (ID INT PRIMARY KEY, WAREHOUSE_CD VARCHAR(32), STAGINGAREA_CD VARCHAR(32),
	GOODS_ID VARCHAR(64), QUANTITY INT);
DROP TABLE IF EXISTS accs.JDDEMO_GOODS_DEF;
CREATE TABLE accs.JDDEMO_GOODS_DEF (ID INT PRIMARY KEY, GOODS_ID VARCHAR(64), GOODS_NAME VARCHAR(255), GOODS_DESC VARCHAR(255),
	CATEGORY1 VARCHAR(64), CATEGORY2 VARCHAR(64), CATEGORY3 VARCHAR(64), CATEGORY4 VARCHAR(64), FACTORY_NAME VARCHAR(255),
	CHECK_COLOR_FLG VARCHAR(8), CHECK_SIZE_FLG VARCHAR(8));
DROP TABLE IF EXISTS accs.JDDEMO_BATCH;
CREATE TABLE accs.JDDEMO_BATCH (ID INT PRIMARY KEY, BATCH_NBR VARCHAR(64), ORDER_NBR VARCHAR(64), EMPLOYEE_ID VARCHAR(64),
	UPDATE_DATE DATE);
DROP TABLE IF EXISTS accs.JDDEMO_BATCHITEM;
CREATE TABLE accs.JDDEMO_BATCHITEM (ID INT PRIMARY KEY, BATCH_NBR VARCHAR(64), ORDER_NBR VARCHAR(64), ITEM_SEQ INT,
	GOODS_ID VARCHAR(64), PIECES INT, PICKUPED_PIECES INT, PICKUPSTAGINGAREA VARCHAR(64), UPDATE_DATE DATE,
	EMPLOYEE_ID VARCHAR(64));
DROP TABLE IF EXISTS accs.JDDEMO_BATCHSUMMARY;
CREATE TABLE accs.JDDEMO_BATCHSUMMARY (ID INT PRIMARY KEY, BATCH_NBR VARCHAR(64), BATCH_FORM_TYPE_CODE VARCHAR(32),
	DEST_LOCATION VARCHAR(255), SORT_BY_SERVICE VARCHAR(64), SORT_BY_LOCATION VARCHAR(64), BATCH_DATE DATE,
	EMPLOYEE_ID VARCHAR(64));

DELETE FROM accs.NEXT_OID WHERE TABLE_NM LIKE 'JDDEMO\_%';
INSERT INTO accs.NEXT_OID (TABLE_NM, NEXT_OID_NBR) VALUES ('JDDEMO_ORDER', 1000), ('JDDEMO_ORDERITEM', 1000),
	('JDDEMO_ORDERPLAN', 1000), ('JDDEMO_PICKUPMAP', 1000), ('JDDEMO_WAREHOUSE_GOODS_MAP', 1000), ('JDDEMO_GOODS_DEF', 1000),
	('JDDEMO_BATCH', 1000), ('JDDEMO_BATCHITEM', 1000), ('JDDEMO_BATCHSUMMARY', 1000);

-- The order items have no form of their own (OrderItemProfile cannot be a wrapperclass): their
-- lines are edited in the order form, and 402 lists them through OrderItemProfile.pageList.
DELETE FROM grid.FILETEMPLATES WHERE REPORTID BETWEEN 400 AND 499;
INSERT INTO grid.FILETEMPLATES (REPORTID, PATH, PAGECLASS, PAGELISTFORMAT, REPORTNAME) VALUES
	(401, 'src/main/webapp/WEB-INF/templates/jddemo/OrderProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.OrderProfile',
		'id,order_nbr,order_date,customer_name,customer_company_name,customer_contact_nbr,province,city,district,street,address,postal_code,email_nm,payment_method,collect_location,route_nbr,route_dt,classification,delivery_date,delivery_method,total_weight,total_value_amount,total_items,status', 'jddemo order'),
	(402, 'src/main/webapp/WEB-INF/templates/jddemo/OrderProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.OrderItemProfile',
		'id,order_nbr,item_nbr,goods_id,piece,pickupstagingarea', 'jddemo order items'),
	(403, 'src/main/webapp/WEB-INF/templates/jddemo/OrderPlanProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.OrderPlanProfile',
		'id,order_nbr,pickup_type_cd,pickup_location,pickup_stagingarea,route_nbr,route_date,employee_id,update_date', 'jddemo order plan'),
	(404, 'src/main/webapp/WEB-INF/templates/jddemo/PickupMapProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.PickupMapProfile',
		'id,city,district,location', 'jddemo pickup map'),
	(405, 'src/main/webapp/WEB-INF/templates/jddemo/Warehouse_Goods_MapProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.Warehouse_Goods_MapProfile',
		'id,warehouse_cd,stagingarea_cd,goods_id,quantity', 'jddemo warehouse goods map'),
	(406, 'src/main/webapp/WEB-INF/templates/jddemo/goods_defProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.goods_defProfile',
		'id,goods_id,goods_name,goods_desc,category1,category2,category3,category4,factory_name,check_color_flg,check_size_flg', 'jddemo goods definition'),
	(407, 'src/main/webapp/WEB-INF/templates/jddemo/BatchProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.BatchProfile',
		'id,batch_nbr,order_nbr,employee_id,update_date', 'jddemo batch'),
	(408, 'src/main/webapp/WEB-INF/templates/jddemo/BatchItemProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.BatchItemProfile',
		'id,batch_nbr,order_nbr,item_seq,goods_id,pieces,pickuped_pieces,pickupstagingarea,update_date,employee_id', 'jddemo batch item'),
	(409, 'src/main/webapp/WEB-INF/templates/jddemo/BatchSummaryProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.jddemo.BatchSummaryProfile',
		'id,batch_nbr,batch_form_type_code,dest_location,sort_by_service,sort_by_location,batch_date,employee_id', 'jddemo batch summary');

DELETE FROM accs.VALIDATOR WHERE ID BETWEEN 400 AND 499;
INSERT INTO accs.VALIDATOR (ID, CLASSNAME, FILEPATH) VALUES
	(401, 'jddemo_order', 'src/main/webapp/WEB-INF/validators/jddemo_order.xml'),
	(402, 'jddemo_orderitem', 'src/main/webapp/WEB-INF/validators/jddemo_orderitem.xml'),
	(403, 'jddemo_orderplan', 'src/main/webapp/WEB-INF/validators/jddemo_orderplan.xml'),
	(404, 'jddemo_pickupmap', 'src/main/webapp/WEB-INF/validators/jddemo_pickupmap.xml'),
	(405, 'jddemo_warehouse_goods_map', 'src/main/webapp/WEB-INF/validators/jddemo_warehouse_goods_map.xml'),
	(406, 'jddemo_goods_def', 'src/main/webapp/WEB-INF/validators/jddemo_goods_def.xml'),
	(407, 'jddemo_batch', 'src/main/webapp/WEB-INF/validators/jddemo_batch.xml'),
	(408, 'jddemo_batchitem', 'src/main/webapp/WEB-INF/validators/jddemo_batchitem.xml'),
	(409, 'jddemo_batchsummary', 'src/main/webapp/WEB-INF/validators/jddemo_batchsummary.xml');
