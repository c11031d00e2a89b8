-- ys (accounting vouchers with their subsidiary lines) and djava (class / member rename map)
-- forms: their tables, id counters, form templates (REPORTID 600-603) and validators (600-601).
DROP TABLE IF EXISTS accs.YS_PINGZHENG;
CREATE TABLE accs.YS_PINGZHENG (
	ID INT PRIMARY KEY, PZID INT, CREATE_DATE DATE, AUDIT_DATE DATE, CREATE_PERSON VARCHAR(255),
	AUDIT_PERSON VARCHAR(255), SUMMARY VARCHAR(255), STATUS VARCHAR(255), PIECE_COUNT INT,
	TOT_DEBIT_VALUE DOUBLE, TOT_CREDIT_VALUE DOUBLE);
DROP TABLE IF EXISTS accs.YS_PINGZHENGSUBSIDIARY;
CREATE TABLE accs.YS_PINGZHENGSUBSIDIARY (
	ID INT PRIMARY KEY, PZID INT, PZSID INT, SUMMARY VARCHAR(255), SUBJECTID VARCHAR(255),
	SUBJECTNAME VARCHAR(255), CURRENCY_CD VARCHAR(255), EXCHANGE_RATE DOUBLE,
	ORIGINAL_CURRENCY_VALUE DOUBLE, DEBIT_VALUE DOUBLE, CREDIT_VALUE DOUBLE);
DROP TABLE IF EXISTS accs.DJAVA_CLASSREPLACE;
CREATE TABLE accs.DJAVA_CLASSREPLACE (ID INT PRIMARY KEY, CLASSNAME VARCHAR(255), NEWCLASSNAME VARCHAR(255));
DROP TABLE IF EXISTS accs.DJAVA_MFREPLACE;
CREATE TABLE accs.DJAVA_MFREPLACE (
	ID INT PRIMARY KEY, CLASSNAME VARCHAR(255), CLASSNAMEID INT, MFNAME VARCHAR(255), MFTYPE VARCHAR(255),
	MFNAMEID INT, NEWMFNAME VARCHAR(255), CCPOS INT);

DELETE FROM accs.NEXT_OID WHERE TABLE_NM IN ('YS_PINGZHENG','YS_PINGZHENGSUBSIDIARY','DJAVA_CLASSREPLACE','DJAVA_MFREPLACE');
INSERT INTO accs.NEXT_OID (TABLE_NM, NEXT_OID_NBR) VALUES ('YS_PINGZHENG',1000), ('YS_PINGZHENGSUBSIDIARY',1000),
	('DJAVA_CLASSREPLACE',1000), ('DJAVA_MFREPLACE',1000);

DELETE FROM grid.FILETEMPLATES WHERE REPORTID BETWEEN 600 AND 699;
INSERT INTO grid.FILETEMPLATES (REPORTID, PATH, PAGECLASS, PAGELISTFORMAT, REPORTNAME) VALUES
	(600, 'src/main/webapp/WEB-INF/templates/ys/PingZhengProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.ys.PingZhengProfile',
		'id,pzid,create_date,create_person,audit_date,audit_person,piece_count,summary,tot_debit_value,tot_credit_value,status', 'PingZheng'),
	(601, 'src/main/webapp/WEB-INF/templates/ys/PingZhengSubsidiary.xml',
		'com.brasatia.spreadsheet.template.datawrapper.ys.PingZhengSubsidiary',
		'id,pzid,pzsid,summary,subjectid,subjectname,currency_cd,exchange_rate,original_currency_value,debit_value,credit_value', 'PingZhengSubsidiary'),
	(602, 'src/main/webapp/WEB-INF/templates/djava/ClassReplaceProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.djava.ClassReplaceProfile',
		'id,classname,newclassname', 'ClassReplace'),
	(603, 'src/main/webapp/WEB-INF/templates/djava/MFReplaceProfile.xml',
		'com.brasatia.spreadsheet.template.datawrapper.djava.MFReplaceProfile',
		'id,classname,classnameid,mfname,mftype,mfnameid,newmfname,ccpos', 'MFReplace');

DELETE FROM accs.VALIDATOR WHERE ID BETWEEN 600 AND 699;
INSERT INTO accs.VALIDATOR (ID, CLASSNAME, FILEPATH) VALUES
	(600, 'decompilejava_classreplace', 'src/main/webapp/WEB-INF/validators/decompilejava_classreplace.xml'),
	(601, 'decompilejava_mfreplace', 'src/main/webapp/WEB-INF/validators/decompilejava_mfreplace.xml');
