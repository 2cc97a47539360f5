-- evaluation_criteria: the criteria of the enterprise quality-assurance table (assets/evaluation_criteria,
-- an SQLite file without extension). At start-up db.UserDBOperation.copyDataBase copies it to
-- SDPATH/.jky/com.ixvivel.mobile_hgybzt/evaluation_criteria, writeData inserts its rows that the user
-- database lacks into that database's evaluation_criteria table (same columns, db.DBHelper), and
-- deleteDataBase removes the copy. writeData reads the first row without checking, so the table
-- must not be empty.
-- EpQuaTableActivity shows the criteria with pid '0' in fixed rows by sort 1..13; rows 5, 6, 9,
-- 10, 11, 12 and 13 list their children (pid = parent _id) in sub-rows by position (up to 3, 2,
-- 3, 2, 2, 2 and 1). Scores: max_score/min_score of one criterion.
--
-- Build: python3 -c "import sqlite3; sqlite3.connect('evaluation_criteria').executescript(open('evaluation_criteria.sql').read())"

PRAGMA encoding = 'UTF-8';

CREATE TABLE evaluation_criteria (
    _id TEXT NOT NULL PRIMARY KEY,
    criteria_content TEXT,
    max_score INTEGER,
    min_score INTEGER,
    pid TEXT,
    sort INTEGER
);

INSERT INTO evaluation_criteria VALUES ('ec01', '质量管理机构设置及人员配备', 10, 0, '0', 1);
INSERT INTO evaluation_criteria VALUES ('ec02', '质量管理制度的建立', 10, 0, '0', 2);
INSERT INTO evaluation_criteria VALUES ('ec03', '质量责任制的落实', 10, 0, '0', 3);
INSERT INTO evaluation_criteria VALUES ('ec04', '技术交底', 5, 0, '0', 4);
INSERT INTO evaluation_criteria VALUES ('ec05', '施工过程控制', 15, 0, '0', 5);
INSERT INTO evaluation_criteria VALUES ('ec05-1', '施工组织设计的编制与审批', 5, 0, 'ec05', 1);
INSERT INTO evaluation_criteria VALUES ('ec05-2', '专项施工方案的编制与实施', 5, 0, 'ec05', 2);
INSERT INTO evaluation_criteria VALUES ('ec05-3', '工序质量检查', 5, 0, 'ec05', 3);
INSERT INTO evaluation_criteria VALUES ('ec06', '材料管理', 10, 0, '0', 6);
INSERT INTO evaluation_criteria VALUES ('ec06-1', '材料进场验收', 5, 0, 'ec06', 1);
INSERT INTO evaluation_criteria VALUES ('ec06-2', '见证取样送检', 5, 0, 'ec06', 2);
INSERT INTO evaluation_criteria VALUES ('ec07', '计量器具管理', 5, 0, '0', 7);
INSERT INTO evaluation_criteria VALUES ('ec08', '分部分项工程质量验收', 5, 0, '0', 8);
INSERT INTO evaluation_criteria VALUES ('ec09', '质量记录', 15, 0, '0', 9);
INSERT INTO evaluation_criteria VALUES ('ec09-1', '施工日志', 5, 0, 'ec09', 1);
INSERT INTO evaluation_criteria VALUES ('ec09-2', '隐蔽工程验收记录', 5, 0, 'ec09', 2);
INSERT INTO evaluation_criteria VALUES ('ec09-3', '检验批验收记录', 5, 0, 'ec09', 3);
INSERT INTO evaluation_criteria VALUES ('ec10', '人员管理', 10, 0, '0', 10);
INSERT INTO evaluation_criteria VALUES ('ec10-1', '特种作业人员持证上岗', 5, 0, 'ec10', 1);
INSERT INTO evaluation_criteria VALUES ('ec10-2', '质量教育培训', 5, 0, 'ec10', 2);
INSERT INTO evaluation_criteria VALUES ('ec11', '质量问题处理', 10, 0, '0', 11);
INSERT INTO evaluation_criteria VALUES ('ec11-1', '质量问题整改闭合', 5, 0, 'ec11', 1);
INSERT INTO evaluation_criteria VALUES ('ec11-2', '质量事故报告', 5, 0, 'ec11', 2);
INSERT INTO evaluation_criteria VALUES ('ec12', '成品保护', 10, 0, '0', 12);
INSERT INTO evaluation_criteria VALUES ('ec12-1', '成品保护措施', 5, 0, 'ec12', 1);
INSERT INTO evaluation_criteria VALUES ('ec12-2', '工序交接检查', 5, 0, 'ec12', 2);
INSERT INTO evaluation_criteria VALUES ('ec13', '质量持续改进', 5, 0, '0', 13);
INSERT INTO evaluation_criteria VALUES ('ec13-1', '质量分析与改进措施', 5, 0, 'ec13', 1);
