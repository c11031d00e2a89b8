-- Form (template) side: tables shared by every form module. Each module file adds its own rows
-- to them (FILETEMPLATES, VALIDATOR, NEXT_OID, SEARCHDEFN) after deleting its own keys.
CREATE TABLE IF NOT EXISTS grid.FILETEMPLATES (
	REPORTID INT PRIMARY KEY, PATH VARCHAR(255), PAGEHEADER TEXT, PAGELISTFORMAT TEXT, PAGELOADCODE TEXT,
	PAGECLASS VARCHAR(255), REPORTNAME VARCHAR(255), PAGEMENUPATH VARCHAR(255), PAGELISTCOLWIDTH VARCHAR(255),
	PAGELISTCOLALIGN VARCHAR(255), PAGELISTCOLTYPE VARCHAR(255), PAGELISTSORT VARCHAR(255));
CREATE TABLE IF NOT EXISTS accs.NEXT_OID (TABLE_NM VARCHAR(64) PRIMARY KEY, NEXT_OID_NBR INT);
CREATE TABLE IF NOT EXISTS accs.VALIDATOR (ID INT PRIMARY KEY, CLASSNAME VARCHAR(255), FILEPATH VARCHAR(255));
CREATE TABLE IF NOT EXISTS accs.SEARCHDEFN (ID INT PRIMARY KEY, SEARCHCD VARCHAR(64), CLASSPATH VARCHAR(255));

-- Admin tables: kept across reloads like the tables above.
CREATE TABLE IF NOT EXISTS accs.PRINT (ID INT PRIMARY KEY, TYPE INT, CLASSNAME VARCHAR(255), CLASSPATH VARCHAR(255),
	TITLE VARCHAR(255), FILEPATH VARCHAR(255));
CREATE TABLE IF NOT EXISTS accs.USERDEFN (USERID INT PRIMARY KEY, USERNAME VARCHAR(255), EMPLOYEEID VARCHAR(64),
	PASSWORD VARCHAR(255), DEPARTMENT VARCHAR(255), ROLE1 VARCHAR(64), ROLE2 VARCHAR(64), ROLE3 VARCHAR(64),
	ROLE4 VARCHAR(64), CONTACT VARCHAR(255), ADDRESS VARCHAR(255));
CREATE TABLE IF NOT EXISTS accs.MAINMENU (ID INT PRIMARY KEY, NAME VARCHAR(255), TYPE VARCHAR(64), REPORTID VARCHAR(64));
CREATE TABLE IF NOT EXISTS accs.MENUSUBITEM (MENUID INT, SUBITEMID INT, SUBITEMNAME VARCHAR(255), REPORTID VARCHAR(64), SEQ INT);
CREATE TABLE IF NOT EXISTS accs.MODULEMENUDEFN (MODULENAME VARCHAR(255), MODULEID INT, MENUID INT, SEQ INT);
CREATE TABLE IF NOT EXISTS accs.ROLEMENUDEFN (ROLEMENUID INT PRIMARY KEY, ROLENAME VARCHAR(64), MENUID INT);
CREATE TABLE IF NOT EXISTS accs.COMPONENTMENU (COMPONENTNAME VARCHAR(255), COMPONENTID INT, MENUID INT, SEQ INT);
CREATE TABLE IF NOT EXISTS accs.BZREPORTDEFN (BZREPORTID INT PRIMARY KEY, REPORTNAME VARCHAR(255), DESCRIPTION TEXT,
	REQUEST_PERSON VARCHAR(255), BELONG_MODULE VARCHAR(255), CREATE_PERSON VARCHAR(255), CLASSPATH VARCHAR(255),
	PARAMETER VARCHAR(255));
-- Module reads MODULEMENUDEFN unqualified on the grid connection.
CREATE OR REPLACE VIEW grid.MODULEMENUDEFN AS SELECT * FROM accs.MODULEMENUDEFN;

DELETE FROM accs.NEXT_OID WHERE TABLE_NM IN ('FILETEMPLATES','MAINMENU','ROLEMENUDEFN','USERDEFN','SEARCHDEFN',
	'VALIDATOR','PRINT','BZREPORTDEFN');
INSERT INTO accs.NEXT_OID VALUES ('FILETEMPLATES',1000),('MAINMENU',1000),('ROLEMENUDEFN',1000),('USERDEFN',1000),
	('SEARCHDEFN',1000),('VALIDATOR',1000),('PRINT',1000),('BZREPORTDEFN',1000);

DELETE FROM accs.SEARCHDEFN WHERE ID BETWEEN 1 AND 99;
INSERT INTO accs.SEARCHDEFN VALUES (1,'cons','com.brasatia.spreadsheet.template.search.SearchCons'),
	(2,'customer','com.brasatia.spreadsheet.template.search.SearchCustomer'),
	(3,'mpitem','com.brasatia.spreadsheet.template.search.SearchMpItem'),
	(4,'paymentmethod','com.brasatia.spreadsheet.template.search.SearchPaymentMethod'),
	(5,'vendor','com.brasatia.spreadsheet.template.search.SearchVendor');
DELETE FROM accs.PRINT WHERE ID BETWEEN 1 AND 99;
INSERT INTO accs.PRINT VALUES (1,1,'purchase','com.brasatia.spreadsheet.template.print.PurchasePrint','Purchase',NULL);

-- Admin forms, REPORTID 1-99.
DELETE FROM grid.FILETEMPLATES WHERE REPORTID BETWEEN 1 AND 99;
INSERT INTO grid.FILETEMPLATES (REPORTID,PATH,PAGEHEADER,PAGELISTFORMAT,PAGECLASS,REPORTNAME) VALUES
	(1,'src/main/webapp/WEB-INF/templates/admin/FileTemplateProfile.xml','FileTemplateProfile','reportid,path,reportname,pageclass','com.brasatia.spreadsheet.template.datawrapper.FileTemplateProfile','FileTemplateProfile'),
	(2,'src/main/webapp/WEB-INF/templates/admin/MenuProfile.xml','MenuProfile','id,name,type,reportid','com.brasatia.spreadsheet.template.datawrapper.MenuProfile','MenuProfile'),
	(3,'src/main/webapp/WEB-INF/templates/admin/MenuSubItemProfile.xml','MenuSubItemProfile','menuid,subitemid,subitemname,seq','com.brasatia.spreadsheet.template.datawrapper.MenuSubItemProfile','MenuSubItemProfile'),
	(4,'src/main/webapp/WEB-INF/templates/admin/ModuleMenuProfile.xml','ModuleMenuProfile','moduleid,modulename,menuid,seq','com.brasatia.spreadsheet.template.datawrapper.ModuleMenuProfile','ModuleMenuProfile'),
	(5,'src/main/webapp/WEB-INF/templates/admin/RoleMenuProfile.xml','RoleMenuProfile','rolemenuid,rolename,menuid','com.brasatia.spreadsheet.template.datawrapper.RoleMenuProfile','RoleMenuProfile'),
	(6,'src/main/webapp/WEB-INF/templates/admin/ComponentMenuProfile.xml','ComponentMenuProfile','componentid,componentname,menuid,seq','com.brasatia.spreadsheet.template.datawrapper.ComponentMenuProfile','ComponentMenuProfile'),
	(7,'src/main/webapp/WEB-INF/templates/admin/SearchProfile.xml','SearchProfile','id,searchcd,classpath','com.brasatia.spreadsheet.template.datawrapper.SearchProfile','SearchProfile'),
	(8,'src/main/webapp/WEB-INF/templates/admin/ValidatorProfile.xml','ValidatorProfile','id,classname,filepath','com.brasatia.spreadsheet.template.datawrapper.ValidatorProfile','ValidatorProfile'),
	(9,'src/main/webapp/WEB-INF/templates/admin/UserProfile.xml','UserProfile','userid,username,employeeid,department,role1,role2,role3,role4','com.brasatia.spreadsheet.template.datawrapper.UserProfile','UserProfile'),
	(10,'src/main/webapp/WEB-INF/templates/admin/BusinessReportProfile.xml','BusinessReportProfile','bzreportid,reportname,belong_module,create_person','com.brasatia.spreadsheet.template.datawrapper.BusinessReportProfile','BusinessReportProfile');
