-- Database of the online rating tool LabelTool.LabelTool_2 (LabelTool.DatabaseGateway), for
-- MariaDB. Load it as the database root user:
--   mariadb < src/main/resources/hno.sql
-- Raters log in with a row of `users` (the password is compared as plain text); their marks go to
-- `verstaendlichkeit`.
CREATE DATABASE IF NOT EXISTS hno CHARACTER SET utf8mb4;
USE hno;

CREATE TABLE IF NOT EXISTS users (
  uid    INT PRIMARY KEY,
  login  VARCHAR(191) NOT NULL,
  passwd VARCHAR(255) NOT NULL DEFAULT '',
  UNIQUE KEY (login)
);

CREATE TABLE IF NOT EXISTS verstaendlichkeit (
  uid       INT NOT NULL,
  patid     VARCHAR(191) NOT NULL,
  utterance VARCHAR(191) NOT NULL,   -- wav file of the patient; 'TOTAL' = overall mark
  score     INT NOT NULL DEFAULT 0,  -- 0 no answer, 1 (very good) .. 5 (poor)
  PRIMARY KEY (uid, patid, utterance)
);

-- DB account hard-coded in LabelTool_2:125 (user 'hno', password placeholder literal 'DB_PASSWORD').
CREATE USER IF NOT EXISTS 'hno'@'localhost' IDENTIFIED BY 'DB_PASSWORD';
CREATE USER IF NOT EXISTS 'hno'@'%' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL PRIVILEGES ON hno.* TO 'hno'@'localhost';
GRANT ALL PRIVILEGES ON hno.* TO 'hno'@'%';
