-- Table of the opcodes in agent.odl; the same SQL runs on PostgreSQL and MariaDB.
-- Passwords are stored in their WLPassword form ({enc:1}... for MD5).
CREATE TABLE wlp_agent (
   agent_id  INTEGER NOT NULL PRIMARY KEY,
   username  VARCHAR(32) NOT NULL UNIQUE,
   full_name VARCHAR(64),
   password  VARCHAR(64)
);
