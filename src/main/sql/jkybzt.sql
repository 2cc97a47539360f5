-- jkybzt.db: the bundled standards library (assets/db/1, joined by util.OperateDbFile into
-- SDPATH/.jky/com.ixvivel.mobile_hgybzt/jkybzt.db). Tables and columns are the ones
-- db.BZTSystenDBOperation reads and writes.
--
-- Protected text uses the encoding of util.DecodeUtil (every UTF-16 char XOR 0x100):
--   t_item.name with encryptState 1: TEXT holding encode1(plain);
--   t_chapter brief/caption/content with encryptState 2: BLOB of the UTF-8 bytes of encode1(plain).
-- With encryptState 0 the chapter columns are BLOBs of the plain UTF-8 text. brief, caption and
-- content are never NULL: the readers do new String(blob) and getContent().length on them.
-- The comment above each encoded row gives the plain values.
--
-- Build: python3 -c "import sqlite3; sqlite3.connect('1').executescript(open('jkybzt.sql').read())"

PRAGMA encoding = 'UTF-8';

-- Schema version read by getDbVersion()/getVersion() as max(version); OperateDbFile.CUR_VERSION is 36.
CREATE TABLE t_version (_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER DEFAULT 0);
INSERT INTO t_version (version) VALUES (36);

-- Standards. standard_level: 0 none, 1 mandatory rule, 2 technical standard, 3 standard or related
-- normative document, 4 ministry/industry, 5 enterprise, 6 internal (bean.StandardInfoNet).
-- classid: the class path in td_standardclass, matched by StandardListFragment with
-- "classid like '%<level id>%'" (1 = all standards). datamode 1 text, 2 PDF.
-- project_type/service_object/professional_type/business_category: ids of t_projecttype,
-- t_serviceObj, t_specialty, t_business_category. release_date/modified: 'yyyy-MM-dd HH:mm:ss'.
CREATE TABLE t_standard (
    _id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    serialnumber TEXT,
    ordered INTEGER,
    release_date TEXT,
    project_type TEXT,
    standard_level TEXT,
    levelname TEXT,
    leveldetail TEXT,
    service_object TEXT,
    professional_type TEXT,
    business_category TEXT,
    encryptState INTEGER DEFAULT 0,
    standard_type TEXT,
    area_id TEXT,
    score INTEGER DEFAULT 0,
    category INTEGER,
    datamode INTEGER,
    classid TEXT,
    isdelete INTEGER DEFAULT 0,
    modified TEXT,
    readCount INTEGER DEFAULT 0,
    downloadCount INTEGER DEFAULT 0,
    collectCount INTEGER DEFAULT 0
);
INSERT INTO t_standard (_id, name, serialnumber, ordered, release_date, project_type, standard_level, levelname, leveldetail, service_object, professional_type, business_category, encryptState, standard_type, area_id, score, category, datamode, classid, isdelete, modified, readCount, downloadCount, collectCount) VALUES ('std-0001', '建筑工程施工质量验收示例标准', 'GB 90001-2020', 1, '2020-06-01 00:00:00', '1', '2', '国家标准', '', '1', '101', '1', 0, '国标', NULL, 0, 0, 1, '1,2,201', 0, '2024-01-10 08:00:00', 1520, 310, 42);
INSERT INTO t_standard (_id, name, serialnumber, ordered, release_date, project_type, standard_level, levelname, leveldetail, service_object, professional_type, business_category, encryptState, standard_type, area_id, score, category, datamode, classid, isdelete, modified, readCount, downloadCount, collectCount) VALUES ('std-0002', '建筑施工安全检查示例标准', 'GB 90002-2021', 2, '2021-03-01 00:00:00', '1', '2', '国家标准', '', '2', '101', '2', 0, '国标', NULL, 0, 1, 1, '1,2,202', 0, '2024-02-05 09:30:00', 870, 125, 17);
INSERT INTO t_standard (_id, name, serialnumber, ordered, release_date, project_type, standard_level, levelname, leveldetail, service_object, professional_type, business_category, encryptState, standard_type, area_id, score, category, datamode, classid, isdelete, modified, readCount, downloadCount, collectCount) VALUES ('std-0003', '核电厂土建施工示例规程', 'NB/T 90003-2019', 3, '2019-10-01 00:00:00', '3', '4', '能源行业标准', '', '1', '301', '3', 0, '行业标准', NULL, 0, 0, 1, '1,4,401', 0, '2024-03-01 10:00:00', 240, 31, 6);
INSERT INTO t_standard (_id, name, serialnumber, ordered, release_date, project_type, standard_level, levelname, leveldetail, service_object, professional_type, business_category, encryptState, standard_type, area_id, score, category, datamode, classid, isdelete, modified, readCount, downloadCount, collectCount) VALUES ('std-0004', '核设施混凝土结构示例技术要求', 'EJ/T 90004-2018', 4, '2018-05-01 00:00:00', '3', '4', '核行业标准', '', '1', '301', '3', 0, '行业标准', NULL, 0, 0, 2, '1,3,301', 0, '2023-12-01 08:00:00', 95, 12, 3);
INSERT INTO t_standard (_id, name, serialnumber, ordered, release_date, project_type, standard_level, levelname, leveldetail, service_object, professional_type, business_category, encryptState, standard_type, area_id, score, category, datamode, classid, isdelete, modified, readCount, downloadCount, collectCount) VALUES ('std-0005', '装配式混凝土建筑施工示例规程', 'T/CECS 90005-2022', 5, '2022-09-01 00:00:00', '1', '3', '团体标准', '', '1', '101', '1', 0, '团体标准', '1', 0, 0, 1, '1,6,601', 0, '2024-01-20 08:00:00', 60, 8, 1);

-- Chapters (t_chapter) of each standard, in reading order (ordered). A row with a name is a
-- section heading; clause rows have no name and carry brief (plain summary), content and caption
-- (HTML of the clause and of its explanation). isforced 1 marks a mandatory clause.
-- std-0001..std-0003 ship their full text (rows with isforced 0 make isChaptersDownloaded true);
-- std-0005 ships only its mandatory clause, the rest comes with its download (copyChapterDB);
-- std-0004 is a PDF standard (datamode 2) and has no chapters.
-- A downloaded standard's DB/*.db must hold t_chapter with these columns (no others) and
-- t_standardInfo (_id, info): copyChapterDB/copyStandardInfoDB insert its rows column by column.
CREATE TABLE t_chapter (
    _id TEXT NOT NULL PRIMARY KEY,
    standard_id TEXT,
    serialnumber TEXT,
    name TEXT,
    brief BLOB,
    caption BLOB,
    content BLOB,
    isforced INTEGER DEFAULT 0,
    ordered INTEGER,
    chapterType INTEGER DEFAULT 0,
    encryptState INTEGER DEFAULT 0,
    isdelete INTEGER DEFAULT 0,
    modified TEXT
);
-- std-0001-c01 plain: brief='' caption='' content=<p>1 总则</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0001-c01', 'std-0001', '1', '总则', CAST('' AS BLOB), CAST('' AS BLOB), CAST('ļŰľıĠ愻匙ļįŰľ' AS BLOB), 0, 1, 0, 2, 0, '2024-01-10 08:00:00');
-- std-0001-c02 plain: brief=为统一建筑工程施工质量的验收，保证工程质量，制定本示例标准。 caption='' content=<p>1.0.1 为统一建筑工程施工质量的验收，保证工程质量，制定本示例标准。</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0001-c02', 'std-0001', '1.0.1', NULL, CAST('伺翟伀忺穑峥笋撽峥谨郏瞄鮌搶︌仝諁峥笋谨郏︌匶媚昬砺事椇僆㄂' AS BLOB), CAST('' AS BLOB), CAST('ļŰľıĮİĮıĠ伺翟伀忺穑峥笋撽峥谨郏瞄鮌搶︌仝諁峥笋谨郏︌匶媚昬砺事椇僆㄂ļįŰľ' AS BLOB), 0, 2, 0, 2, 0, '2024-01-10 08:00:00');
-- std-0001-c03 plain: brief='' caption='' content=<p>2 基本规定</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0001-c03', 'std-0001', '2', '基本规定', CAST('' AS BLOB), CAST('' AS BLOB), CAST('ļŰľĲĠ固昬裄媚ļįŰľ' AS BLOB), 0, 3, 0, 2, 0, '2024-01-10 08:00:00');
-- std-0001-c04 plain: brief=施工单位应建立质量管理体系，并对进场材料进行验收。 caption=<p>2.0.1 本条为强制性条文。施工单位建立质量管理体系，是保证工程质量的前提。质量管理体系应包括质量方针、组织机构、岗位职责和检查制度，并在开工前由监理单位审查。施工过程中应按体系要求开展自检、互检和交接检，对发现的问题及时整改并留存记录，确保每一道工序的质量处于受控状态。</p> content=<p>2.0.1 施工单位应建立质量管理体系，并对进场材料进行验收。</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0001-c04', 'std-0001', '2.0.1', NULL, CAST('撽峥剕乍徔忺篋谨郏窡甆乓緻︌彶嫹軛嘺晐撙軛襌鮌搶㄂' AS BLOB), CAST('ļŰľĲĮİĮıĠ昬晡伺帺匶愧晡撇㄂撽峥剕乍忺篋谨郏窡甆乓緻︌术仝諁峥笋谨郏瞄卍拐㄂谨郏窡甆乓緻徔刅揬谨郏撹閈㄁翄翇昺暄㄁嶗乍腌谣喌槀曥匶徦︌彶嘨帀峥卍琱矑甆剕乍媡曥㄂撽峥軇笋伭徔戉乓緻袁浂帀嵕胪槀㄁侒槀喌侤报槀︌嫹勑犰瞄铮馘勊擶摴搹彶瑙婘誰幕︌祮仝櫏伀酓峥徏瞄谨郏堄侎勗抧玶愁㄂ļįŰľ' AS BLOB), CAST('ļŰľĲĮİĮıĠ撽峥剕乍徔忺篋谨郏窡甆乓緻︌彶嫹軛嘺晐撙軛襌鮌搶㄂ļįŰľ' AS BLOB), 1, 4, 0, 2, 0, '2024-01-10 08:00:00');
-- std-0001-c05 plain: brief=检验批的质量应按主控项目和一般项目验收。 caption='' content=<p>2.0.2 检验批的质量应按主控项目和一般项目验收。</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0001-c05', 'std-0001', '2.0.2', NULL, CAST('槀鮌捹瞄谨郏徔戉伻抧饹矮喌伀茬饹矮鮌搶㄂' AS BLOB), CAST('' AS BLOB), CAST('ļŰľĲĮİĮĲĠ槀鮌捹瞄谨郏徔戉伻抧饹矮喌伀茬饹矮鮌搶㄂ļįŰľ' AS BLOB), 0, 5, 0, 2, 0, '2024-01-10 08:00:00');
-- std-0002-c01 plain: brief='' caption='' content=<p>3 脚手架</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0002-c01', 'std-0002', '3', '脚手架', CAST('' AS BLOB), CAST('' AS BLOB), CAST('ļŰľĳĠ耚捋暶ļįŰľ' AS BLOB), 0, 1, 0, 2, 0, '2024-02-05 09:30:00');
-- std-0002-c02 plain: brief=脚手架搭设前应编制专项施工方案，验收合格后方可使用。 caption=<p>3.0.1 本条为强制性条文。脚手架是高处作业的主要设施，其搭设和使用直接关系到作业人员的安全。脚手架搭设前应编制专项施工方案并经审批，搭设完成后应组织验收，验收合格并挂牌后方可使用。使用期间应定期检查立杆基础、连墙件和剪刀撑，发现松动或变形时应立即停止使用并加固。</p> content=<p>3.0.1 脚手架搭设前应编制专项施工方案，验收合格后方可使用。</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0002-c02', 'std-0002', '3.0.1', NULL, CAST('耚捋暶攭誾卍徔縖匶伓饹撽峥撹楈︌鮌搶唈椼唎撹勯乿琨㄂' AS BLOB), CAST('ļŰľĳĮİĮıĠ昬晡伺帺匶愧晡撇㄂耚捋暶术鯘堄乜会瞄伻袁誾撽︌偶攭誾喌乿琨矴报偳緻匰乜会侺啘瞄媉偨㄂耚捋暶攭誾卍徔縖匶伓饹撽峥撹楈彶翏媡捹︌攭誾媌挐唎徔翄翇鮌搶︌鮌搶唈椼彶戂獌唎撹勯乿琨㄂乿琨星铴徔媚星槀曥篋晆固祀㄁軞妙俶喌卪匀斑︌勑犰晾厨挖勘幢擶徔篋剳兜橢乿琨彶厠基㄂ļįŰľ' AS BLOB), CAST('ļŰľĳĮİĮıĠ耚捋暶攭誾卍徔縖匶伓饹撽峥撹楈︌鮌搶唈椼唎撹勯乿琨㄂ļįŰľ' AS BLOB), 1, 2, 0, 2, 0, '2024-02-05 09:30:00');
-- std-0002-c03 plain: brief='' caption='' content=<p>4 施工用电</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0002-c03', 'std-0002', '4', '施工用电', CAST('' AS BLOB), CAST('' AS BLOB), CAST('ļŰľĴĠ撽峥琨琵ļįŰľ' AS BLOB), 0, 3, 0, 2, 0, '2024-02-05 09:30:00');
-- std-0002-c04 plain: brief=配电箱应设置漏电保护器，并定期检查。 caption='' content=<p>4.0.1 配电箱应设置漏电保护器，并定期检查。</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0002-c04', 'std-0002', '4.0.1', NULL, CAST('遍琵窱徔誾繮渏琵仝掤坨︌彶媚星槀曥㄂' AS BLOB), CAST('' AS BLOB), CAST('ļŰľĴĮİĮıĠ遍琵窱徔誾繮渏琵仝掤坨︌彶媚星槀曥㄂ļįŰľ' AS BLOB), 0, 4, 0, 2, 0, '2024-02-05 09:30:00');
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0003-c01', 'std-0003', '1', '总则', CAST('' AS BLOB), CAST('' AS BLOB), CAST('<p>1 总则</p>' AS BLOB), 0, 1, 0, 0, 0, '2024-03-01 10:00:00');
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0003-c02', 'std-0003', '1.0.1', NULL, CAST('核电厂土建施工应符合本示例规程的规定。' AS BLOB), CAST('' AS BLOB), CAST('<p>1.0.1 核电厂土建施工应符合本示例规程的规定。</p>' AS BLOB), 0, 2, 0, 0, 0, '2024-03-01 10:00:00');
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0003-c03', 'std-0003', '1.0.2', NULL, CAST('安全相关构筑物的混凝土浇筑应连续进行。' AS BLOB), CAST('' AS BLOB), CAST('<p>1.0.2 安全相关构筑物的混凝土浇筑应连续进行。</p>' AS BLOB), 1, 3, 0, 0, 0, '2024-03-01 10:00:00');
-- std-0005-c02 plain: brief=预制构件吊装前应核对构件编号和吊点位置。 caption='' content=<p>3.0.1 预制构件吊装前应核对构件编号和吊点位置。</p>
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType, encryptState, isdelete, modified) VALUES ('std-0005-c02', 'std-0005', '3.0.1', NULL, CAST('馄匶暄俶唊觅卍徔椸嫹暄俶縖勷喌唊熹乍繮㄂' AS BLOB), CAST('' AS BLOB), CAST('ļŰľĳĮİĮıĠ馄匶暄俶唊觅卍徔椸嫹暄俶縖勷喌唊熹乍繮㄂ļįŰľ' AS BLOB), 1, 2, 0, 2, 0, '2024-01-20 08:00:00');

-- Inspection items (指标), three levels: pid '0' is level 1. category 0 quality, 1 safety, 3 design
-- (ChooseDictActivity picks dic_wordZL.ini / dic_wordAQ.ini by it). project_type: t_projecttype.id.
-- areaid NULL: valid in every area; areaid_del: areas where the item is withdrawn.
-- Names are stored encoded (encryptState 1); the plain name is in the comment.
CREATE TABLE t_item (
    _id TEXT NOT NULL PRIMARY KEY,
    pid TEXT,
    name TEXT,
    encryptState INTEGER DEFAULT 0,
    category INTEGER,
    project_type TEXT,
    areaid TEXT,
    areaid_del TEXT,
    ordered INTEGER,
    isdelete INTEGER DEFAULT 0,
    modified TEXT
);
-- 100 plain: name=主体结构工程
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('100', '0', '伻乓翓暄峥笋', 1, 0, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- 110 plain: name=混凝土结构
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('110', '100', '泷僝嘟翓暄', 1, 0, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- 111 plain: name=钢筋工程
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('111', '110', '関穋峥笋', 1, 0, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- 112 plain: name=混凝土工程
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('112', '110', '泷僝嘟峥笋', 1, 0, '1', NULL, NULL, 2, 0, '2024-01-10 08:00:00');
-- 120 plain: name=砌体结构
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('120', '100', '礌乓翓暄', 1, 0, '1', NULL, NULL, 2, 0, '2024-01-10 08:00:00');
-- 121 plain: name=砖砌体
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('121', '120', '礖礌乓', 1, 0, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- 200 plain: name=脚手架工程
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('200', '0', '耚捋暶峥笋', 1, 1, '1', NULL, NULL, 2, 0, '2024-01-10 08:00:00');
-- 210 plain: name=扣件式钢管脚手架
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('210', '200', '捣俶帏関窡耚捋暶', 1, 1, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- 211 plain: name=立杆基础
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('211', '210', '篋晆固祀', 1, 1, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- 300 plain: name=施工用电
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('300', '0', '撽峥琨琵', 1, 1, '1', NULL, NULL, 3, 0, '2024-01-10 08:00:00');
-- 310 plain: name=配电系统
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('310', '300', '遍琵緻翟', 1, 1, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- 311 plain: name=配电箱
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('311', '310', '遍琵窱', 1, 1, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
-- Design items (the design projects' sub-options), names plain (encryptState 0).
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('400', '0', '建筑设计', 0, 3, '1', NULL, NULL, 4, 0, '2024-01-10 08:00:00');
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('410', '400', '结构设计', 0, 3, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('411', '410', '地基基础设计', 0, 3, '1', NULL, NULL, 1, 0, '2024-01-10 08:00:00');
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('412', '410', '抗震设计', 0, 3, '1', NULL, NULL, 2, 0, '2024-01-10 08:00:00');
INSERT INTO t_item (_id, pid, name, encryptState, category, project_type, areaid, areaid_del, ordered, isdelete, modified) VALUES ('420', '400', '给排水设计', 0, 3, '1', NULL, NULL, 2, 0, '2024-01-10 08:00:00');

-- Links of standards and chapters to inspection items.
CREATE TABLE t_standard_item (standard_id TEXT, item_id TEXT, IsDelete INTEGER DEFAULT 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0001', '111', 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0001', '112', 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0001', '121', 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0002', '211', 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0002', '311', 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0003', '112', 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0005', '112', 0);
INSERT INTO t_standard_item (standard_id, item_id, IsDelete) VALUES ('std-0003', '411', 0);
CREATE TABLE t_chapter_item (chapter_id TEXT, item_id TEXT, IsDelete INTEGER DEFAULT 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0001-c02', '111', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0001-c04', '111', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0001-c05', '112', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0001-c05', '121', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0002-c02', '211', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0002-c04', '311', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0003-c02', '112', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0003-c03', '112', 0);
INSERT INTO t_chapter_item (chapter_id, item_id, IsDelete) VALUES ('std-0005-c02', '112', 0);

-- Explanations of a standard from its download (copyStandardInfoDB); none ship.
CREATE TABLE t_standardInfo (_id TEXT NOT NULL PRIMARY KEY, info TEXT);

-- Areas (provinces) of standards and users; ids as in local_area_data.json. getAreas leaves out 32-34.
CREATE TABLE area (_id INTEGER NOT NULL PRIMARY KEY, name TEXT, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO area (_id, name, isdelete, modified) VALUES (1, '北京', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (2, '河北', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (3, '辽宁', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (4, '上海', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (5, '江苏', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (6, '广东', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (7, '湖北', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (8, '四川', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (9, '云南', 0, '2023-01-01 00:00:00');
INSERT INTO area (_id, name, isdelete, modified) VALUES (10, '陕西', 0, '2023-01-01 00:00:00');

-- Level details (international/foreign standard bodies) by levelid.
CREATE TABLE t_leveldetails (_id TEXT NOT NULL PRIMARY KEY, name TEXT, levelid INTEGER, isdelete INTEGER DEFAULT 0);
INSERT INTO t_leveldetails (_id, name, levelid, isdelete) VALUES ('1', 'ISO', 6, 0);
INSERT INTO t_leveldetails (_id, name, levelid, isdelete) VALUES ('2', 'IEC', 6, 0);
INSERT INTO t_leveldetails (_id, name, levelid, isdelete) VALUES ('3', 'ASME', 7, 0);

-- Classification of the advanced search. Top classes 2/3/4/6/8/9/10 are the ids the screens use
-- (util.ParamasUtil, StandardListFragment, AdvancedScreenActivity); their parent is 1 (all standards).
CREATE TABLE td_standardclass (
    _id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    abbr TEXT,
    parentid TEXT,
    paraid TEXT,
    authcode TEXT,
    authdefault TEXT,
    ordered INTEGER
);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('2', '国家标准', 'GB', '1', '2', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('3', '核行业标准', 'EJ', '1', '3', '', '0', 2);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('4', '能源行业标准', 'NB', '1', '4', '', '0', 3);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('6', '团体标准', 'T', '1', '6', '', '0', 4);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('8', '国际标准', 'ISO', '1', '8', '', '0', 5);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('9', '国外标准', 'ASME', '1', '9', '', '0', 6);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('10', '华龙一号专项', 'HL', '1', '10', '', '0', 7);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('201', '建筑工程', 'JZ', '2', '2', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('202', '施工安全', 'AQ', '2', '2', '', '0', 2);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('20101', '混凝土结构', 'HNT', '201', '2', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('301', '核设施建造', 'HJ', '3', '3', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('401', '核电厂建设', 'HD', '4', '4', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('601', '装配式建筑', 'ZP', '6', '6', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('801', 'ISO 标准', 'ISO', '8', '8', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('901', 'ASME 标准', 'ASME', '9', '9', '', '0', 1);
INSERT INTO td_standardclass (_id, name, abbr, parentid, paraid, authcode, authdefault, ordered) VALUES ('1001', '华龙一号土建', 'HLTJ', '10', '10', '', '0', 1);

-- Filters of the advanced search: project type, service object, specialty (per project type) and
-- business category (per project type, specialty and service object).
CREATE TABLE t_projecttype (id TEXT NOT NULL PRIMARY KEY, name TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_projecttype (id, name, sortnum, isdelete, modified) VALUES ('1', '房屋建筑工程', 1, 0, '2023-01-01 00:00:00');
INSERT INTO t_projecttype (id, name, sortnum, isdelete, modified) VALUES ('2', '市政基础设施工程', 2, 0, '2023-01-01 00:00:00');
INSERT INTO t_projecttype (id, name, sortnum, isdelete, modified) VALUES ('3', '核电工程', 3, 0, '2023-01-01 00:00:00');
CREATE TABLE t_serviceObj (_id TEXT NOT NULL PRIMARY KEY, name TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_serviceObj (_id, name, sortnum, isdelete, modified) VALUES ('1', '施工单位', 1, 0, '2023-01-01 00:00:00');
INSERT INTO t_serviceObj (_id, name, sortnum, isdelete, modified) VALUES ('2', '监理单位', 2, 0, '2023-01-01 00:00:00');
CREATE TABLE t_specialty (_id TEXT NOT NULL PRIMARY KEY, name TEXT, project_type TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_specialty (_id, name, project_type, sortnum, isdelete, modified) VALUES ('101', '土建', '1', 1, 0, '2023-01-01 00:00:00');
INSERT INTO t_specialty (_id, name, project_type, sortnum, isdelete, modified) VALUES ('102', '安装', '1', 2, 0, '2023-01-01 00:00:00');
INSERT INTO t_specialty (_id, name, project_type, sortnum, isdelete, modified) VALUES ('201', '道路桥梁', '2', 1, 0, '2023-01-01 00:00:00');
INSERT INTO t_specialty (_id, name, project_type, sortnum, isdelete, modified) VALUES ('301', '核岛土建', '3', 1, 0, '2023-01-01 00:00:00');
CREATE TABLE t_business_category (_id TEXT NOT NULL PRIMARY KEY, name TEXT, project_type TEXT, specialty_id TEXT, serviceObj_id TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_business_category (_id, name, project_type, specialty_id, serviceObj_id, sortnum, isdelete, modified) VALUES ('1', '质量验收', '1', '101', '1', 1, 0, '2023-01-01 00:00:00');
INSERT INTO t_business_category (_id, name, project_type, specialty_id, serviceObj_id, sortnum, isdelete, modified) VALUES ('2', '安全检查', '1', '101', '2', 2, 0, '2023-01-01 00:00:00');
INSERT INTO t_business_category (_id, name, project_type, specialty_id, serviceObj_id, sortnum, isdelete, modified) VALUES ('3', '核电土建施工', '3', '301', '1', 1, 0, '2023-01-01 00:00:00');
