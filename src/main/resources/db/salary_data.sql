-- salary_data: station payroll database (port 5432)
CREATE TABLE IF NOT EXISTS salary (emp_id varchar PRIMARY KEY, emp_name varchar, hours numeric, rate numeric, pay numeric);
