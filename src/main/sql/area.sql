-- area.db: the address areas (assets/area.db, copied by db.AreaDBOperation.copyAreaDb to
-- SDPATH/.jky/com.ixvivel.mobile_hgybzt/area.db). Four levels, each row pointing at its parent
-- by the columns AreaDBOperation queries: Province(id, name), City(province_id),
-- County(city_id), Street(county_id). Province ids are those of jkybzt.db's area table.
--
-- Build: python3 -c "import sqlite3; sqlite3.connect('area.db').executescript(open('area.sql').read())"

PRAGMA encoding = 'UTF-8';

CREATE TABLE Province (id INTEGER NOT NULL PRIMARY KEY, name TEXT);
INSERT INTO Province (id, name) VALUES (1, '北京市');
INSERT INTO Province (id, name) VALUES (5, '江苏省');
INSERT INTO Province (id, name) VALUES (6, '广东省');

CREATE TABLE City (id INTEGER NOT NULL PRIMARY KEY, province_id INTEGER, name TEXT);
INSERT INTO City (id, province_id, name) VALUES (101, 1, '北京市');
INSERT INTO City (id, province_id, name) VALUES (501, 5, '南京市');
INSERT INTO City (id, province_id, name) VALUES (502, 5, '苏州市');
INSERT INTO City (id, province_id, name) VALUES (601, 6, '广州市');
INSERT INTO City (id, province_id, name) VALUES (602, 6, '深圳市');

CREATE TABLE County (id INTEGER NOT NULL PRIMARY KEY, city_id INTEGER, name TEXT);
INSERT INTO County (id, city_id, name) VALUES (10101, 101, '东城区');
INSERT INTO County (id, city_id, name) VALUES (10102, 101, '西城区');
INSERT INTO County (id, city_id, name) VALUES (50101, 501, '玄武区');
INSERT INTO County (id, city_id, name) VALUES (50102, 501, '秦淮区');
INSERT INTO County (id, city_id, name) VALUES (50201, 502, '姑苏区');
INSERT INTO County (id, city_id, name) VALUES (50202, 502, '吴中区');
INSERT INTO County (id, city_id, name) VALUES (60101, 601, '天河区');
INSERT INTO County (id, city_id, name) VALUES (60102, 601, '越秀区');
INSERT INTO County (id, city_id, name) VALUES (60201, 602, '福田区');
INSERT INTO County (id, city_id, name) VALUES (60202, 602, '南山区');

CREATE TABLE Street (id INTEGER NOT NULL PRIMARY KEY, county_id INTEGER, name TEXT);
INSERT INTO Street (id, county_id, name) VALUES (1010101, 10101, '东华门街道');
INSERT INTO Street (id, county_id, name) VALUES (1010102, 10101, '景山街道');
INSERT INTO Street (id, county_id, name) VALUES (6010101, 60101, '石牌街道');
INSERT INTO Street (id, county_id, name) VALUES (6020101, 60201, '华富街道');
