-- elin_data: station e-invoice and settings database (port 16888)
CREATE TABLE IF NOT EXISTS s_station (id varchar PRIMARY KEY, soft_version varchar, mark varchar);
CREATE TABLE IF NOT EXISTS s_invrange (month varchar(6), type varchar(1), void_fg int, inv_start varchar(10), inv_end varchar(10));
CREATE TABLE IF NOT EXISTS s_other (id int PRIMARY KEY, set_name varchar, set_value varchar);
CREATE TABLE IF NOT EXISTS s_dot (id int PRIMARY KEY, set_name varchar, set_value varchar);
CREATE TABLE IF NOT EXISTS s_cmn_shift (id int PRIMARY KEY, set_name varchar, set_value varchar);
