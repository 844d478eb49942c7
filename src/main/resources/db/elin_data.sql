-- elin_data: station e-invoice database (port 16888)
CREATE TABLE IF NOT EXISTS s_station (id varchar PRIMARY KEY, soft_version varchar, mark varchar);
CREATE TABLE IF NOT EXISTS s_invrange (month varchar(6), type varchar(1), void_fg int, inv_start varchar(10), inv_end varchar(10));
